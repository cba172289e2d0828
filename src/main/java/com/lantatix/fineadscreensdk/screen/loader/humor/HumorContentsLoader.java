/*
 * Builds the humor page view from the post that HumorNotiManager picks out of the category config.
 * It sets the post's title, fetches its picture on a background thread, and adds a tap that hands
 * an ACTION_VIEW intent for the post's link to the action requester. With no post, the page shows
 * only the empty text, with no picture and no tap handler.
 */
package com.lantatix.fineadscreensdk.screen.loader.humor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.screen.loader.ConfigContentsLoader;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.RManager;

/**
 * The humor page: the post of the day from the category config, with its picture; a tap opens the
 * post.
 */
public class HumorContentsLoader extends ConfigContentsLoader {
    public HumorContentsLoader(Context context, String config) {
        super(context, config);
    }

    @Override
    public final View createView() {
        contentsView = RManager.getLayout(mContext, "fassdk_view_screen_humor");
        // Null when the config cannot be parsed or lists no post; getHumorData picks the entry by
        // day of year modulo the list size.
        final HumorData data = HumorNotiManager.getInstance().getHumorData(config);
        TextView title = contentsView.findViewById(RManager.getID(mContext, "tv_humor_title"));
        if (data == null) {
            title.setText(RManager.getText(mContext, "fassdk_contents_empty_text"));
            return contentsView;
        }
        title.setText(data.getHumorTitle());
        loadImage(mContext, (ImageView) contentsView.findViewById(RManager.getID(mContext, "iv_humor_image")), data.getHumorImageUrl());
        contentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // actionRequester is checked at tap time rather than at build time, so a requester
                // set after createView is still used.
                if (actionRequester != null) {
                    actionRequester.doUnlockClick(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getHumorUrl())), false);
                }
            }
        });
        return contentsView;
    }

    /** Downloads the picture off the main thread and sets it when it arrives. */
    public static void loadImage(final Context context, final ImageView view, final String url) {
        new Thread() {
            @Override
            public void run() {
                // Runs on the new thread; a null bitmap leaves the view unchanged, and view.post
                // moves setImageBitmap onto the thread that owns the view.
                final android.graphics.Bitmap bitmap = GraphicsUtil.getBitmap(context, url, 10000);
                if (bitmap != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }.start();
    }
}
