/*
 * Shows a version screen whose toolbar back button finishes it. Its text is the version_desc
 * string formatted under the default locale with the fixed value "1.0".
 */
package com.mimenix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.mimenix.R
import java.util.Locale

class VersionActivity : BaseActivity(R.layout.activity_version) {
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.toolbarBack).setOnClickListener { finish() }

        val tvVersion = findViewById<TextView>(R.id.tvVersion)
        val string = String.format(Locale.getDefault(), getString(R.string.version_desc), "1.0")
        tvVersion.text = string
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, VersionActivity::class.java)
            context.startActivity(intent)
        }
    }
}
