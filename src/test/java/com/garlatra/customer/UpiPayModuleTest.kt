/*
 * Robolectric tests for UpiPayModule on the stub React context. Each test calls pay, reads the
 * intent it started for result from the shadow activity, and feeds a result back through
 * ctx.onActivityResult. The promise logs every outcome into answers: resolved maps as they are,
 * and rejections as their code only. JUnit builds a fresh instance for each test, so these fields
 * start empty every time.
 */
package com.garlatra.customer

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpiPayModuleTest {
  private val uri = "upi://pay?pa=shop@upi"
  private val ctx = ReactApplicationContext()
  /**
   * Attaches the activity to ctx here, because pay with no current activity is refused with
   * NO_ACTIVITY.
   */
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get().also { ctx.currentActivity = it }
  private val module = UpiPayPackage().createNativeModules(ctx).single() as UpiPayModule
  private val answers = mutableListOf<Any?>()
  private val promise = object : Promise {
    override fun resolve(value: Any?) { answers.add(value) }
    override fun reject(code: String, message: String) { answers.add(code) }
  }

  private fun pay(pkg: String? = "a.b") = module.pay(uri, pkg, promise)

  private fun started() = shadowOf(activity).nextStartedActivityForResult

  private fun answer(requestCode: Int, data: Intent?) = ctx.onActivityResult(activity, requestCode, Activity.RESULT_OK, data)

  @Test
  fun registersOneModuleAndNoViews() {
    assertEquals("UpiPay", module.getName())
    assertEquals(listOf<Any>(), UpiPayPackage().createViewManagers(ctx))
  }

  @Test
  fun payWithPackageResolvesParsedResponse() {
    pay()
    val s = started()
    assertEquals(listOf(7421, Intent.ACTION_VIEW, uri, "a.b"),
      listOf(s.requestCode, s.intent.action, s.intent.dataString, s.intent.`package`))
    // The expected map shows how the reply is parsed: keys match whatever their case, %20 decodes
    // to a space, status is upper-cased and the part without '=' is dropped.
    answer(7421, Intent().putExtra("response", "TxnId=T%201&STATUS=success&noeq&txnref=R1&responseCode=00"))
    val out = mapOf("status" to "SUCCESS", "txnId" to "T 1", "txnRef" to "R1", "responseCode" to "00",
      "resultCode" to Activity.RESULT_OK, "hadResponse" to true)
    assertEquals(listOf(out), answers)
  }

  @Test
  fun payWithoutPackageOpensChooser() {
    pay(null)
    val s = started().intent
    assertEquals(listOf(Intent.ACTION_CHOOSER, "Select UPI App", uri),
      listOf(s.action, s.getCharSequenceExtra(Intent.EXTRA_TITLE), s.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.dataString))
  }

  @Test
  fun resultRules() {
    pay()
    answer(1, null)
    answer(7421, Intent().putExtra("Status", "failure"))
    answer(7421, null)
    // single() requires these three results to settle the promise exactly once.
    val out = answers.single() as Map<*, *>
    assertEquals(listOf("FAILURE", false), listOf(out["status"], out["hadResponse"]))
  }

  @Test
  fun refusals() {
    ctx.currentActivity = null
    pay()
    ctx.currentActivity = activity
    pay()
    pay()
    // Settles the pending payment; its resolved map is not a String, so the final assertion skips
    // it.
    answer(7421, null)
    // With checkActivities on, Robolectric refuses intents that no installed activity resolves, so
    // both calls below end in NO_UPI_APP.
    shadowOf(activity.application).checkActivities(true)
    pay()
    pay()
    assertEquals(listOf("NO_ACTIVITY", "BUSY", "NO_UPI_APP", "NO_UPI_APP"), answers.filterIsInstance<String>())
  }
}
