/*
 * Builds a Retrofit implementation of ApiService against Net.URL_BASE, with Gson parsing dates in
 * the given pattern; every initApi call builds a fresh Retrofit instance.
 */
package com.mimenix.net

import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiCall {
    companion object {
        fun initApi(): ApiService = create(ApiService::class.java, Net.URL_BASE)

        private fun <T> create(clazz: Class<T>, url: String): T = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()))
            .build().create(clazz)
    }
}
