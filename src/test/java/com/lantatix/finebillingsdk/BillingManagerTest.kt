/*
 * Checks BillingManager's full-version purchase. The SKU is the package name plus .full. At first,
 * checkPurchaseList reports it as not owned, and a purchase attempt reports USER_CANCELED. After
 * the SKU is marked owned for INAPP, the check reports true and a new attempt reports
 * ITEM_ALREADY_OWNED. The listener records each response code in order, and awaitResults pumps the
 * main looper until the expected count arrives.
 */
package com.lantatix.finebillingsdk

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingManagerTest {

    @Test
    fun fullVersionIsOwnedOnlyAfterAPurchase() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = BillingManager.getInstance(activity)
        val full = activity.packageName + ".full"
        // Entries are nullable because the callback may deliver a null BillingResult.
        val results = mutableListOf<Int?>()
        val listener = object : BillingManager.BillingListener {
            override fun onPurchasesUpdated(billingResult: BillingResult?, purchase: Purchase?) {
                results.add(billingResult?.responseCode)
            }
        }
        try {
            // checkPurchaseList is a suspend call, so runBlocking waits for its map of SKU to
            // owned flag.
            assertEquals(mapOf(full to false), runBlocking { manager.checkPurchaseList("inapp", listOf(full)) })
            manager.purchaseFullVersion(activity, listener)
            awaitResults(results, 1)
            assertEquals(BillingResponseCode.USER_CANCELED, results[0])

            // Marking the SKU owned is what turns both the check and the next purchase result.
            BillingClient.setOwnedSkus(BillingClient.SkuType.INAPP, full)
            assertEquals(mapOf(full to true), runBlocking { manager.checkPurchaseList("inapp", listOf(full)) })
            manager.purchaseFullVersion(activity, listener)
            awaitResults(results, 2)
            assertEquals(BillingResponseCode.ITEM_ALREADY_OWNED, results[1])
        } finally {
            // Calling setOwnedSkus with no SKUs resets the owned list in finally, so no later test
            // sees the full version as owned.
            BillingClient.setOwnedSkus(BillingClient.SkuType.INAPP)
        }
    }

    private fun awaitResults(results: List<Int?>, count: Int) {
        // Waits at most five seconds, idling the main looper every 10 ms. The final assert on the
        // exact count makes a timeout fail here rather than on a list index.
        val end = System.currentTimeMillis() + 5000
        while (results.size < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(count, results.size)
    }
}
