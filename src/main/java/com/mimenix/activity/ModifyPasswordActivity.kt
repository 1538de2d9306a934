/*
 * Changes the password from three text fields that are checked in order, where the first failed
 * check shows its hint toast and stops. Once every check passes, the values are posted with the
 * cached token through ApiManager.async, and a true reply closes the screen.
 */
package com.mimenix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.mimenix.R
import com.mimenix.net.ApiCall
import com.mimenix.net.ApiManager
import com.mimenix.util.ToastUtil

class ModifyPasswordActivity : BaseActivity(R.layout.activity_modify_password) {
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, ModifyPasswordActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.toolbarBack).setOnClickListener { finish() }

        findViewById<Button>(R.id.btnCommit).setOnClickListener { changePassword(it.context) }
    }

    private fun changePassword(context: Context) {
        val currentPassword = findViewById<EditText>(R.id.etCurrentPassword).text.toString()
        val password = findViewById<EditText>(R.id.etPassword).text.toString()
        val confirmPassword = findViewById<EditText>(R.id.etConfirmPassword).text.toString()
        // The empty checks run current, then new, then confirm; for example, current "abc" with
        // the new field blank shows only password_new_hint.
        if (TextUtils.isEmpty(currentPassword)) {
            ToastUtil.show(context, R.string.password_old_hint)
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(context, R.string.password_new_hint)
            return
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.show(context, R.string.password_confirm_new_hint)
            return
        }
        // The comparison is exact and untrimmed, so "abc" and "abc " count as different.
        if (password != confirmPassword) {
            ToastUtil.show(context, R.string.password_inconsistent)
            return
        }

        // The confirmation is sent as well, under the key ConfirmPassword.
        val info = mutableMapOf(
                "CurrentPassword" to currentPassword,
                "Password" to password,
                "ConfirmPassword" to confirmPassword
        )

        val call = ApiCall.initApi().changePassword(tokenCache.getToken(), info)
        ApiManager.instance.async(context, call, object : ApiManager.ApiListener<Boolean> {
            override fun onComplete(data: Boolean) {
                // A false reply shows the failure toast and leaves the fields as typed for another
                // attempt.
                if (!data) {
                    ToastUtil.show(context, R.string.save_failure)
                    return
                }
                ToastUtil.show(context, R.string.save_success)
                finish()
            }
        })
    }
}
