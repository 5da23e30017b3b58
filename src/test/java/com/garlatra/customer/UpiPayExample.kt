/*
 * Runs the UpiPay module once under Robolectric, taking the payment URI, target package and
 * simulated reply from the uri, pkg and response system properties. It prints the promise outcome
 * and the intent pay started, and asserts nothing.
 */
package com.garlatra.customer

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpiPayExample {
  @Test
  fun run() {
    val ctx = ReactApplicationContext()
    val module = UpiPayPackage().createNativeModules(ctx).single { it.getName() == "UpiPay" } as UpiPayModule
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    ctx.currentActivity = activity
    module.pay(System.getProperty("uri"), System.getProperty("pkg"), object : Promise {
      override fun resolve(value: Any?) = println("resolved: $value")
      override fun reject(code: String, message: String) = println("rejected: $code $message")
    })
    // Ends early when pay started no activity, for example after a rejection.
    val started = shadowOf(activity).nextStartedActivityForResult ?: return
    val intent = started.intent
    println("started for result ${started.requestCode}: ${intent.action} ${intent.toUri(0)}")
    // Only the chooser wraps the UPI intent in EXTRA_INTENT, so with pkg set this prints nothing.
    intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.let { println("inside it: ${it.action} ${it.toUri(0)}") }
    // Without a response property, the result carries no data.
    val data = System.getProperty("response")?.let { Intent().putExtra("response", it) }
    ctx.onActivityResult(activity, started.requestCode, Activity.RESULT_OK, data)
  }
}
