/*
 * Handles a broadcast by printing 123 to standard output, without reading the intent.
 */
package com.syremex.xiuman.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println(123);
	}
}
