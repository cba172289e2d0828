package com.lantatix.fineadscreensdk.screen.loader.domestictravel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.humor.HumorContentsLoader;
import com.lantatix.util.RManager;

/**
 * The domestic travel page: the spot of the day from the category config, with its picture and
 * address; a tap opens the spot's page.
 */
public class DomesticTravelContentsLoader extends ScreenContentsLoader {
    public final String config;
    public View contentsView;

    public DomesticTravelContentsLoader(Context context, String config) {
        super(context);
        this.config = config;
    }

    @Override
    public void prepareContents(OnPreparedListener listener) {
        if (listener != null) listener.onPrepared(1);
    }

    @Override
    public void setView(LinearLayout container) {
        container.addView(createView(), new LinearLayout.LayoutParams(-1, -1, 1));
    }

    @Override
    public void setPreview(@NonNull ThemePreviewData previewData) {
        setView(previewData.parentsView);
        if (previewData.previewListener != null) previewData.previewListener.onPreviewReady();
    }

    public final View createView() {
        contentsView = RManager.getLayout(mContext, "fassdk_view_screen_trip");
        final DomesticTravelNotiData data = DomesticTravelNotiManager.getInstance(mContext).getDomesticTravelData(config);
        TextView title = contentsView.findViewById(RManager.getID(mContext, "tv_trip_title"));
        if (data == null) {
            title.setText(RManager.getText(mContext, "fassdk_contents_empty_text"));
            return contentsView;
        }
        title.setText(data.getTitle());
        ((TextView) contentsView.findViewById(RManager.getID(mContext, "tv_trip_address"))).setText(data.getAddress());
        HumorContentsLoader.loadImage(mContext, (ImageView) contentsView.findViewById(RManager.getID(mContext, "iv_trip_image")), data.getImageUrl());
        contentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionRequester != null) {
                    actionRequester.doUnlockClick(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getLinkUrl())), false);
                }
            }
        });
        return contentsView;
    }
}
