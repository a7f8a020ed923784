// Stand-in for the ad SDK's interstitial manager: the real SDK is an outside ad service, not part
// of this project. It serves no ads and makes no network calls.
package com.fw.ttze.core;

import android.content.Context;

public class FwIManager {

	public static void init(Context context, String appKey) {
	}

	public static void show(Context context) {
	}
}
