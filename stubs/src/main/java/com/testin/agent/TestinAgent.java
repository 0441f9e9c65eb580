/* Stand-in for a crash-reporting service's TestinAgent, written for this project from its callers: init does nothing. */
package com.testin.agent;

import android.content.Context;

public class TestinAgent {
	public static void init(Context context, String appKey, String channel) {
	}
}
