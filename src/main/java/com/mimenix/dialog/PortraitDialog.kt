package com.mimenix.dialog

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import com.mimenix.R
import com.mimenix.constant.RequestCode
import com.mimenix.fragment.BaseFragment

import java.io.File

/**
 * A bottom-anchored dialog that gets a portrait for the hosting BaseFragment, from the media store
 * or the camera. Both routes start an activity through the fragment with RequestCode.IMAGE_ALBUM
 * or IMAGE_CAMERA, so the result is delivered to that fragment, and then the dialog closes. The
 * camera writes its photo to PORTRAIT_FILE_NAME in the activity's external cache directory.
 */
class PortraitDialog(private val fragment: BaseFragment) : AlertDialog(fragment.context!!) {
    companion object {
        const val PORTRAIT_FILE_NAME = "portrait.jpg"
        /**
         * FileProvider.getUriForFile needs a provider registered under this authority.
         */
        private const val AUTHORITIES = "com.mimenix.fileProvider"
        private const val IMAGE_TYPE = "image/*"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_portrait)
        initView()
    }

    private fun initView() {
        window!!.setGravity(Gravity.BOTTOM)

        findViewById<TextView>(R.id.tvAlbum).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                album()
            }
        })
        findViewById<TextView>(R.id.tvCamera).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                camera()
            }
        })
    }

    private fun album() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        fragment.startActivityForResult(intent, RequestCode.IMAGE_ALBUM)
        dismiss()
    }

    private fun camera() {
        val dir = fragment.activity!!.externalCacheDir
        val file = File(dir, PORTRAIT_FILE_NAME)
        // Removes any earlier capture and creates an empty file. On failure it returns without
        // starting the camera, and the dialog stays open.
        try {
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
        } catch (e: Exception) {
            return
        }
        val uri: Uri
        if (isSdkAboveN()) {
            uri = FileProvider.getUriForFile(fragment.context!!, AUTHORITIES, file)
        } else {
            uri = Uri.fromFile(file)
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With EXTRA_OUTPUT, the camera app writes the full image to this URI instead of returning
        // a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        fragment.startActivityForResult(intent, RequestCode.IMAGE_CAMERA)
        dismiss()
    }

    private fun isSdkAboveN(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }
}
