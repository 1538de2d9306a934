/*
 * Groups a user id, full name and image String together.
 */
package com.mimenix.entity

data class SportMan (
        val UserId : String,
        val FullName : String,
        val Img : String
)
