/*
 * Holds a login token with its type, expiry, user name, role and picture.
 */
package com.mimenix.entity

data class ApiToken (
        val Access_Token:String,
        val Token_Type:String,
        val UserName:String,
        val Expires_In:Int,
        val RoleName:String,
        val Picture:String
)
