package com.mimenix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import com.mimenix.cache.ApiTokenCache

/**
 * Inflates the layout and hands the view to initView, with tokenCache already set.
 */
abstract class BaseFragment(@LayoutRes private val layoutId: Int) : Fragment() {

    protected abstract fun initView(view: View)

    private lateinit var apiTokenCache: ApiTokenCache

    val tokenCache: ApiTokenCache
        get() = apiTokenCache

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        apiTokenCache = ApiTokenCache(view.context)
        initView(view)
    }
}
