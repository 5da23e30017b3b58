/*
 * Lets JavaScript start a payment in an external UPI app and get the outcome back as a promise.
 * pay stores the caller's promise in pending and launches a view intent with request code REQ. The
 * listener registered in init receives that activity's result, parses the response extra into a
 * map and resolves the stored promise. Because pending holds a single promise, only one payment
 * can be open at a time.
 */
package com.garlatra.customer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap

/**
 * Native UPI payment module. `pay(upiUri, package)` fires the upi: intent from
 * the current Activity (startActivityForResult) and resolves the promise with
 * the parsed UPI response once the result comes back.
 * No package → app chooser.
 */
class UpiPayModule(private val ctx: ReactApplicationContext) : ReactContextBaseJavaModule(ctx) {
  override fun getName(): String = "UpiPay"

  /**
   * Non-null from launch until the result arrives or the launch throws; pay rejects with BUSY
   * while it is set.
   */
  private var pending: Promise? = null

  private val listener: ActivityEventListener = object : BaseActivityEventListener() {
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
      // Results with other request codes are ignored here.
      if (requestCode != REQ) return
      val p = pending ?: return
      // Cleared before resolving, so a later duplicate result is ignored and the next pay call is
      // accepted.
      pending = null
      val out: WritableMap = Arguments.createMap()
      // Response is an "&"-separated key=value string. Keys are matched
      // case-insensitively; status comes out UPPERCASE.
      val blob = data?.getStringExtra("response")
      var status = ""
      var txnId = ""
      var respCode = ""
      var txnRef = ""
      blob?.split("&")?.forEach { pair ->
        val eq = pair.indexOf("=")
        // Skips pairs with no "=" or an empty key, such as "abc" or "=x".
        if (eq <= 0) return@forEach
        val key = pair.substring(0, eq).lowercase()
        // Only the value is percent-decoded, so "txnRef=ab%20c" gives txnRef "ab c".
        val value = Uri.decode(pair.substring(eq + 1))
        when (key) {
          "txnid" -> txnId = value
          "txnref" -> txnRef = value
          "status" -> status = value.uppercase()
          "responsecode" -> respCode = value
        }
      }
      // Falls back to a separate "Status" extra when the response string carries no status.
      if (status.isEmpty()) status = data?.getStringExtra("Status")?.uppercase() ?: ""
      out.putString("status", status)
      out.putString("txnId", txnId)
      out.putString("txnRef", txnRef)
      out.putString("responseCode", respCode)
      out.putInt("resultCode", resultCode)
      // Lets JavaScript tell a missing or empty response apart from a response whose fields were
      // simply absent.
      out.putBoolean("hadResponse", !blob.isNullOrEmpty())
      p.resolve(out)
    }
  }

  init {
    ctx.addActivityEventListener(listener)
  }

  @ReactMethod
  fun pay(uri: String, pkg: String?, promise: Promise) {
    val act = ctx.currentActivity
    if (act == null) {
      promise.reject("NO_ACTIVITY", "No activity")
      return
    }
    if (pending != null) {
      promise.reject("BUSY", "A UPI payment is already open")
      return
    }
    try {
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
      // Set before launching; the catch below clears it when startActivityForResult throws, so no
      // stale promise blocks later calls.
      pending = promise
      if (!pkg.isNullOrEmpty()) {
        intent.setPackage(pkg)
        act.startActivityForResult(intent, REQ)
      } else {
        act.startActivityForResult(Intent.createChooser(intent, "Select UPI App"), REQ)
      }
    } catch (e: Exception) {
      pending = null
      promise.reject("NO_UPI_APP", e.message ?: "No UPI app found")
    }
  }

  // Required by RN for the NativeEventEmitter-backed event listeners.
  @ReactMethod
  fun addListener(eventName: String) {}

  @ReactMethod
  fun removeListeners(count: Int) {}

  companion object {
    /**
     * Tags this module's launch so onActivityResult can pick out its own result.
     */
    const val REQ = 7421
  }
}
