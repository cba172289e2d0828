/*
 * Runs ad loading and showing in coroutines and reports results through LiveData or listener
 * callbacks. load calls onDestroy on the passed chain on the IO dispatcher. It then switches to
 * Main, takes that chain or one made by the ad, posts it to the returned LiveData and starts
 * loading. loadListAD and loadListADPlace each build a new FineAD from the request, the latter
 * with a supplied chain, and post loaded data or errors into caller-owned LiveData. show calls the
 * chain's show on Main. Each call starts its own CoroutineScope, so no lifecycle cancels it.
 */
package com.lantatix.finead.util

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.lantatix.util.CommonUtil
import com.lantatix.common.util.Logger
import com.lantatix.finead.FineAD
import com.lantatix.finead.FineADChain
import com.lantatix.finead.FineADListener
import com.lantatix.finead.data.FineADData
import com.lantatix.finead.data.FineADError
import com.lantatix.finead.data.FineADRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FineADAsyncManager {

    companion object {

        @JvmStatic
        fun load(
            context: Context?,
            ad: FineAD?,
            chain: FineADChain?,
            adRequest: FineADRequest?,
            listener: FineADListener?
        ): MutableLiveData<FineADChain> {
            val data: MutableLiveData<FineADChain> = MutableLiveData()
            // The LiveData is returned at once, before this coroutine runs, so callers must
            // observe it rather than read its value right away.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // 광고 데이터 디렉토리의 접미사 추가
                    CommonUtil.setDataDirectorySuffix(context?.applicationContext)

                    // 이전 광고 체인을 종료
                    chain?.onDestroy()

                    withContext(Dispatchers.Main) {
                        val fineADChain = chain ?: ad?.makeChain()
                        // postValue delivers on a later main-loop pass, and a null chain is posted
                        // too, so observers must handle null.
                        data.postValue(fineADChain)
                        // With neither a chain nor an ad able to make one, the error is reported
                        // with code 1 and load is skipped. When ad is also null, nothing is
                        // reported.
                        fineADChain ?: run {
                            ad?.notifyADError(listener, 1, null)
                            return@withContext
                        }
                        Logger.e("start load ${adRequest?.adPlacement ?: null}")
                        fineADChain?.load(adRequest, listener)
                    }
                } catch (e: Exception) {
                    Logger.printStackTrace(e)
                    // Any exception from the IO steps or the Main block lands here and is reported
                    // with code 0 and the exception text.
                    ad?.notifyADError(listener, 0, e.toString())
                }
            }
            return data
        }

        @JvmStatic
        fun loadListAD(
            context: Context,
            position: Int,
            fineADRequest: FineADRequest,
                       fineADDataMutableLiveData: MutableLiveData<FineADData>,
                       fineADErrorMutableLiveData: MutableLiveData<FineADError>) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // position is used only in these log messages and has no effect on which ad is
                    // requested.
                    Logger.e("bindAdView", "onBindViewHolder loadAD($position)")

                    // A new FineAD is built on every call, so repeated binds for one position each
                    // start a separate request.
                    FineAD.Builder(context).setADRequest(fineADRequest).build().load(object :
                        FineADListener.SimpleFineADListener() {
                        override fun onADFailed(fineADError: FineADError) {
                            // postValue can be called from any thread. If several values are
                            // posted before the main thread runs, observers see only the last one.
                            fineADErrorMutableLiveData.postValue(fineADError)
                            Log.e("bindAdView", "onBindViewHolder loadAD($position) : failed : ${fineADError.errorMessage}")
                        }

                        override fun onADLoaded(fineADData: FineADData) {
                            try {
                                fineADDataMutableLiveData.postValue(fineADData)
                            } catch (e: IndexOutOfBoundsException) {
                                Logger.printStackTrace(e)
                            }
                        }
                    })

                } catch (e: Exception) {
                    Logger.printStackTrace(e)
                }
            }
        }

        @JvmStatic
        fun loadListADPlace(mContext: Context,
            mFineADRequest: FineADRequest,
            mFineADChain: FineADChain,
            fineADDataMutableLiveData: MutableLiveData<FineADData>,
            fineADErrorMutableLiveData: MutableLiveData<FineADError>) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Same flow as loadListAD, except the supplied chain is handed to the builder.
                    FineAD.Builder(mContext).setADRequest(mFineADRequest).setChain(mFineADChain).build().load(object :
                        FineADListener.SimpleFineADListener() {
                        override fun onADFailed(fineADError: FineADError) {
                            fineADErrorMutableLiveData.postValue(fineADError)
                        }

                        override fun onADLoaded(fineADData: FineADData) {
                            try {
                                fineADDataMutableLiveData.postValue(fineADData)
                            } catch (e: IndexOutOfBoundsException) {
                                Logger.printStackTrace(e)
                            }
                        }
                    })

                } catch (e: Exception) {
                    Logger.printStackTrace(e)
                }
            }

        }

        @JvmStatic
        fun show(context: Context?,
                 ad: FineAD?,
                 chain: FineADChain?,
                 listener: FineADListener?) {
            // Runs on Main. The ad's own error path reports failures here with code 0.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // When chain is null, nothing is shown and no error is reported.
                    chain?.show(context, listener)
                } catch (e: Exception) {
                    Logger.printStackTrace(e)
                    ad?.notifyADError(listener, 0, e.toString())
                }
            }
        }
    }
}
