/*
 * Declares the app's Application subclass, which adds nothing to the platform default.
 */
package com.mimenix

import android.app.Application

class MyApplication : Application()
