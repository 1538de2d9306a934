/*
 * Persists a signed-in user's token and profile fields in one private shared-preferences file
 * through SharedPrefUtil, and answers sign-in and role checks from those stored values. putAll
 * stores a whole ApiToken, putPicture replaces only the picture, and the getters read each value
 * back with an empty-string default.
 */
package com.mimenix.cache

import android.content.Context
import android.text.TextUtils

import com.mimenix.entity.ApiToken
import com.mimenix.util.SharedPrefUtil

/**
 *
 * 用户信息缓存
 *
 */
class ApiTokenCache(context: Context) {

    private val sharedPrefName = "TOKEN_CACHE"
    private var sharedPrefMode = Context.MODE_PRIVATE

    private val keyAccessToken = "KEY_ACCESS_TOKEN"
    private val keyTokenType = "KEY_TOKEN_TYPE"
    private val keyUsername = "KEY_USERNAME"
    private val keyExpiresIn = "KEY_EXPIRES_IN"
    private val keyRoleName = "KEY_ROLE_NAME"
    private val keyPicture = "KEY_PICTURE"

    private val sharedPrefUtil = SharedPrefUtil(context, sharedPrefName, sharedPrefMode)

    /**
     * True when getToken returns empty, which happens if either the token type or the access token
     * is missing.
     */
    fun isNotSignIn() = TextUtils.isEmpty(this.getToken())

    /**
     * Exact match against a fixed role-name literal; a missing role reads as empty and yields
     * false.
     */
    fun isAthlete() = this.getRoleName() == "运动员"

    fun putAll(apiToken: ApiToken) {
        sharedPrefUtil.put(this.keyAccessToken, apiToken.Access_Token)
        sharedPrefUtil.put(this.keyTokenType, apiToken.Token_Type)
        sharedPrefUtil.put(this.keyUsername, apiToken.UserName)
        sharedPrefUtil.put(this.keyExpiresIn, apiToken.Expires_In)
        sharedPrefUtil.put(this.keyRoleName, apiToken.RoleName)
        sharedPrefUtil.put(this.keyPicture, apiToken.Picture)
    }

    fun putPicture(picture: String) {
        sharedPrefUtil.put(this.keyPicture, picture)
    }

    fun getToken(): String {
        val tokenType = sharedPrefUtil.get(this.keyTokenType, "")
        val accessToken = sharedPrefUtil.get(this.keyAccessToken, "")
        // Both parts must be present; e.g. type "T" and token "X" give "T X", while any empty part
        // gives "".
        return if (TextUtils.isEmpty(tokenType) || TextUtils.isEmpty(accessToken)) "" else "$tokenType $accessToken"
    }

    fun getUsername(): String = sharedPrefUtil.get(this.keyUsername, "")!!

    private fun getRoleName(): String = sharedPrefUtil.get(this.keyRoleName, "")!!

    fun getPicture(): String = sharedPrefUtil.get(this.keyPicture, "")!!

    fun clear() = sharedPrefUtil.clear()

}
