package com.mimenix.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mimenix.R
import com.mimenix.activity.AgreementActivity
import com.mimenix.activity.ModifyInfoActivity
import com.mimenix.activity.ModifyPasswordActivity
import com.mimenix.activity.ModifyTrainActivity
import com.mimenix.activity.SignInActivity
import com.mimenix.activity.VersionActivity
import com.mimenix.constant.RequestCode
import com.mimenix.dialog.PortraitDialog
import com.mimenix.net.ApiCall
import com.mimenix.net.ApiManager
import com.mimenix.util.ImageUtil
import com.mimenix.util.PermissionUtil
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * The account tab: portrait, user name, the screens that change the account, and sign-out.
 */
class MainMeFragment : BaseFragment(R.layout.fragment_main_me) {

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tvUserName).text = tokenCache.getUsername()
        ImageUtil.showPortrait(view.findViewById(R.id.ivPortrait), tokenCache.getPicture())
        view.findViewById<ImageView>(R.id.ivPortrait).setOnClickListener { portrait() }
        view.findViewById<TextView>(R.id.tvMeInfo).setOnClickListener { ModifyInfoActivity.launch(it.context) }
        view.findViewById<TextView>(R.id.tvMePassword).setOnClickListener { ModifyPasswordActivity.launch(it.context) }
        view.findViewById<TextView>(R.id.tvMeTrain).setOnClickListener { ModifyTrainActivity.launch(it.context) }
        view.findViewById<TextView>(R.id.tvMeAgreement).setOnClickListener { AgreementActivity.launch(it.context) }
        view.findViewById<TextView>(R.id.tvMeVersion).setOnClickListener { VersionActivity.launch(it.context) }
        view.findViewById<View>(R.id.btnSignOut).setOnClickListener { logout(it.context) }
    }

    /**
     * The dialog opens only once no portrait permission is missing.
     */
    private fun portrait() {
        val permissions = PermissionUtil.getPortraitPermissions(requireContext())
        if (permissions.isEmpty()) {
            PortraitDialog(this).show()
        } else {
            requestPermissions(permissions, RequestCode.PERMISSION_PORTRAIT)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == RequestCode.PERMISSION_PORTRAIT && PermissionUtil.getPortraitPermissions(requireContext()).isEmpty()) {
            PortraitDialog(this).show()
        }
    }

    /**
     * The album gives the picked image's Uri; the camera writes to PORTRAIT_FILE_NAME in the
     * external cache dir.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            RequestCode.IMAGE_ALBUM -> data?.data?.let { uri ->
                requireContext().contentResolver.openInputStream(uri)?.use { setUserHead(it.readBytes()) }
            }
            RequestCode.IMAGE_CAMERA -> setUserHead(File(requireActivity().externalCacheDir, PortraitDialog.PORTRAIT_FILE_NAME).readBytes())
        }
    }

    /**
     * The reply is the new picture path, which becomes the cached and shown portrait.
     */
    private fun setUserHead(image: ByteArray) {
        val body = RequestBody.create(MediaType.parse("image/jpeg"), image)
        val part = MultipartBody.Part.createFormData("file", PortraitDialog.PORTRAIT_FILE_NAME, body)
        val call = ApiCall.initApi().setUserHead(tokenCache.getToken(), part)
        ApiManager.instance.async(requireContext(), call, object : ApiManager.ApiListener<String> {
            override fun onComplete(data: String) {
                tokenCache.putPicture(data)
                view?.let { ImageUtil.showPortrait(it.findViewById(R.id.ivPortrait), data) }
            }
        })
    }

    private fun logout(context: Context) {
        val call = ApiCall.initApi().logout(tokenCache.getToken())
        ApiManager.instance.async(context, call, object : ApiManager.ApiListener<Boolean> {
            override fun onComplete(data: Boolean) {
                tokenCache.clear()
                SignInActivity.launch(context)
                activity?.finish()
            }
        })
    }
}
