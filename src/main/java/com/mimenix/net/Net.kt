package com.mimenix.net

object Net {
    /**
     * Retrofit requires a base URL ending in "/"; the service paths resolve against it. The system
     * property mimenix.url.base points the app at another backend.
     */
    val URL_BASE: String = System.getProperty("mimenix.url.base", "https://www.sportsapp.example/")
    /**
     * Built from URL_BASE, so it changes along with it.
     */
    val URL_MUSCLE = URL_BASE + "Content/muscle.jpg"
    /**
     * Header name used to send the token on authenticated calls.
     */
    const val API_HEADER = "Authorization"
}
