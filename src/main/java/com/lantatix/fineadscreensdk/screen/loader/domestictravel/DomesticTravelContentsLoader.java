/*
 * Shows the travel spot that DomesticTravelNotiManager picks from this loader's config, with its
 * title, address and picture. When no spot is found, it shows the empty text and sets no click
 * listener. A tap asks the host, through actionRequester, to unlock and open the spot's link with
 * an ACTION_VIEW intent.
 */
package com.lantatix.fineadscreensdk.screen.loader.domestictravel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.screen.loader.ConfigContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.humor.HumorContentsLoader;
import com.lantatix.util.RManager;

/**
 * The domestic travel page: the spot of the day from the category config, with its picture and
 * address; a tap opens the spot's page.
 */
public class DomesticTravelContentsLoader extends ConfigContentsLoader {
    public DomesticTravelContentsLoader(Context context, String config) {
        super(context, config);
    }

    @Override
    public final View createView() {
        contentsView = RManager.getLayout(mContext, "fassdk_view_screen_trip");
        // data is final so that the click listener below can capture it.
        final DomesticTravelNotiData data = DomesticTravelNotiManager.getInstance(mContext).getDomesticTravelData(config);
        TextView title = contentsView.findViewById(RManager.getID(mContext, "tv_trip_title"));
        if (data == null) {
            title.setText(RManager.getText(mContext, "fassdk_contents_empty_text"));
            // This returns early, so an empty page is not clickable.
            return contentsView;
        }
        title.setText(data.getTitle());
        ((TextView) contentsView.findViewById(RManager.getID(mContext, "tv_trip_address"))).setText(data.getAddress());
        // The picture is loaded with HumorContentsLoader's shared image helper.
        HumorContentsLoader.loadImage(mContext, (ImageView) contentsView.findViewById(RManager.getID(mContext, "iv_trip_image")), data.getImageUrl());
        contentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored until the screen has set the requester.
                if (actionRequester != null) {
                    actionRequester.doUnlockClick(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getLinkUrl())), false);
                }
            }
        });
        return contentsView;
    }
}
