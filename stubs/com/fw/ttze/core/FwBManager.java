// Stand-in for the ad SDK's banner manager: the real SDK is an outside ad service, not part of
// this project. It serves no ads and makes no network calls; the banner slot shows a plain label.
package com.fw.ttze.core;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FwBManager {

	public static void init(Context context, String appKey) {
	}

	public static void loadBannerAD(Activity activity, LinearLayout layout) {
		TextView banner = new TextView(activity);
		banner.setText("AD");
		layout.addView(banner);
	}
}
