/*
 * Wraps Firebase Remote Config and Installations behind a lazily created singleton, and creating
 * that singleton requests an installation token once. loadRemoteConfig takes one of two paths:
 * either a fetch with a one-hour minimum interval followed by a separate activate step, or a
 * single fetchAndActivate call. Either way, it reports the outcome through a
 * ConfigOnCompleteListener. getRemoteConfig reads values only after isLoadedRemoteConfig reports a
 * successful last fetch, so callers should wait for the listener before reading.
 */
package com.lantatix.analytics

import android.text.TextUtils
import com.lantatix.common.util.Logger
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.installations.InstallationTokenResult
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class ABTestManager {

    /**
     * Passed to fetch as the minimum cache age: 60 * 60 = 3600 seconds, so a fetch within an hour
     * of the previous one can be served from cached values.
     */
    private val fetchIntervalSeconds: Long = 60L * 60L //1시간 초

    /**
     * Remote Config 조회
     */
    fun getRemoteConfig(key: String): String? {
        try {
            if (!isLoadedRemoteConfig()) {
                Logger.e(TAG, "RemoteConfig is not loaded ::: return")
                return null
            }
            val value = FirebaseRemoteConfig.getInstance().getString(key)
            // An empty string, which is also what Remote Config returns for an unknown key,
            // becomes null, so callers need only a null check.
            return if (TextUtils.isEmpty(value)) null else value
        } catch (e: IllegalStateException) {
            Logger.printStackTrace(e)
        }
        return null
    }

    /**
     * Remote Config 가 성공적으로 읽혀졌는지
     *
     * @return true or false
     */
    fun isLoadedRemoteConfig(): Boolean {
        try {
            // -1 : 마지막 fetch 성공 상태
            return FirebaseRemoteConfig.getInstance().info.lastFetchStatus == -1
        } catch (e: Exception) {
            Logger.printStackTrace(e)
        }
        return false
    }

    /**
     * FID 조회하기
     */
    fun loadInstallationToken() {
        try {
            FirebaseInstallations.getInstance().getToken(false)
                    .addOnCompleteListener { task -> onInstallationTokenComplete(task) }
        } catch (e: IllegalStateException) {
            Logger.printStackTrace(e)
        }
    }

    /**
     * Remote Config 설정값 불러오기 (fetch 성공 후 activate 하거나, fetchAndActivate 로 진행)
     *
     * @param fetchOnly : true 이면 fetch 간격을 지정해 fetch 후 activate, false 이면 fetchAndActivate
     * @param listener  : 로드완료 리스너
     */
    fun loadRemoteConfig(fetchOnly: Boolean, listener: ConfigOnCompleteListener?) {
        try {
            if (fetchOnly) {
                FirebaseRemoteConfig.getInstance().fetch(fetchIntervalSeconds)
                        .addOnCompleteListener { task -> onFetchComplete(listener, task) }
            } else {
                FirebaseRemoteConfig.getInstance().fetchAndActivate()
                        .addOnCompleteListener { task -> notifyFetched(listener, task) }
            }
        } catch (e: IllegalStateException) {
            Logger.printStackTrace(e)
            // The listener still hears about the failure when Firebase throws before any task
            // exists.
            listener?.onComplete(false)
        }
    }

    /**
     * Remote Config 설정값 불러오기 (fetchAndActivate 상태로 진행)
     *
     * @param listener
     */
    fun loadRemoteConfig(listener: ConfigOnCompleteListener?) {
        loadRemoteConfig(false, listener)
    }

    companion object {
        val TAG: String = ABTestManager::class.java.simpleName
        @Volatile
        private var instance: ABTestManager? = null
        //싱글톤 getInstance
        @JvmStatic
        fun getInstance(): ABTestManager {
            // Double-checked locking: the volatile field gives a lock-free fast path, and the
            // second check inside synchronized stops two racing threads from creating two
            // instances.
            return instance ?: synchronized(this) {
                instance ?: ABTestManager().also {
                    instance = it
                    // This runs inside the lock and only on first creation, so the token request
                    // fires once per process.
                    it.loadInstallationToken() //처음 클래스 생성시 한번만 로드키 위함
                }
            }
        }

        private fun onInstallationTokenComplete(task: Task<*>) {
            if (task.isSuccessful) {
                Logger.e(TAG, "InstallationToken received : " + ((task.result as InstallationTokenResult?)?.token != null))
            } else {
                Logger.e(TAG, "InstallationToken failed")
            }
        }

        private fun onFetchComplete(listener: ConfigOnCompleteListener?, task: Task<*>) {
            if (task.isSuccessful) {
                // Fetched values take effect only after activate, so the listener waits for this
                // second task.
                FirebaseRemoteConfig.getInstance().activate()
                        .addOnCompleteListener { activateTask: Task<Boolean?> -> notifyActivated(listener, activateTask) }
            } else {
                // In this branch the fetch failed, so the listener gets false.
                listener?.onComplete(task.isSuccessful)
            }
        }

        private fun notifyActivated(listener: ConfigOnCompleteListener?, activateTask: Task<*>) {
            listener?.onComplete(activateTask.isSuccessful)
        }

        private fun notifyFetched(listener: ConfigOnCompleteListener?, task: Task<*>) {
            listener?.onComplete(task.isSuccessful)
        }
    }

}
