package com.mimenix.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.mimenix.R
import com.mimenix.entity.ApiToken
import com.mimenix.net.ApiCall
import com.mimenix.net.ApiManager
import com.mimenix.util.InfoUtil
import com.mimenix.util.ToastUtil

class SignUpActivity : BaseActivity(R.layout.activity_sign_up) {
    companion object {
        /**
         * Ends with RESULT_OK once the new user is signed in, so the caller can close as well.
         */
        fun launch(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, SignUpActivity::class.java), requestCode)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.toolbarBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvAgreement).setOnClickListener { AgreementActivity.launch(it.context) }
        InfoUtil.init(findViewById<View>(R.id.lytInfo))
        findViewById<Button>(R.id.btnCommit).setOnClickListener { register(it.context) }
    }

    private fun register(context: Context) {
        val username = findViewById<EditText>(R.id.etUsername).text.toString()
        val password = findViewById<EditText>(R.id.etPassword).text.toString()
        val confirmPassword = findViewById<EditText>(R.id.etConfirmPassword).text.toString()
        // Only the first problem found is shown, and no request is sent for it.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.show(context, R.string.account_hint)
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(context, R.string.password_hint)
            return
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.show(context, R.string.password_confirm_hint)
            return
        }
        if (password != confirmPassword) {
            ToastUtil.show(context, R.string.password_inconsistent)
            return
        }
        val info = InfoUtil.valid(findViewById<View>(R.id.lytInfo))
        if (info.isEmpty()) {
            return
        }

        val call = ApiCall.initApi().userNameExists(mutableMapOf("userName" to username))
        ApiManager.instance.async(context, call, object : ApiManager.ApiListener<Boolean> {
            override fun onComplete(data: Boolean) {
                if (data) {
                    ToastUtil.show(context, R.string.account_exists)
                    return
                }
                val fields = info.toMutableMap()
                fields["UserName"] = username
                fields["Password"] = password
                fields["ConfirmPassword"] = confirmPassword
                ApiManager.instance.async(context, ApiCall.initApi().register(fields), object : ApiManager.ApiListener<ApiToken> {
                    override fun onComplete(data: ApiToken) {
                        tokenCache.putAll(data)
                        MainActivity.launch(context)
                        setResult(RESULT_OK)
                        finish()
                    }
                })
            }
        })
    }
}
