/*
 * Shows a screen built from the agreement layout, opened through launch, whose toolbar back button
 * simply closes it.
 */
package com.mimenix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.mimenix.R

class AgreementActivity : BaseActivity(R.layout.activity_agreement) {
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, AgreementActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Finishing here removes this screen and returns to the one that launched it.
        findViewById<View>(R.id.toolbarBack).setOnClickListener { finish() }
    }
}
