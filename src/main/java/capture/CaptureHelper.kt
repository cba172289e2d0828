package capture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.weather.WeatherUtil as WeatherUtility
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Stamps the share mark and title onto a captured bitmap, saves it and hands its uri to [resultListener].
 */
class CaptureHelper {

    companion object {

        lateinit var resultListener: ResultListener

        interface ResultListener {
            fun onResult(uri: Uri)
        }

        fun setCaptureResultListener(listener: ResultListener) {
            resultListener = listener
        }

        /**
         * Draws the share mark and title onto [bitmap], either over its bottom ([overlay])
         * or on a footer filled with [backgroundColor], then saves the image and reports its uri.
         */
        fun captureTask(context: Context, bitmap: Bitmap, overlay: Boolean, backgroundColor: Int) {
            // Runs on the main thread, so compressing and writing the file happen on the UI
            // thread.
            CoroutineScope(Dispatchers.Main).launch {
                val instance: WeatherUtility = WeatherUtility.getInstance()

                try {
                    // Get marker bitmap
                    val ic_marker = ContextCompat.getDrawable(context, R.drawable.weatherlib_share_mark)
                    // Throws if the drawable is not a BitmapDrawable; the outer catch then logs it
                    // and no result is reported.
                    val bitmap_makrer = (ic_marker as BitmapDrawable).bitmap
                    // Get marker description
                    val text: String = context.resources.getString(R.string.weatherlib_nav_title)

                    val bounds: Rect = Rect()
                    val paint: Paint = Paint()
                    paint.setAntiAlias(true)
                    paint.setTextSize(instance.convertDpToPx(context, 20.toFloat()).toFloat())

                    paint.color = Color.WHITE
                    // Bounds are measured before the bold typeface is set, so the measured width
                    // can be a little narrower than the drawn text.
                    paint.getTextBounds(text, 0, text.length, bounds)

                    paint.setTypeface(Typeface.DEFAULT_BOLD)

                    // Canvas drawing onto the captured bitmap
                    val iv_canvas = Canvas(bitmap)

                    // Calculate description position
                    val desc_width: Float = bounds.width().toFloat() + instance.convertDpToPxF(context, (32 + 10).toFloat())
                    val desc_x_offset: Float = bitmap.width / 2f - desc_width / 2

                    // Both branches draw straight into the given bitmap, so the caller's bitmap is
                    // changed in place.
                    if (overlay) { // Caputre screen

                        // Draw marker
                        val marker_y_offset: Float = bitmap.height - instance.convertDpToPxF(context, (32 + 20).toFloat())
                        iv_canvas.drawBitmap(bitmap_makrer, desc_x_offset, marker_y_offset, Paint())

                        // Draw marker description
                        val desc_y_offset: Int = (marker_y_offset + instance.convertDpToPxF(context, 23.toFloat())).toInt()
                        iv_canvas.drawText(text, desc_x_offset + instance.convertDpToPxF(context, (32 + 10).toFloat()), desc_y_offset.toFloat(), paint)

                    } else { // Captrue region
                        // Calculate footer size and position
                        val footer_height: Int = instance.convertDpToPx(context, 50.toFloat())

                        // Make background footer space
                        val footer: Bitmap = Bitmap.createBitmap(bitmap.width, footer_height, Bitmap.Config.ARGB_8888)
                        val footcanvas: Canvas = Canvas(footer)
                        footcanvas.drawColor(backgroundColor)

                        // Calculate marker position
                        val marker_y_offset: Float = instance.convertDpToPxF(context, ((50 - 32) / 2).toFloat())
                        // Draw marker on footer
                        footcanvas.drawBitmap(bitmap_makrer, desc_x_offset, marker_y_offset, Paint())

                        // Calculate marker description position
                        val desc_y_offset: Int = (marker_y_offset + instance.convertDpToPxF(context, 23.toFloat())).toInt()
                        // Draw marker description on footer
                        footcanvas.drawText(text, desc_x_offset + instance.convertDpToPxF(context, (32 + 10).toFloat()), desc_y_offset.toFloat(), paint)

                        // just draw that footer to bottom of original bitmap
                        iv_canvas.drawBitmap(footer, 0F, bitmap.height - footer_height.toFloat(), Paint())
                    }

                    // Android 6 (M) and above: file uri through the FileProvider, below: media store image uri
                    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val cachePath = File(context.cacheDir, "images")
                        cachePath.mkdirs()
                        // Every capture writes to the same file name, so each one overwrites the
                        // last.
                        val outputStream = FileOutputStream("$cachePath/captureImage.png")
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                        outputStream.close()

                        val cacheImage: File = File(File(context.cacheDir, "images"), "captureImage.png")
                        // The authority must match the provider declared in the manifest, or
                        // getUriForFile throws.
                        FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", cacheImage)
                    } else {
                        try {
                            // check status path is exists
                            val externalDir: File? = Environment.getExternalStorageDirectory()
                            // The folder is made only so insertImage has somewhere to save on
                            // older systems; a failure here is logged and insertImage is still
                            // attempted.
                            if (externalDir != null) {
                                val file = File(externalDir, "DCIM/Camera")
                                if (!file.exists())    // if DCIM/Camera path is not existed, make that path
                                    file.mkdirs()
                            }
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }

                        val uriString = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, null, null)
                        // insertImage can return null; Uri.parse then throws, and the outer catch
                        // logs it without reporting a result.
                        Uri.parse(uriString)
                    }

                    // Report the saved image
                    resultListener.onResult(uri)

                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        }
    }
}
