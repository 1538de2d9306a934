/*
 * Works out which of the avatar-related permissions (storage read/write and camera) still have to
 * be requested at run time. getPortraitPermissions() passes the fixed list to
 * getNeedPermissions(), which keeps only the ones not yet granted.
 */
package com.mimenix.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

object PermissionUtil {
    /**
     * 所需要的运行时权限
     */
    private val PERMISSIONS_PORTRAIT = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    /**
     * 获取头像媒体权限
     *
     * @param context 活动
     * @return 权限
     */
    fun getPortraitPermissions(context: Context): Array<String> {
        return getNeedPermissions(context, PERMISSIONS_PORTRAIT)
    }

    /**
     * 获取需要运行时获取的权限
     *
     * @param context     活动
     * @param permissions 要检测的权限
     * @return 需要运行时获取的权限
     */
    private fun getNeedPermissions(context: Context, permissions: Array<String>): Array<String> {
        val unGranted: MutableList<String> = ArrayList()
        // Below API level 23 (Marshmallow) these permissions are granted at install, so the method
        // returns an empty array without checking them.
        if (isRuntimeNeed()) {
            for (permission in permissions) {
                if (isNotGranted(context, permission)) {
                    unGranted.add(permission)
                }
            }
            if (unGranted.isNotEmpty()) {
                return unGranted.toTypedArray()
            }
        }
        // An empty array means nothing needs to be requested, either because every permission is
        // granted or because the platform has no runtime permissions.
        return emptyArray()
    }

    /**
     * 运行时权限是否未赋予
     *
     * @param context    活动
     * @param permission 权限
     * @return 赋予情况
     */
    private fun isNotGranted(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * 是否需要动态获取权限
     *
     * @return 是否需要
     */
    private fun isRuntimeNeed(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }
}
