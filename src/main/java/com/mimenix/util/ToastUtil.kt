package com.mimenix.util

import android.content.Context
import android.widget.Toast

import androidx.annotation.StringRes

/**
 * Both overloads use LENGTH_SHORT; call them on a thread with a Looper, normally the main thread.
 */
object ToastUtil {
    /**
     * 显示文字的 Toast
     * @param context Context
     * @param text String
     */
    fun show(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

    /**
     * 显示资源 ID 的 Toast
     * @param context Context
     * @param resId Int 资源 ID
     */
    fun show(context: Context, @StringRes resId: Int) = Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
}
