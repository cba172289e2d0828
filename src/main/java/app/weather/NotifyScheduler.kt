package app.weather

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.model.NotifyItem
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.util.WeatherNotifyWork
import java.util.Calendar
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlin.random.nextInt

/**
 * 예약된 알림 작업을 관리하는 WorkManager 예약 로직을 모아둔 클래스.
 *
 * - computeDelayMillis: 알림 시각까지 남은 밀리초 계산 + 지터 추가
 * - checkNotifyList: 등록된 알림 아이템 중 ON 상태이지만 큐에 안 잡힌 항목을 재예약
 * - enqueueWorkManager: NotifyItem → WorkRequest로 변환해 WorkManager에 등록
 */
class NotifyScheduler {

    /**
     * Returns the milliseconds until the next hour:minute, plus 1 to 30 s of random jitter. The
     * result is always positive. For example, at 07:59:50 with a target of 08:00, the delay is 10
     * 000 ms plus jitter.
     */
    fun computeDelayMillis(hour: Int, minute: Int): Long {
        val now = Calendar.getInstance()

        // MILLISECOND is not cleared, so the target keeps the current sub-second part. That only
        // shifts the delay by less than 1 s.
        val target = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
        }

        // 이미 오늘 해당 시간이 지났다면 다음 날 동일 시간으로 설정
        if (target.before(now)) {
            // Adding 24 hours instead of one day can land an hour off across a daylight-saving
            // change.
            target.add(Calendar.HOUR_OF_DAY, 24)
        }

        // 지터 추가
        val jitter = Random.nextInt(1_000..30_000) // 1~30초
        return (target.timeInMillis - now.timeInMillis) + jitter
    }

    /**
     * ON 상태인데 실제 큐에 잡혀 있지 않은 알림을 찾아 다시 예약한다.
     */
    @Throws(ExecutionException::class, InterruptedException::class)
    fun checkNotifyList(context: Context) {
        // This runs blocking Future.get() calls per item, so it must not run on the main thread.
        val weatherSettingDb = WeatherSettingDb.getInstance(context)

        for (notifyItem in weatherSettingDb.getNotifyItemList()) {
            if(notifyItem.isOn){
                // An item counts as idle when none of its tagged work is ENQUEUED. A job that is
                // RUNNING also counts as idle, as does a tag with no work at all, so either gets
                // one more request enqueued.
                val isIdle = WorkManager.getInstance(context)
                    .getWorkInfosByTag(notifyItem.notifyTag)
                    .get()
                    .all { it.state != WorkInfo.State.ENQUEUED }

                // true == ON 상태인데 큐에 잡혀있지 않은 알림만 다시 예약
                if (isIdle) enqueueWorkManager(context, app.model.NotifyItem(notifyItem.id, notifyItem.placeKey, notifyItem.hour, notifyItem.minute, true))
            }
        }
    }

    fun enqueueWorkManager(context: Context, notifyItem: NotifyItem) {
        val notifyItemList:ArrayList<NotifyItem> = ArrayList()
        notifyItemList.add(notifyItem)
        enqueueWorkManager(context, notifyItemList)
    }

    /**
     * Each item is enqueued on its own, and a failure on one is logged and skips only that item.
     * Enqueue is not unique, so calling this twice for the same item schedules two runs.
     */
    fun enqueueWorkManager(context: Context, notifyItemList: ArrayList<NotifyItem>) {
        for (notifyItem in notifyItemList) {
            try {
                // 워커로 전달할 파라미터 구성
                val data = Data.Builder()
                    .putString("placeKey", notifyItem.placeKey)
                    .putInt("hour", notifyItem.hour)
                    .putInt("minute", notifyItem.minute)
                    .build()

                // 단일 작업 예약
                val oneTimeWorkRequest =
                    OneTimeWorkRequest.Builder(WeatherNotifyWork::class.java)
                        .setInitialDelay(
                            computeDelayMillis(notifyItem.hour, notifyItem.minute),
                            TimeUnit.MILLISECONDS
                        )
                        .setInputData(data)
                        .addTag(notifyItem.notifyTag)
                        .build()

                // This is a one-time request. Repeating daily depends on something enqueuing
                // again, such as checkNotifyList.
                WorkManager.getInstance(context).enqueue(oneTimeWorkRequest)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }
}
