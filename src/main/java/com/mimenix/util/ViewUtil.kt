package com.mimenix.util

import android.view.View

object ViewUtil {

    /**
     * 点击 view1 后，使 view2 隐藏或显示
     * @param view1
     * @param view2
     */
    fun showOrHidden(view1: View, view2: View) {
        // A view set to INVISIBLE is left unchanged, so it never toggles.
        view1.setOnClickListener { when (view2.visibility) {
            View.VISIBLE -> view2.visibility = View.GONE
            View.GONE -> view2.visibility = View.VISIBLE
            else -> {}
        } }
    }
}
