/*
 * Hosts a MainAthleteFragment in the flRecordAthlete container and keeps the athlete id passed in
 * by launch, readable through getAthleteId.
 */
package com.mimenix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.mimenix.R
import com.mimenix.fragment.MainAthleteFragment

class EvaluateActivity : BaseActivity(R.layout.activity_evaluate) {
    companion object {
        private const val EXTRA_ATHLETE_ID = "EXTRA_ATHLETE_ID"

        fun launch(context: Context, athleteId: String) {
            val intent = Intent(context, EvaluateActivity::class.java)
            intent.putExtra(EXTRA_ATHLETE_ID, athleteId)
            context.startActivity(intent)
        }
    }

    private var athleteId: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra leaves the id as an empty string rather than null.
        athleteId = intent.getStringExtra(EXTRA_ATHLETE_ID) ?: ""
        supportFragmentManager.beginTransaction().replace(R.id.flRecordAthlete, MainAthleteFragment()).commit()
    }

    /**
     * Returns an empty string until initView has run.
     */
    fun getAthleteId(): String {
        return athleteId
    }
}
