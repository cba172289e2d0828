/*
 * Shows a preview of a snapshot of the hosting activity and lets the user save or share it. In
 * init, the hosting activity's type picks the capture path after a 200 ms main-thread delay. A
 * ScreenActivity supplies its own bitmap; a WeatherContentsActivity is captured with PixelCopy on
 * API 26 and above, or drawn to a canvas once it reports a map snapshot ready. Any other activity
 * gets no capture. Each successful path stores capturedBitmap and calls requestCapture;
 * CaptureHelper's Uri becomes captureUri, is shown in ivBgView, and the bitmap is recycled. Save
 * and share act only once captureUri is set, and fromScreenActivity chooses which analytics event
 * names are logged.
 */
package weather.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import app.weather.AnalyticsLogger
import app.weather.ToastHelper
import app.weather.binding.WeatherShareDialogBinding
import capture.CaptureHelper
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.activity.ScreenActivity
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity
import app.weather.listener.MapSnapshot

class WeatherShareDialog(
    context: Context,
    fontEnable: Boolean
) : WeatherDialog(
    context,
    R.style.WeatherTheme_LightMode,
    R.style.WeatherTheme_DarkMode,
    fontEnable
) {
    val binding: WeatherShareDialogBinding = WeatherShareDialogBinding.inflate(layoutInflater)

    /**
     * Stays null until CaptureHelper returns a result; both save and share check it before doing
     * anything.
     */
    private var captureUri: Uri? = null
    /**
     * Set in init from the hosting activity's type; it selects between the SCREEN and DETAIL
     * analytics event names.
     */
    private var fromScreenActivity = false
    /**
     * Holds the bitmap from capture until requestCapture hands it off; it is recycled and nulled
     * once the Uri arrives.
     */
    private var capturedBitmap: Bitmap? = null
    /**
     * Copied from WeatherContentsActivity and left at 0 for a ScreenActivity; it is passed on to
     * CaptureHelper.captureTask.
     */
    private var currentBg = 0

    init {
        setContentView(binding.root)

        binding.btnClose.setOnClickListener { _ ->
            dismiss()
        }

        binding.btnSave.setOnClickListener { _ ->
            binding.weatherProgress.showProgress()
            // The progress is shown first and the save runs 200 ms later on the main thread;
            // saveSnapshot hides the progress on every branch.
            Handler(Looper.getMainLooper()).postDelayed({ saveSnapshot(context) }, 200L)
        }

        // Builds an ACTION_SEND intent with the Uri as a stream extra and its MIME type from the
        // content resolver, then opens a chooser. The finally block dismisses the dialog whether
        // sharing ran, threw, or was skipped because there was no Uri.
        binding.btnShare.setOnClickListener { _ ->
            try {
                if (captureUri != null) {
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.putExtra(Intent.EXTRA_STREAM, captureUri)
                    shareIntent.type = context.contentResolver.getType(captureUri!!)

                    context.startActivity(
                        Intent.createChooser(
                            shareIntent,
                            context.getString(R.string.weatherlib_share_dialog_title)
                        )
                    )

                    //공유 로그 쌓기
                    if (fromScreenActivity) {
                        AnalyticsLogger(context).writeLog("WEATHER_SHARE_SCREEN_SHARE", null)
                    } else {
                        AnalyticsLogger(context).writeLog("WEATHER_SHARE_DETAIL_SHARE", null)
                    }
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } finally {
                dismiss()
            }
        }

        /**
         * 다이얼로그 스냅샷 작업 시작
         */
        if (activity is ScreenActivity) {
            fromScreenActivity = true
            try {
                // The capture is delayed 200 ms after construction before taking the screen
                // activity's bitmap.
                Handler(Looper.getMainLooper()).postDelayed({ captureScreenSnapshot() }, 200L)
            } catch (ex: Exception) {
                LogUtil.printStackTrace(ex)
            }
        } else if (activity is WeatherContentsActivity) {
            fromScreenActivity = false
            try {
                currentBg = (activity as WeatherContentsActivity).currentBg
                // On API 26 and above, the root view is captured directly after the delay; below
                // that, capture waits for the activity's MapSnapshot callback and then waits
                // another 200 ms.
                if (Build.VERSION.SDK_INT >= 26) {
                    Handler(Looper.getMainLooper()).postDelayed({ captureRootView() }, 200L)
                } else {
                    (activity as WeatherContentsActivity).snapshotReady(object :
                        MapSnapshot {
                        override fun onSnapshotReady() {
                            Handler(Looper.getMainLooper()).postDelayed({
                                captureRootView()
                            }, 200L)
                        }
                    })
                }
            } catch (ex: Exception) {
                LogUtil.printStackTrace(ex)
            }
        }
    }

    /**
     * @description 스크린액티비티으로부터 시작한 경우 처리한다.
     */
    private fun captureScreenSnapshot() {
        // The activity's bitmap is used as is, without status-bar or navigation-bar cropping.
        capturedBitmap = (activity as ScreenActivity).screenSnapshot
        requestCapture()
    }

    /**
     * @description 액티비티의 루트뷰 스냅샷 작업을 시작한다.
     */
    private fun captureRootView() {
        // Only reached from the WeatherContentsActivity branch of init, so the cast matches the
        // activity that scheduled it.
        val activity = activity as WeatherContentsActivity
        val rootView = activity.rootView
        captureWindow(activity, rootView)
    }

    /**
     * @description 스냅샷 이미지를 저장한다.
     */
    private fun saveSnapshot(context: Context) {
        // Saves the bitmap decoded into ivBgView from captureUri, because capturedBitmap has
        // already been recycled by then. The toast and analytics log appear only when the copy
        // returns true.
        if (captureUri != null) {
            try {
                val drawable = binding.ivBgView.drawable as BitmapDrawable
                if (mWeatherUtil.copyFileFromBitmap(context, drawable.bitmap)) {
                    ToastHelper(context).showToast(R.string.weatherlib_share_snapshot_toast_msg)

                    //공유 로그 쌓기
                    if (fromScreenActivity) {
                        AnalyticsLogger(context).writeLog("WEATHER_SHARE_SCREEN_SAVE", null)
                    } else {
                        AnalyticsLogger(context).writeLog("WEATHER_SHARE_DETAIL_SAVE", null)
                    }
                }
                binding.weatherProgress.hideProgress()
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
                binding.weatherProgress.hideProgress()
            }
        } else {
            binding.weatherProgress.hideProgress()
        }
    }

    /**
     * A non-success result stops here without calling requestCapture. On success, the status bar
     * is cropped off the top and, when the framework reports a navigation bar, its portrait height
     * is cropped off the bottom. For example, 1080x2400 with an 80 px status bar and a 130 px
     * navigation bar becomes 1080x2320 starting at y=80, then 1080x2190.
     */
    private fun onPixelCopyResult(bitmap: Bitmap, copyResult: Int) {
        if (copyResult == PixelCopy.SUCCESS) {
            // Success
            val resources = context.resources
            val statusHeight: Int = GraphicsUtil.getStatusBarHeight(context)
            // Looks up the framework boolean resource config_showNavigationBar by name to decide
            // whether to subtract the navigation bar height.
            val navigationHeight: Int = if (resources.getBoolean(
                    resources.getIdentifier(
                        "config_showNavigationBar",
                        "bool",
                        "android"
                    )
                )
            ) {
                GraphicsUtil.getNavigationBarHeight(
                    context,
                    Configuration.ORIENTATION_PORTRAIT
                )
            } else {
                0
            }
            var resultBitmap = bitmap
            var croppedBitmap: Bitmap
            if (statusHeight > 0) {
                croppedBitmap = Bitmap.createBitmap(
                    resultBitmap, 0, statusHeight,
                    resultBitmap.width, resultBitmap.height - statusHeight
                )
                resultBitmap = croppedBitmap
            }
            if (navigationHeight > 0) {
                croppedBitmap = Bitmap.createBitmap(
                    resultBitmap, 0, 0,
                    resultBitmap.width, resultBitmap.height - navigationHeight
                )
                resultBitmap = croppedBitmap
            }
            capturedBitmap = resultBitmap

            // Step2. 비트맵 이미지 URI 변환 작업 시작
            requestCapture()
        }
    }

    fun captureWindow(
        activity: Activity,
        rootView: View,
    ) {
        // This branch allocates a bitmap of the full display width and full display height and
        // fills it asynchronously with PixelCopy. The result is delivered on the main looper to
        // onPixelCopyResult, which crops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and above, use PixelCopy
            val window = activity.window
            val width: Int = mWeatherUtil.getDisplayWidth(context, false)
            val height: Int = mWeatherUtil.getDisplayFullHeight(context)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            capturedBitmap = bitmap
            if (bitmap != null) {
                try {
                    val onPixelCopyListener = PixelCopy.OnPixelCopyFinishedListener { copyResult ->
                        onPixelCopyResult(
                            bitmap,
                            copyResult
                        )
                    }
                    PixelCopy.request(
                        window,
                        bitmap,
                        onPixelCopyListener,
                        Handler(Looper.getMainLooper())
                    )
                } catch (ex: Exception) {
                    LogUtil.printStackTrace(ex)
                }
            }
        } else {
            // under Android O, draw the view onto a canvas
            val bitmap = Bitmap.createBitmap(
                rootView.width, rootView.height,
                Bitmap.Config.ARGB_8888
            )
            capturedBitmap = bitmap
            if (bitmap != null) {
                // Focus and pressed state are cleared and the view is invalidated before drawing,
                // so those states do not appear in the snapshot; the bitmap is sized to the root
                // view.
                rootView.clearFocus()
                rootView.isPressed = false
                rootView.invalidate()
                val canvas = Canvas(bitmap)
                rootView.draw(canvas)

                // Step2. 비트맵 이미지 URI 변환 작업 시작
                requestCapture()
            }
        }
    }

    fun requestCapture() {
        // Needs capturedBitmap to be non-null, otherwise the !! throws; the result listener is
        // registered after the task starts.
        CaptureHelper.captureTask(context, capturedBitmap!!, fromScreenActivity, currentBg)
        CaptureHelper.setCaptureResultListener(object : CaptureHelper.Companion.ResultListener {
            override fun onResult(result: Uri) {
                // Storing the Uri enables save and share, and the preview is loaded from that Uri
                // instead of the bitmap.
                captureUri = result

                binding.ivBgView.setImageURI(captureUri)

                // 비트맵 이미지 메모리 해제 작업
                capturedBitmap?.recycle()
                capturedBitmap = null

                binding.weatherProgress.hideProgress()
            }
        })
    }
}
