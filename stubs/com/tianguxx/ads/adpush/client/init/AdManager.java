/*
 * 广告服务的替身（stand-in）：真正的广告SDK无法获得，这里只提供GameActivity调用的init，
 * 不显示也不请求任何广告。
 * Stand-in for the ad service's SDK, which no registry serves: only the init that
 * GameActivity calls, and it shows and fetches no ads.
 */
package com.tianguxx.ads.adpush.client.init;

import android.content.Context;

public class AdManager {
	public static void init(Context context) {
	}
}
