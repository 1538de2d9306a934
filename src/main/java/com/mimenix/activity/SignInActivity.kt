/*
 * Provides the sign-in screen. Login checks that the username and password fields are filled in,
 * showing a hint toast and stopping at the first empty one. It then sends both values as a map
 * through ApiCall.initApi().login and runs the call with ApiManager.instance.async. When the call
 * completes, it stores the returned ApiToken in tokenCache, opens MainActivity and finishes. The
 * sign-up link launches SignUpActivity for a result, and onActivityResult closes this screen as
 * well when that result is RESULT_OK.
 */
package com.mimenix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.mimenix.R
import com.mimenix.constant.RequestCode
import com.mimenix.entity.ApiToken
import com.mimenix.net.ApiCall
import com.mimenix.net.ApiManager
import com.mimenix.util.ToastUtil

class SignInActivity : BaseActivity(R.layout.activity_sign_in) {
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvSignUp).setOnClickListener {
            // RequestCode.REGISTER is also checked in onActivityResult; if sign-up returns
            // RESULT_OK, this screen closes as well.
            SignUpActivity.launch(this, RequestCode.REGISTER)
        }

        findViewById<Button>(R.id.btnCommit).setOnClickListener {
            login(it.context)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RequestCode.REGISTER) {
            if (RESULT_OK == resultCode) {
                finish()
            }
        }
    }

    private fun login(context: Context) {
        val etUsername = findViewById<EditText>(R.id.etUsername)
        val username = etUsername.text.toString()

        val etPassword = findViewById<EditText>(R.id.etPassword)
        val password = etPassword.text.toString()

        // The username is checked before the password, so when both are empty only the account
        // hint is shown.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.show(context, R.string.account_hint)
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(context, R.string.password_hint)
            return
        }

        val data = mutableMapOf("UserName" to username, "Password" to password)
        val call = ApiCall.initApi().login(data)
        // Only onComplete is overridden. The token is stored before MainActivity opens, and finish
        // takes sign-in off the back stack.
        ApiManager.instance.async(context, call, object : ApiManager.ApiListener<ApiToken> {
            override fun onComplete(data: ApiToken) {
                tokenCache.putAll(data)
                MainActivity.launch(context)
                finish()
            }
        })
    }

    companion object {
        /**
         * Starts the screen with a plain intent that has no extras or flags, so no result comes
         * back.
         */
        fun launch(context: Context) {
            val intent = Intent(context, SignInActivity::class.java)
            context.startActivity(intent)
        }
    }
}
