/*
 * Builds the athlete evaluation screen: a toolbar that depends on the hosting activity, a history
 * shortcut, and a two-page pager linked to a tab strip. initView reads the athlete id from
 * EvaluateActivity when that activity is the host. The same id is later passed to HistoryActivity.
 * Each later tab selection toggles two triangle markers so that only the current tab's marker
 * shows.
 */
package com.mimenix.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.mimenix.R
import com.mimenix.activity.EvaluateActivity
import com.mimenix.activity.HistoryActivity
import com.mimenix.adapter.TabAdapter
import com.google.android.material.tabs.TabLayout

class MainAthleteFragment : BaseFragment(R.layout.fragment_main_athlete) {

    /**
     * Set only in initView, and only under EvaluateActivity; under any other host it keeps its
     * initial value, which the history click passes on unchanged.
     */
    private var athleteId = ""

    override fun initView(view: View) {
        // Under EvaluateActivity the logo is swapped for a back control that finishes the host
        // activity.
        if (activity is EvaluateActivity) {
            athleteId = (activity as EvaluateActivity).getAthleteId()
            view.findViewById<ImageView>(R.id.toolbarLogo).visibility = View.GONE
            view.findViewById<View>(R.id.toolbarBack).visibility = View.VISIBLE
            view.findViewById<View>(R.id.toolbarBack).setOnClickListener { activity?.finish() }
        } else {
            view.findViewById<ImageView>(R.id.toolbarLogo).visibility = View.VISIBLE
            view.findViewById<View>(R.id.toolbarBack).visibility = View.GONE
        }

        view.findViewById<TextView>(R.id.toolbarAthlete3).setOnClickListener { HistoryActivity.launch(view.context, HistoryActivity.TYPE_2, athleteId) }

        // Pages and titles are paired by list position, so page 0 takes the first title and page 1
        // the second.
        val fragments = listOf(
            Evaluate0Fragment(),
            Evaluate1Fragment()
        )
        val titles = listOf(
            view.context.resources.getString(R.string.title_evaluate_1),
            view.context.resources.getString(R.string.title_evaluate_2)
        )

        view.findViewById<ViewPager>(R.id.vpRecord).adapter = TabAdapter(childFragmentManager, fragments, titles)

        view.findViewById<TabLayout>(R.id.tlRecord).setupWithViewPager(view.findViewById(R.id.vpRecord))
        // This listener is added after the tabs exist, so it reacts only to later selections; the
        // markers' state for the first shown tab comes from the layout.
        view.findViewById<TabLayout>(R.id.tlRecord).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {

                // Only positions 0 and 1 are handled. INVISIBLE keeps the hidden marker's space,
                // so the row does not shift.
                when (tab!!.position) {
                    0 -> {
                        view.findViewById<FrameLayout>(R.id.flTriangle0).visibility = View.VISIBLE
                        view.findViewById<FrameLayout>(R.id.flTriangle1).visibility = View.INVISIBLE
                    }

                    1 -> {
                        view.findViewById<FrameLayout>(R.id.flTriangle0).visibility = View.INVISIBLE
                        view.findViewById<FrameLayout>(R.id.flTriangle1).visibility = View.VISIBLE
                    }
                }

            }
        })
    }

}
