/*
 * Robolectric tests that drive the photo and GIF theme editors from a picked file through to a
 * saved theme. Each test writes a real image into the app's files directory, and openEditor routes
 * it through ScreenThemeCommonEditActivity.startActivity to the matching editor. waitFor then
 * polls until the editor's background load lands, and synthetic touches move a seek bar before the
 * finish button saves. The result is checked through ThemeUtil and ScreenThemeHistoryDB, or by
 * reopening the saved entry from the history list. Both tests turn on real spinner selection
 * before building any editor.
 */
package theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lantatix.fineadscreensdk.activity.ScreenThemeCommonEditActivity;
import com.lantatix.fineadscreensdk.activity.ScreenThemeGifEditActivity;
import com.lantatix.fineadscreensdk.activity.ScreenThemePhotoEditActivity;
import com.lantatix.fineadscreensdk.activity.view.IndicatorSeekBar;
import com.lantatix.fineadscreensdk.config.theme.ScreenThemeHistoryDB;
import com.lantatix.fineadscreensdk.util.ThemeUtil;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.RManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import themedata.ThemeDescriptor;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeEditTest {
    /** A 1x1 one-frame GIF. */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0, 0, 0,
            0x21, (byte) 0xf9, 4, 1, 10, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};

    /**
     * Polls at most 200 times with a 30 ms sleep, about 6 seconds in all, and idles the main
     * looper each round so posted callbacks run. It returns quietly on timeout, so every caller
     * asserts the outcome afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Picks the photo as the gallery hands it in, on a device with OpenGL ES 2 (GPUImage checks it), and opens the editor it routes to. */
    private static ScreenThemeCommonEditActivity openEditor(Context context, File photo, Class<? extends ScreenThemeCommonEditActivity> editor) {
        // The packed GLES version keeps the major number in the high 16 bits, so 0x20000 is
        // version 2.0.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // A bare activity acts as the caller, because startActivity needs an Activity. Robolectric
        // only records the launched intent, and getNextStartedActivity hands it back.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenThemeCommonEditActivity.startActivity(host, 1002, 0, Uri.fromFile(photo), null, null, 7);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The routing alone picks the editor class from the file, so a PNG must land in the photo
        // editor and a GIF in the GIF editor.
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        // visible() attaches the window so views get measured, and the touch positions below rely
        // on getWidth and getHeight being non-zero.
        return Robolectric.buildActivity(editor, intent).setup().visible().get();
    }

    @Test
    public void galleryPictureOpensInThePhotoEditor() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40x30 ARGB bitmap compressed to PNG gives the editor a real, decodable file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ScreenThemeCommonEditActivity editor = openEditor(context, photo, ScreenThemePhotoEditActivity.class);
        // Also stopping when the editor finishes ends the wait early on a failed load instead of
        // running out the timeout, and the two asserts below tell which case happened.
        waitFor(() -> editor.initialPhotoData != null || editor.isFinishing());
        assertNotNull(editor.initialPhotoData);
        assertTrue(!editor.isFinishing());

        // The user drags the blur bar to its end (blur 25) and saves; editing the theme again from
        // the history puts the bar back there.
        IndicatorSeekBar blurBar = editor.findViewById(RManager.getID(editor, "isb_photo_edit_blur"));
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 10 ms apart make a tap, not a drag. Using x = width puts
        // the tap at the bar's right end, so it jumps to its last index.
        blurBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, blurBar.getWidth(), blurBar.getHeight() / 2f, 0));
        blurBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, blurBar.getWidth(), blurBar.getHeight() / 2f, 0));
        waitFor(() -> editor.blur == 25);
        editor.finishView.performClick();
        waitFor(editor::isFinishing);
        Activity chooser = Robolectric.buildActivity(Activity.class).setup().get();
        // Entry 0 of the history list is the theme the finish click just saved, and a second bare
        // activity launches the editor for it.
        ScreenThemeCommonEditActivity.startActivity(chooser, ScreenThemeHistoryDB.getInstance(context).getHistoryList().get(0), 7);
        ScreenThemeCommonEditActivity again = Robolectric.buildActivity(ScreenThemePhotoEditActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> again.initialPhotoData != null);
        // The reopened bar's index must equal the first bar's maximum, which shows the saved blur
        // was restored to the end position.
        assertEquals(blurBar.getMax(), ((IndicatorSeekBar) again.findViewById(RManager.getID(again, "isb_photo_edit_blur"))).getCurrentIdx());
    }

    @Test
    public void photoEditorPreviewsOpacityAndFinishSavesTheTheme() throws Exception {
        // Spinners select as on a device (a listener hears only real changes).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getFilesDir(), "photo.gif");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(GIF);
        }

        // A GIF is expected to open in the GIF editor, and a non-null gifDrawable shows the one
        // frame was decoded.
        ScreenThemeCommonEditActivity editor = openEditor(context, photo, ScreenThemeGifEditActivity.class);
        waitFor(() -> editor.initialPhotoData != null);
        assertNotNull(editor.gifDrawable);

        // The user drags the darkness bar to its start: opacity 100, and the preview's filter follows.
        IndicatorSeekBar opacityBar = editor.findViewById(RManager.getID(editor, "isb_photo_edit_opacity"));
        long t = SystemClock.uptimeMillis();
        // Here x = 0 taps the bar's left end.
        opacityBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, opacityBar.getHeight() / 2f, 0));
        opacityBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, opacityBar.getHeight() / 2f, 0));
        waitFor(() -> editor.opacity == 100);
        // The extra idle lets the preview filter update, posted after the opacity change, run
        // before its background is read.
        shadowOf(Looper.getMainLooper()).idle();
        View filter = editor.previewRootView.findViewById(RManager.getID(editor, "ll_filter"));
        // At opacity 100 the filter must be black with alpha factor 1f.
        assertEquals(GraphicsUtil.makeAlphaColor(Color.BLACK, 1f), ((ColorDrawable) filter.getBackground()).getColor());

        editor.finishView.performClick();
        waitFor(editor::isFinishing);
        assertTrue(editor.isFinishing());
        // After finishing, the current theme, ThemeUtil's opacity, a single history entry and an
        // existing image file on disk all have to agree with the saved edit.
        ThemeDescriptor theme = ThemeUtil.getInstance(context).getCurrentThemeInfo();
        assertEquals(100, theme.screenThemePhotoData.getOpacity());
        assertEquals(100, ThemeUtil.getInstance(context).getThemeOpacity());
        assertEquals(1, ScreenThemeHistoryDB.getInstance(context).getHistoryList().size());
        assertTrue(new File(Uri.parse(theme.imageUri).getPath()).exists());
    }
}
