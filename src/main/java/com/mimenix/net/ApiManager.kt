/*
 * Runs one Retrofit call asynchronously behind a modal progress dialog and unwraps the
 * ApiResponse. Each outcome waits one second before it dismisses the dialog. Transport errors,
 * responses without a body and responses flagged as failures end in a toast. Only the remaining
 * case reaches the listener.
 */
package com.mimenix.net

import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import com.mimenix.entity.ApiResponse
import com.mimenix.util.ToastUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiManager private constructor() {

    /**
     * The nested object is initialised on first access, so the single ApiManager is created
     * lazily.
     */
    private object Holder {
        val INSTANCE = ApiManager()
    }

    companion object {
        val instance: ApiManager
            get() = Holder.INSTANCE
    }

    fun <T> async(context: Context, call: Call<ApiResponse<T>>, listener: ApiListener<T>) {
        val dialog = ProgressDialog(context)
        dialog.setMessage("请稍后...")
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // The dialog cannot be closed by back or outside touch, so it stays until a callback
        // dismisses it.
        dialog.show()
        call.enqueue(object : Callback<ApiResponse<T>> {
            override fun onFailure(call: Call<ApiResponse<T>>, t: Throwable) {
                Handler().postDelayed({
                    dialog.dismiss()
                    ToastUtil.show(context, t.message.toString())
                }, 1000)
            }

            override fun onResponse(call: Call<ApiResponse<T>>, response: Response<ApiResponse<T>>) {
                Handler().postDelayed({
                    dialog.dismiss()
                    val result = response.body()
                    // HTTP error responses carry no body
                    if (result == null) ToastUtil.show(context, response.message())
                    else if (result.isFailure()) ToastUtil.show(context, result.getErrorMsg()) else listener.onComplete(result.Data)
                }, 1000)
            }
        })
    }

    /**
     * The listener is contravariant in T, so a listener for List<X> is accepted where the call
     * yields MutableList<X>.
     */
    interface ApiListener<in T> {
        fun onComplete(data: T)
    }

}
