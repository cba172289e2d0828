package com.pelrivik.todo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.api.FineScreenConfigurator;
import com.lantatix.fineadscreensdk.external.ExtShareAdapter;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

public class ShareAppAdapter extends ExtShareAdapter {
	/**
	 * Used both for resource lookups and for starting the chooser activity.
	 */
	private final Context mContext;

	public ShareAppAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 추천하기
	 */
	@Override
	public void showShare() {
		try {
			// 추천하기
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);

			String appName = "[" + RManager.getText(mContext, "app_name") + "]";

			String subject = String.format(RManager.getText(mContext, "fassdk_title_recommend"), appName);
			StringBuffer msg = new StringBuffer("");

			if (TextUtils.isEmpty(RManager.getText(mContext, "app_msg_recommend_detail" + 2))) {
				msg.append(RManager.getText(mContext, "app_msg_recommend_detail" + 1)).append("\n");
			} else {
				msg.append("\ud83d\udc95").append(RManager.getText(mContext, "app_msg_recommend_detail" + 1));
				msg.append("\n\n").append("\ud83d\udc95").append(RManager.getText(mContext, "app_msg_recommend_detail" + 2));
			}

            FineScreenConfigurator configurator = FineScreenConfigurator.getConfigurator(mContext);
            String marketUrl = configurator.getMarketUrl();

			msg.append("\n").append(RManager.getText(mContext, "app_msg_recommend_detail" + 3)).append("\n").append(marketUrl);

			intent.putExtra(Intent.EXTRA_TEXT, msg.toString());
			intent.setType("text/plain");
			mContext.startActivity(Intent.createChooser(intent, subject));
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}
}
