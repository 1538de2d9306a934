/*
 * Builds the main tabbed screen only for a signed-in user and sends anyone else to SignInActivity.
 * It inflates three custom tab views into the TabLayout and feeds three fragments to the
 * ScrollViewPager, with shared indices tying each tab to its page. Only the first page depends on
 * the cached role.
 */
package com.mimenix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.mimenix.R
import com.mimenix.adapter.TabAdapter
import com.mimenix.fragment.BaseFragment
import com.mimenix.fragment.MainAnalysisFragment
import com.mimenix.fragment.MainAthleteFragment
import com.mimenix.fragment.MainMeFragment
import com.mimenix.fragment.MainTrainerFragment
import com.mimenix.ui.ScrollViewPager
import com.google.android.material.tabs.TabLayout

class MainActivity : BaseActivity(R.layout.activity_main) {
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    private val iconArray = arrayOf(R.drawable.selector_tab_record, R.drawable.selector_tab_analysis, R.drawable.selector_tab_me)

    private val textArray = arrayOf(R.string.title_main_record, R.string.title_main_analysis, R.string.title_main_me)

    override fun initView(savedInstanceState: Bundle?) {
        // Finishing and returning stops the tabs from being built and drops this screen from the
        // back stack.
        if (tokenCache.isNotSignIn()) {
            SignInActivity.launch(this)
            finish()
            return
        }

        // Index i runs 0 to 2 and picks the same slot in iconArray, textArray and the fragment
        // list, so all three must keep the same length.
        for (i in 0..2) {
            val tab = layoutInflater.inflate(R.layout.tab_main, findViewById<TabLayout>(R.id.tlMain), false)
            tab.findViewById<ImageView>(R.id.ivTabMainIcon).setImageResource(iconArray[i])
            tab.findViewById<TextView>(R.id.tvTabMainText).setText(textArray[i])
            // Clicking a custom tab moves the pager to page i with smooth scrolling and marks tab
            // i as selected.
            tab.setOnClickListener {
                findViewById<ScrollViewPager>(R.id.vpMain).setCurrentItem(i, true)
                findViewById<TabLayout>(R.id.tlMain).getTabAt(i)!!.select()
            }
            findViewById<TabLayout>(R.id.tlMain).addTab(findViewById<TabLayout>(R.id.tlMain).newTab().setCustomView(tab), i)
        }

        val fragments = if(tokenCache.isAthlete()) {
            listOf<BaseFragment>(MainAthleteFragment(), MainAnalysisFragment(), MainMeFragment())
        } else {
            listOf<BaseFragment>(MainTrainerFragment(), MainAnalysisFragment(), MainMeFragment())
        }
        // Three empty titles are passed, one per page.
        findViewById<ScrollViewPager>(R.id.vpMain).adapter = TabAdapter(supportFragmentManager, fragments, listOf("", "", ""))
    }
}
