// Stand-in for React Native (see README.md).
package com.facebook.react.bridge

import android.app.Activity
import android.content.Intent

interface NativeModule {
  fun getName(): String
}

abstract class ReactContextBaseJavaModule(context: ReactApplicationContext) : NativeModule

annotation class ReactMethod

interface Promise {
  fun resolve(value: Any?)
  fun reject(code: String, message: String)
}

interface ActivityEventListener {
  fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
}

open class BaseActivityEventListener : ActivityEventListener {
  override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}
}

/**
 * This stub is a plain LinkedHashMap, unlike React Native's native-backed WritableMap interface,
 * so it compares equal to mapOf.
 */
class WritableMap : LinkedHashMap<String, Any?>() {
  fun putString(key: String, value: String?) = put(key, value)
  fun putInt(key: String, value: Int) = put(key, value)
  fun putBoolean(key: String, value: Boolean) = put(key, value)
}

object Arguments {
  fun createMap() = WritableMap()
}

class ReactApplicationContext {
  private val listeners = mutableListOf<ActivityEventListener>()

  var currentActivity: Activity? = null

  fun addActivityEventListener(listener: ActivityEventListener) { listeners.add(listener) }

  fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    listeners.forEach { it.onActivityResult(activity, requestCode, resultCode, data) }
  }
}
