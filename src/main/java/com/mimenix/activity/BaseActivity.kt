/*
 * Gives every screen one start-up sequence: the subclass passes its layout id, and onCreate sets
 * that layout, reads the display metrics, creates an ApiTokenCache and only then hands over to
 * initView. Each resume then calls loadData, which does nothing unless a subclass overrides it.
 */
package com.mimenix.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.DisplayMetrics
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

import com.mimenix.cache.ApiTokenCache

@SuppressLint("Registered")
abstract class BaseActivity(@LayoutRes private val layoutId: Int) : AppCompatActivity() {

    protected abstract fun initView(savedInstanceState: Bundle?)

    private lateinit var apiTokenCache: ApiTokenCache

    private lateinit var metrics: DisplayMetrics

    val tokenCache: ApiTokenCache
        get() = apiTokenCache

    val density: Float
        get() = metrics.density

    /**
     * tokenCache and density are backed by lateinit fields set here, so reading them before this
     * method runs throws, while initView can already use both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        apiTokenCache = ApiTokenCache(this)
        initView(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    protected open fun loadData() {}
}
