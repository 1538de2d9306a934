/*
 * Loads the signed-in user's details into the lytInfo form on start and posts edited details back.
 * Both requests carry the cached token and run through ApiManager.async, whose listener receives
 * the parsed result; a successful save closes the screen.
 */
package com.mimenix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.mimenix.R
import com.mimenix.entity.UserInfo
import com.mimenix.net.ApiCall
import com.mimenix.net.ApiManager
import com.mimenix.util.InfoUtil
import com.mimenix.util.ToastUtil

class ModifyInfoActivity : BaseActivity(R.layout.activity_modify_info) {
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, ModifyInfoActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.toolbarBack).setOnClickListener { finish() }
        findViewById<Button>(R.id.btnCommit).setOnClickListener {
            saveUserInfo(it.context)
        }
        // InfoUtil.init runs on the form before the fetch whose reply showData later writes into
        // it.
        InfoUtil.init(findViewById<View>(R.id.lytInfo))
        getUserInfo(this)
    }

    private fun getUserInfo(context: Context) {
        val call = ApiCall.initApi().getUserInfo(tokenCache.getToken())
        ApiManager.instance.async(context, call, object : ApiManager.ApiListener<UserInfo> {
            override fun onComplete(data: UserInfo) {
                InfoUtil.showData(findViewById<View>(R.id.lytInfo), data)
            }
        })
    }

    private fun saveUserInfo(context: Context) {
        // An empty map from InfoUtil.valid means no request is sent.
        val info = InfoUtil.valid(findViewById<View>(R.id.lytInfo))
        if (info.isEmpty()) {
            return
        }
        // The validated fields are sent as a mutable copy, together with the token.
        val call = ApiCall.initApi().saveUserInfo(tokenCache.getToken(), info.toMutableMap())
        ApiManager.instance.async(context, call, object : ApiManager.ApiListener<Boolean> {
            override fun onComplete(data: Boolean) {
                // On false the failure toast shows and the screen stays open for another try; on
                // true the success toast shows and the screen closes.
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
