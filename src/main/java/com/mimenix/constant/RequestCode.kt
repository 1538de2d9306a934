/*
 * Integer request codes; PortraitDialog passes IMAGE_ALBUM and IMAGE_CAMERA to
 * startActivityForResult.
 */
package com.mimenix.constant

object RequestCode {
    const val PERMISSION_PORTRAIT = 101
    const val IMAGE_ALBUM = 201
    const val IMAGE_CAMERA = 202
    const val REGISTER = 301
    const val MUSCLE = 302
}
