// Stand-in for the ad SDK's full-screen ad manager: the real SDK is an outside ad service, not
// part of this project. It serves no ads and makes no network calls.
package com.fw.ttze.core;

import android.content.Context;

public class FwFSManager {

	public static void init(Context context, String appKey) {
	}
}
