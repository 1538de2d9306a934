/*
 * Lets the user pick muscles from the fixed muscle string array and returns the choice to the
 * launching fragment. An item starts selected when its name occurs anywhere in the string passed
 * under Extra.MUSCLE. On commit, the selected names are joined with commas and returned as the
 * result.
 */
package com.mimenix.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.mimenix.R
import com.mimenix.adapter.MuscleAdapter
import com.mimenix.constant.Extra
import com.mimenix.constant.RequestCode
import com.mimenix.entity.ItemMuscle
import com.mimenix.fragment.BaseFragment
import com.mimenix.util.ImageUtil
import com.mimenix.util.RecyclerViewUtil
import kotlinx.android.synthetic.main.activity_muscle.*

class MuscleActivity : BaseActivity(R.layout.activity_muscle) {

    private val list = mutableListOf<ItemMuscle>()

    private lateinit var adapter: MuscleAdapter

    companion object {
        /**
         * The muscle string must be non-null, because initView unwraps it with !! and would throw
         * otherwise.
         */
        fun launch(fragment: BaseFragment, muscle: String) {
            val intent = Intent(fragment.context, MuscleActivity::class.java)
            intent.putExtra(Extra.MUSCLE, muscle)
            // The caller's onActivityResult must check RequestCode.MUSCLE to get the selection back.
            fragment.startActivityForResult(intent, RequestCode.MUSCLE)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        ImageUtil.showMuscle(ivMuscle)

        val muscle = intent.getStringExtra(Extra.MUSCLE)
        val items = resources.getStringArray(R.array.muscle)
        for (item in items) {
            // The label is the item's 1-based index, so items "A" and "B" get "1" and "2". Because
            // indexOf finds the first match, two equal entries in the array would both get the
            // first one's number.
            val str = (items.indexOf(item) + 1).toString()
            // contains is a substring check, so a name is preselected if it appears inside any
            // part of the incoming string, not only as a whole comma-separated entry.
            list.add(ItemMuscle(str, item, muscle!!.contains(item)))
        }

        adapter = MuscleAdapter(this, list)

        RecyclerViewUtil.initGrid(rvMuscle, 3)
        rvMuscle.adapter = adapter

        toolbarBack.setOnClickListener {
            finish()
        }
        btnCommit.setOnClickListener {
            commit()
        }
    }

    private fun commit() {
        // The selected names are joined in array order, so picking "Chest" and "Back" builds
        // "Chest,Back," before the last character is dropped. With no selection the result stays
        // an empty string.
        var data = ""
        for (item in list) {
            if (item.isSelect) {
                data += "${item.name},"
            }
        }
        // Remove the trailing separator
        data = data.dropLast(1)
        val intent = Intent()
        intent.putExtra(Extra.MUSCLE, data)
        // The result is RESULT_OK even when nothing is selected, so the caller receives an empty
        // string in that case.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
