package com.mimenix.net

object Net {
    /**
     * Retrofit requires a base URL ending in "/"; the service paths resolve against it.
     */
    const val URL_BASE = "https://www.sportsapp.example/"
    /**
     * Built from URL_BASE, so it changes along with it.
     */
    const val URL_MUSCLE = URL_BASE + "Content/muscle.jpg"
    /**
     * Header name used to send the token on authenticated calls.
     */
    const val API_HEADER = "Authorization"
}
