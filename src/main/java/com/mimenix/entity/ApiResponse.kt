/*
 * Wraps a server reply: a state code (nonzero means failure), a message, optional keyed error
 * texts and a typed payload.
 */
package com.mimenix.entity

import android.text.TextUtils

data class ApiResponse<T>(val StateCode:Int, val Message:String,
                          val ErrorMessges: Map<String,String>?, val Data: T
){

    fun isFailure():Boolean{
        return StateCode != 0
    }

    fun getErrorMsg():String{
        val buffer = StringBuilder()
        ErrorMessges?.let {
            for (value in ErrorMessges.values){
                buffer.append(value+"\n")
            }
        }
        val msg = buffer.toString()
        // Drops the trailing newline, and falls back to Message when ErrorMessges is null or
        // empty.
        return if (!TextUtils.isEmpty(msg)) msg.substring(0,msg.length-1) else Message
    }
}
