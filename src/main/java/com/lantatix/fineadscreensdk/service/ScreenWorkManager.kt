/*
 * Schedules a periodic WorkManager job that starts EnglishScreenService every six hours. The job
 * uses one unique name, so repeated registrations keep the existing schedule. When the worker is
 * stopped, onStopped calls the same registration again.
 */
package com.lantatix.fineadscreensdk.service

import android.content.Context

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.lantatix.util.LogUtil

import java.util.concurrent.TimeUnit

/**
 * 서비스와 관련된 작업관리
 */
class ScreenWorkManager {
    companion object {

        @JvmStatic
        fun registerADServiceRestart(context: Context) {
            val request: WorkRequest =
                PeriodicWorkRequest.Builder(RestartWorker::class.java, 6, TimeUnit.HOURS)
                    .addTag("SCREEN_RESTARTER").build()
            try {
                // KEEP leaves an already enqueued job with this name untouched, so calling this at
                // each start does not reset the six-hour period. WorkManager.getInstance throws
                // IllegalStateException when WorkManager has not been initialized, and that is
                // only logged here.
                WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                    "SCREEN_RESTARTER",
                    ExistingPeriodicWorkPolicy.KEEP,
                    request as PeriodicWorkRequest
                )
            } catch (e: IllegalStateException) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * 6시간 마다 서비스를 다시 시작하는 작업
     */
    class RestartWorker(context: Context, params: WorkerParameters) :
        Worker(context, params) {
        override fun doWork(): Result {
            LogUtil.e("ScreenWorkerManager", "doWork")
            EnglishScreenService.startService(applicationContext)
            // Success is returned unconditionally, so WorkManager never retries a run.
            return Result.success()
        }

        override fun onStopped() {
            super.onStopped()
            LogUtil.e("ScreenWorkerManager", "onStopped")
            // Because registration uses KEEP, this only enqueues a new job when none with this
            // name is still scheduled.
            registerADServiceRestart(applicationContext)
        }
    }
}
