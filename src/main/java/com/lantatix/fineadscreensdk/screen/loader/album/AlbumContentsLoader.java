/*
 * Shows one album photo and the day it was taken. createView inflates the layout and binds the
 * photo and date views. It fills them through showPhoto from AlbumNotiManager's current photo. A
 * tap on the photo opens AlbumAlertDialog, and a confirm advances AlbumNotiManager to the next
 * photo. onResume reloads the current photo once a view exists. The settings row opens
 * AlbumSelectedActivity.
 */
package com.lantatix.fineadscreensdk.screen.loader.album;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.api.OnCustomSettingClickListener;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.util.RManager;

import java.util.ArrayList;

/**
 * The album page: a photo of the chosen albums with the day it was taken. A tap on the photo asks
 * (AlbumAlertDialog) and then shows the next one. The settings row opens the album chooser.
 */
public class AlbumContentsLoader extends ScreenContentsLoader {
    public View contentsView;
    public ImageView photoView;
    public TextView dateText;

    public AlbumContentsLoader(Context context) {
        super(context);
    }

    @Override
    public void prepareContents(OnPreparedListener listener) {
        if (listener != null) listener.onPrepared(1);
    }

    @Override
    public void setView(LinearLayout container) {
        // Both -1 values are MATCH_PARENT, and weight 1 lets the page take the container's
        // leftover space.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        params.weight = 1;
        container.addView(createView(), params);
    }

    @Override
    public void setPreview(@NonNull ThemePreviewData previewData) {
        // A preview inflates its own copy of the page, so the view fields then point at the
        // preview's views.
        previewData.parentsView.addView(createView(), new LinearLayout.LayoutParams(-1, -1, 1));
        if (previewData.previewListener != null) previewData.previewListener.onPreviewReady();
    }

    /**
     * Each call inflates a fresh layout and rebinds contentsView, photoView and dateText to it, so
     * only the latest view is updated by showPhoto and onResume.
     */
    public final View createView() {
        contentsView = RManager.getLayout(mContext, "fassdk_view_screen_album");
        photoView = contentsView.findViewById(RManager.getID(mContext, "iv_album_photo"));
        dateText = contentsView.findViewById(RManager.getID(mContext, "tv_album_date"));
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumAlertDialog dialog = new AlbumAlertDialog(mContext);
                dialog.setCallback(new AlbumAlertDialog.AlbumAlertCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        // changeAlbumNotiData first stores the next position and then returns that
                        // photo, so the page and later reads agree.
                        showPhoto(AlbumNotiManager.getInstance(mContext).changeAlbumNotiData());
                    }
                });
                dialog.show();
            }
        });
        showPhoto(AlbumNotiManager.getInstance(mContext).getAlbumNotiData());
        return contentsView;
    }

    public final void showPhoto(AlbumContentsData data) {
        // Null means the chosen albums hold no photo: the image and its tag are cleared and the
        // empty text is shown instead of a date.
        if (data == null) {
            photoView.setImageDrawable(null);
            photoView.setTag(null);
            dateText.setText(RManager.getText(mContext, "fassdk_album_empty_text"));
            return;
        }
        // The tag keeps the Uri of the photo shown now and is cleared in the empty case.
        photoView.setTag(data.getImageUri());
        photoView.setImageURI(data.getImageUri());
        dateText.setText(data.getDate());
    }

    @Override
    public void onResume() {
        // photoView is null until createView has run, so a resume before the page is built does
        // nothing.
        if (photoView != null) showPhoto(AlbumNotiManager.getInstance(mContext).getAlbumNotiData());
    }

    @Override
    public ArrayList<CustomSettingItem> getContenstSetting() {
        ArrayList<CustomSettingItem> items = new ArrayList<>();
        // A single settings row whose click opens the album chooser.
        items.add(new CustomSettingItem(RManager.getText(mContext, "fassdk_album_setting_title"), null, new OnCustomSettingClickListener() {
            @Override
            public void onCustomSettingClick(CustomSettingItem item) {
                AlbumSelectedActivity.startActivity(mContext);
            }
        }, null, false));
        return items;
    }
}
