/*
 * Wraps the Play Billing client in coroutine calls that report which products are owned, fetch
 * product details, start purchase flows and acknowledge completed purchases. Most public
 * operations first await startConnection. That call suspends until the client is ready, and the
 * *OnReady helpers then issue the query and resume with its result. Purchase outcomes arrive in
 * onPurchasesUpdated, which acknowledges purchased items and forwards the result on the main
 * thread to the BillingListener stored by the latest requestPurchase. getInstance hands out one
 * shared manager, so that stored listener is shared by every caller.
 */
package com.lantatix.finebillingsdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import androidx.annotation.ArrayRes
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.lantatix.util.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.Default
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

class BillingManager(private val context: Context)
    : PurchasesUpdatedListener, CoroutineScope {

    /**
     * There is no Job here, so launched coroutines have no common parent that could cancel them.
     * Any launch without an explicit dispatcher runs on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Main

    /**
     * Registering this object as the listener means every flow started through billingClient
     * reports back to onPurchasesUpdated, whichever method launched it.
     */
    private val billingClient = BillingClient.newBuilder(context)
        .enablePendingPurchases()
        .setListener(this)
        .build()

    /**
     * Written by requestPurchase and read when results arrive. A newer purchase call replaces it,
     * so an earlier flow still in progress reports to the newer listener.
     */
    private var listener: BillingListener? = null

    internal val TAG = BillingManager::class.java.simpleName

    /**
     * Resolves true at once if the client is already ready. Otherwise it connects and resumes true
     * only for an OK setup result and false for any other code. The isActive checks avoid resuming
     * a continuation that was cancelled meanwhile.
     */
    private suspend fun startConnection(): Boolean = suspendCancellableCoroutine { cont ->
        if (!billingClient.isReady) {
            billingClient.startConnection(object: BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    LogUtil.d(TAG, "startConnection >>> onBillingServiceDisconnected")
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        if (cont.isActive)
                            cont.resume(true)
                        LogUtil.d(TAG, "startConnection >>> success")
                    } else {
                        if (cont.isActive)
                            cont.resume(false)
                        LogUtil.d(TAG, "startConnection >>> BillingResponseCode : ${billingResult.responseCode} ${billingResult.debugMessage}")
                    }
                }
            })
        } else {
            cont.resume(true)
        }
    }

    /**
     * The Boolean from startConnection is ignored, so the consume request is sent whether or not
     * setup succeeded. A null or empty token sends nothing, and the listener is then never called.
     */
    fun consumeAsync(purchaseToken: String?, listener: ConsumeResponseListener) {
        launch {
            startConnection()
            // isEmpty is true for both null and "", so the !! below cannot throw.
            if(!TextUtils.isEmpty(purchaseToken)){
                val consumeParams = ConsumeParams
                    .newBuilder()
                    .setPurchaseToken(purchaseToken!!)
                    .build()
                billingClient.consumeAsync(consumeParams, listener)
            }
        }
    }

    /**
     * sku type에 따라 아이템 구매 여부 확인
     */
    internal suspend fun checkPurchaseListOnReady(skuType: String = BillingClient.SkuType.INAPP, skus: List<String>): Map<String, Boolean> = suspendCancellableCoroutine { cont ->
        billingClient.queryPurchasesAsync(skuType, object : PurchasesResponseListener {
            override fun onQueryPurchasesResponse(billingResult: BillingResult, list: MutableList<Purchase>) {
                // The response code is only logged, and the map is built from whatever list
                // arrives.
                LogUtil.d(TAG, "checkPurchaseList >>> responseCode : ${billingResult.responseCode} debugMessage : ${billingResult.debugMessage} listSize : ${list.size}")

                val map = hashMapOf<String, Purchase>()
                for (purchase in list) {
                    // Only the first sku of each purchase becomes a key, so a later purchase with
                    // the same first sku overwrites an earlier one.
                    val sku = purchase.skus[0]
                    map[sku] = purchase
                    LogUtil.d(TAG, "checkPurchaseListOnReady : $purchase purchaseState : ${purchase.purchaseState}")
                }
                val isPurchaseMap = hashMapOf<String, Boolean>()
                for (sku in skus) {
                    if (map.containsKey(sku)) {
                        var isPurchase = true
                        try {
                            // For SUBS any returned purchase counts as owned, pending ones
                            // included. For INAPP only PURCHASED counts. Example: skus [a, b] with
                            // a pending INAPP purchase of a gives {a=false, b=false}.
                            if (skuType == BillingClient.SkuType.SUBS) {
                                isPurchase = (map[sku] != null)
                            } else {
                                isPurchase = (map[sku]?.purchaseState == Purchase.PurchaseState.PURCHASED)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A failure while reading the state marks that sku as not owned
                            // instead of failing the whole query.
                            isPurchase = false
                        }

                        LogUtil.d(TAG, "sku : $sku purchaseState : ${map[sku]?.purchaseState} isPurchase : $isPurchase");
                        isPurchaseMap[sku] = isPurchase
                    } else {
                        // Every requested sku gets an entry, and those with no purchase are false.
                        isPurchaseMap[sku] = false
                    }
                }

                if (cont.isActive)
                    cont.resume(isPurchaseMap)
            }
        })
    }

    /**
     * When the client is not ready, this connects first and then calls itself again. The retry
     * finds the client ready and takes the first branch. Both paths run the query on the Default
     * dispatcher.
     */
    suspend fun checkPurchaseList(skuType: String = BillingClient.SkuType.INAPP, skus: List<String>): Map<String, Boolean> = suspendCancellableCoroutine { cont ->
        if (billingClient.isReady) {
            launch(Default) {
                if (cont.isActive)
                    cont.resume(checkPurchaseListOnReady(skuType, skus))
            }
        } else {
            launch(Default) {
                if (startConnection() && cont.isActive) {
                    cont.resume(checkPurchaseList(skuType, skus))
                }
            }
        }
    }

    /**
     * 구글 인페이 결제창 요청
     */
    private fun requestPurchase(activity: Activity, skuDetails: SkuDetails?, listener: BillingListener?) {
        // The listener is stored before the null check, so both the unavailable result below and
        // later flow results go to this listener.
        this.listener = listener
        if (skuDetails != null) {
            val sku = skuDetails?.sku
            LogUtil.d(TAG, "requestPurchase >>> sku : $sku")
            val flowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails!!)
                .build()
            billingClient.launchBillingFlow(activity, flowParams)
        } else {
            // With no product details, no billing flow opens. The caller is told ITEM_UNAVAILABLE
            // with a null purchase, directly on the current thread.
            listener?.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE).build(), null)
        }
    }


    private fun onPurchaseSuccess(purchase: Purchase) {
        // Posting to the main looper makes the listener run on the main thread, whichever thread
        // delivered the billing callback.
        Handler(Looper.getMainLooper()).post {
            this.listener?.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchase)
        }
    }

    /**
     * Only PURCHASED items reach the listener. An unacknowledged one is acknowledged first and
     * reported only if that succeeds. On failure a Toast shows the debug message and the listener
     * is not called. PENDING and UNSPECIFIED_STATE produce no callback.
     */
    private fun handlePurchase(purchase: Purchase) {
        // 1. 구매시도 완료
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // 2. 구매정보 인증(확인)
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // 3-1. 인증(확인) 성공
                        onPurchaseSuccess(purchase)
                    } else {
                        // 3-2. 인증(확인) 실패
                        Handler(Looper.getMainLooper()).post { Toast.makeText(context, billingResult.debugMessage, Toast.LENGTH_LONG).show() }
                    }
                }
            } else {
                // 3-3. 이미 구매정보 확인(인증)을 받았던 경우..
                onPurchaseSuccess(purchase)
            }

        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            // 구매시도정보가 있지만 결제창이 미노출된 경우

        } else if (purchase.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            // 구매이력이 없는 경우

        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        // A successful update with purchases is handled one purchase at a time, so the listener
        // may be called once per purchase. OK with a null list falls through to the last branch.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            for (purchase in list) {
                // 새로운 구매이력이 존재
                handlePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // 사용자가 구글인앱 결제창을 취소
            // Handle an error caused by a user cancelling the purchase flow.

            Handler(Looper.getMainLooper()).post {
                // The user cancelling is forwarded with a null purchase, and the listener tells it
                // apart by the response code.
                this.listener?.onPurchasesUpdated(billingResult, null)
            }
        } else {
            // Handle any other error codes.
            Handler(Looper.getMainLooper()).post {
                // Every other code, plus OK with no list, is forwarded unchanged with a null
                // purchase.
                this.listener?.onPurchasesUpdated(billingResult, null)
            }
        }
    }

    /**
     * sku타입에 따라 상품정보들을 요청
     * skuType = 인앱 구매제품의 경우 {@link BillingClient.SkuType} .INAPP
     *         = 정기구독의 경우 {@link BillingClient.SkuType} .SUBS
     *         를 입력합니다.
     */
    internal suspend fun requestSkuDetailsOnReady(skus: List<String>, skuType: String): List<SkuDetails> = suspendCancellableCoroutine { cont ->
        if (skus.size > 0) {
            // Reached only when at least one sku was requested.
            val builder = SkuDetailsParams.newBuilder()
            builder.setSkusList(skus).setType(skuType)
            billingClient.querySkuDetailsAsync(builder.build(), object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                    if (cont.isActive) {
                        // The response code is not checked, and a null list becomes empty, so
                        // callers cannot tell a failed query from one with no matching products.
                        cont.resume(skuDetailsList?.toList() ?: emptyList<SkuDetails>())
                    }
                    LogUtil.d(TAG, "requestSkuDetails >>> skuDetailsList : $skuDetailsList")
                }
            })
        } else {
            LogUtil.d(TAG, "requestSkuDetails >>> 요청 아이템 비어있음(* arrayId 확인 필요)")
            // An empty request resolves at once with an empty list and no query is sent.
            if (cont.isActive)
                cont.resume(emptyList<SkuDetails>())
        }
    }

    /**
     * Follows the same ready-or-connect-then-retry pattern as checkPurchaseList, running the
     * detail query on the Default dispatcher.
     */
    suspend fun requestSkuDetails(skus: List<String>, skuType: String): List<SkuDetails> = suspendCancellableCoroutine { cont ->
        if (billingClient.isReady) {
            launch(Default) {
                if (cont.isActive) {
                    cont.resume(requestSkuDetailsOnReady(skus, skuType))
                }
            }
        } else {
            launch(Default) {
                if (startConnection() && cont.isActive) {
                    cont.resume(requestSkuDetails(skus, skuType))
                }
            }
        }
    }

    /**
     * 인앱 아이템 구매 요청
     * productId : 구글 개발자 콘솔에 등록된 인앱의 아이템 고유코드
     */
    fun purchase(activity: Activity, productId: String, listener: BillingListener?) {
        launch {
            startConnection()
            // Hands off to the overload that takes a type, fixing it to INAPP. That overload
            // starts its own coroutine.
            purchase(activity, productId, SkuType.INAPP, listener)
        }
    }

    /**
     * 아이템 구매 요청
     * productId : 구글 개발자 콘솔에 등록된 아이템 고유코드
     * skuType : 인앱 구매제품의 경우 SkuType.INAPP ("inapp")
     *         : 정기구독의 경우 SkuType.SUBS ("subs")
     *         를 입력합니다.
     */
    fun purchase(activity: Activity, productId: String, skuType: String, listener: BillingListener?) {
        launch {
            startConnection()

            // Details are requested for this single product id only.
            requestSkuDetails(mutableListOf(productId), skuType).let { skuDetailsList ->
                var targetSkuDetails: SkuDetails? = null
                // An empty productId leaves the target null, which requestPurchase reports as
                // ITEM_UNAVAILABLE.
                if (!TextUtils.isEmpty(productId)) {
                    // productId를 이용하여 상품정보 확인
                    for (skuDetails in skuDetailsList) {
                        val sku = skuDetails.sku
                        // The first returned entry whose sku equals productId is used. If none
                        // matches, the target stays null and the result is ITEM_UNAVAILABLE.
                        if (sku == productId) {
                            targetSkuDetails = skuDetails
                            break
                        }
                    }
                }

                // 결제창 요청
                requestPurchase(activity, targetSkuDetails, listener)
            }
        }
    }

    /**
     * 등록된 인앱상품의 정보를 반환하는 메소드
     *
     * arrayId 배열에 있는 리스트를 기준으로 구글서버로 요청하여 SkuDetails객체 리스트를 반환한다.
     */
    suspend fun requestSkuDetails(@ArrayRes arrayId: Int, skuType: String): List<SkuDetails> {
        // Each string in the array resource is treated as one product id.
        val items = context.getResources().getStringArray(arrayId)
        return requestSkuDetails(items.toMutableList(), skuType)
    }


    /**
     * The given SkuDetails is used as is, so no detail lookup happens before the flow opens.
     */
    fun purchase(activity: Activity, skuDetails: SkuDetails, listener: BillingListener?) {
        launch {
            startConnection()
            requestPurchase(activity, skuDetails, listener)
        }
    }

    /**
     * 결제창 링크
     */
    fun purchaseFullVersion(activity: Activity, listener: BillingListener?) {
        launch {
            startConnection()

            // The array of in-app ids is resolved by resource name instead of a compile-time id.
            val arrayId = ResourceLoader.getInstance(activity).arrayIdLoader.getId(BILLING_INAPP_IDS_RES_NAME);
            requestSkuDetails(arrayId, SkuType.INAPP).forEach {
                val sku = it.sku
                // The first product whose id ends with ".full" is bought. For example
                // "app.pro.full" matches and "app.full.pro" does not.
                if (sku.endsWith(BILLING_ITEM_FULL_VERSION)) {
                    requestPurchase(activity, it, listener)
                    // Leaving the coroutine here means only one flow is launched and the fallback
                    // below is skipped.
                    return@launch
                }
            }
            // 해당 상품이 없으면 리스너에 ITEM_UNAVAILABLE 전달
            requestPurchase(activity, null, listener)
        }
    }

    /**
     * purchase is non-null only for a successful, acknowledged PURCHASED item. In every other case
     * it is null, and billingResult carries the outcome.
     */
    interface BillingListener {
        fun onPurchasesUpdated(billingResult: BillingResult?, purchase: Purchase?);
    }

    companion object {

        @JvmField
        val BILLING_ITEM_FULL_VERSION = ".full"

        private const val BILLING_INAPP_IDS_RES_NAME = "billing_full_item_id"
        private const val BILLING_SUBS_IDS_RES_NAME = "billing_subs_item_id"

        /**
         * The stored instance holds only the application context, as set in getInstance, not an
         * Activity.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: BillingManager? = null;

        @JvmStatic
        fun getInstance(context: Context): BillingManager{
            // The first call creates the manager from the application context of the given
            // context. Later calls return that same manager whatever context they pass.
            return instance ?: synchronized(this) {
                instance ?: BillingManager(context.applicationContext).also { instance = it }
            }
        }
    }
}
