/*
 * Abstract base that a host app subclasses to supply settings items, URLs and a full-version hook;
 * getConfigurator builds the subclass by reflection from a manifest meta-data entry. Construction
 * gets the billing manager and starts a background check of whether the "<package>.full" in-app
 * product is owned. The check writes the result to PAPI and then calls notifyPurchase on the main
 * thread. purchase() starts the purchase flow and, on success, records full version the same way.
 * notifyPurchase runs the overridable onPurachseFullversion first, then the registered
 * FullversionCallback, if any.
 */
package com.lantatix.fineadscreensdk.api

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.lantatix.fineadscreensdk.external.ExtShareAdapter
import com.lantatix.fineadscreensdk.util.ResourceLoader
import com.lantatix.finebillingsdk.BillingManager
import com.lantatix.util.LogUtil
import com.ralvarel.english.view.DialogFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Util class for external API
 * 외부 연결을 위한 Configurator
 */
abstract class  FineScreenConfigurator(mContext: Context) {
    private var mShareAppAdapter: ExtShareAdapter? = null
    private var mCustomNormalSetting: ArrayList<CustomSettingItem>?  = null
    var mBillingManager: BillingManager?  = null
    /**
     * Built from the constructor parameter because the mContext property is only assigned later,
     * in the init block.
     */
    private val resourceLoader: ResourceLoader = ResourceLoader.createInstance(mContext)

    @JvmField
    var mContext: Context

    private var mFullversionCallback: FullversionCallback? = null

    init {
        this.mContext = mContext
        // A failure in either step is only logged, so the object is still created; if getInstance
        // throws, mBillingManager stays null and purchase() does nothing.
        try {
            initBilling()
            checkFullVersion()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Initialize the billing
     * 결제 API 초기 작업
     */
    private fun initBilling() {
        mBillingManager = BillingManager.getInstance(mContext)
    }


    private fun checkFullVersion() {
        // The query runs on the IO dispatcher; PAPI is written there and only the callbacks are
        // switched to Main.
        CoroutineScope(Dispatchers.IO).launch {
            // For example, package "a.b.c" gives the product id "a.b.c.full".
            var fullversionID = mContext.packageName + ".full"
            val skuList = listOf(fullversionID)
            val map = BillingManager.getInstance(mContext).checkPurchaseList(
                "inapp",
                skuList
            )

            // Only the entry matching the full-version id is used. Its value goes to
            // setFullVersion as is, and notifyPurchase runs whatever that value is, so listeners
            // also fire after a check that finds no purchase.
            for (entry in map) {
                val `val` = entry.value
                if (entry.key == fullversionID) {
                    PAPI.getInstance(mContext).setFullVersion(`val`)
                    withContext(Dispatchers.Main) {
                        notifyPurchase()
                    }
                }
            }
        }
    }

    /**
     * Callback when there is a purchase to the full version.
     * 풀버전 구매 발생 시 호출 (결제 API 연결 시) 및 여부 확인 시 호출
     */
    internal fun notifyPurchase() {
        // The subclass hook always runs before the externally registered callback.
        onPurachseFullversion()
        if (mFullversionCallback != null) {
            mFullversionCallback!!.onPurchase()
        }
    }

    /**
     * Callback interface for full version
     * 풀버전 구매시 콜백을 받기 위한 함수.
     */
    interface FullversionCallback {
        fun onPurchase()
    }


    open fun getHeaderSettingItem(): List<CustomSettingItem>? {
        return null
    }

    /**
     * Not open, so it returns null for every subclass.
     */
    fun getPrivatePolicyUrl(): String? {
        return null
    }

    open fun getMarketUrl(): String? {
        return null
    }

    open fun onPurachseFullversion() {

    }

    fun getNormalSettingItem(): List<CustomSettingItem>? {
        // The list is built once and cached; later calls return the same list. If an exception
        // occurs partway, the partly filled list is kept and returned from then on.
        if (mCustomNormalSetting == null) {
            try {
                mShareAppAdapter = ExtShareAdapter.getShareAdapter(mContext)
                mCustomNormalSetting = ArrayList<CustomSettingItem>()
                var configurator = this;

                mCustomNormalSetting!!.add(
                    CustomSettingItem(
                        resourceLoader.getString("fassdk_str_evaluation"),
                        null,
                        resourceLoader.drawable.get("libkbd_set_cheering"),
                        {
                            val dialog = DialogFactory.getEvaluationDialog(configurator.mContext)
                            dialog?.show()
                        }, null, false
                    )
                )

                mCustomNormalSetting!!.add(
                    CustomSettingItem(
                        resourceLoader.getString("fassdk_set_opinion"),
                        null,
                        resourceLoader.drawable.get("libkbd_set_mail"),
                        {
                            val dialog = DialogFactory.showOpinionDialog(configurator.mContext)
                            dialog?.show()
                        }, null, false
                    )
                )
                mCustomNormalSetting!!.add(
                    CustomSettingItem(
                        resourceLoader.getString("fassdk_str_share_app_friend"),
                        null,
                        resourceLoader.drawable.get("libkbd_set_share"),
                        {
                            // The adapter is fetched when the list is built; if it is null,
                            // tapping this item does nothing.
                            if (mShareAppAdapter != null) {
                                mShareAppAdapter!!.showShare()
                            }
                        }, null, false
                    )
                )

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return mCustomNormalSetting
    }

    /**
     * Function to purchase a full version
     * 풀버전 구매 함수
     */
    fun purchase() {
        // Returns without doing anything when billing is unavailable or the stored context is not
        // an Activity, because the purchase flow needs an Activity.
        if (mBillingManager != null) {
            if (mContext is Activity) {
                mBillingManager!!.purchaseFullVersion(
                    mContext as Activity,
                    object : BillingManager.BillingListener {
                        override fun onPurchasesUpdated(
                            billingResult: BillingResult?,
                            purchase: Purchase?
                        ) {
                            // ITEM_ALREADY_OWNED counts as success, so a user who already owns the
                            // product also gets full version. A null result fails both comparisons
                            // and takes the cancelled branch.
                            if ((billingResult?.responseCode == BillingClient.BillingResponseCode.OK) || (billingResult?.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)) {
                                Toast.makeText(
                                    mContext, ResourceLoader.createInstance(
                                        mContext
                                    ).getString("fassdk_str_thankyou_purhase"), Toast.LENGTH_LONG
                                ).show();
                                // Records full version before notifying, so listeners that read
                                // PAPI already see it set.
                                PAPI.getInstance(mContext).setFullVersion(true);
                                notifyPurchase();
                            } else {
                                Toast.makeText(
                                    mContext,
                                    ResourceLoader.createInstance(mContext)
                                        .getString("fassdk_str_cancled_inapp"),
                                    Toast.LENGTH_LONG
                                )
                                    .show();
                            }
                        }
                    })
            }
        }
    }

    /**
     * 풀버전 구매시 콜백 등록
     * @param callback
     */
    fun setOnFullversionCallback(callback: FullversionCallback?) {
        // Only one callback is kept: a new one replaces the old, and null clears it.
        mFullversionCallback = callback;
    }

    companion object {
        val TAG: String = FineScreenConfigurator::class.java.simpleName

        @JvmStatic
        fun getConfigurator(context: Context): FineScreenConfigurator? {
            // Reads the class name from the "FineScreenConfigurator" meta-data entry. A leading
            // dot is prefixed with the package name, so ".MyConfig" in package "a.b" becomes
            // "a.b.MyConfig". The class needs a public constructor taking a Context. Any failure,
            // such as missing meta-data, an unknown class or a wrong type, is printed and yields
            // null. Each call builds a new instance and so starts another full-version check.
            var configurationName: String? = null
            var configurator: FineScreenConfigurator? = null
            try {
                val ai = context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
                configurationName =
                    ai.metaData.getString("FineScreenConfigurator")
                if (configurationName!!.startsWith(".")) {
                    configurationName = context.packageName + configurationName
                }
                val konstructor =
                    Class.forName(configurationName).getConstructor(Context::class.java)
                configurator = konstructor.newInstance(context) as FineScreenConfigurator
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return configurator
        }
    }


}
