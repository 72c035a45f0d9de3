/*
 * Records the id and name extras of each "ACTION_PLAY" broadcast in static fields, so other code
 * can read the last values received.
 */
package com.syremex.xiuman.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyPlayReceiver extends BroadcastReceiver{

    public static String name;
	public static String id;
	

	@Override
	public void onReceive(Context context,Intent intent) {
		
		 if (intent.getAction().equals("ACTION_PLAY")) {
			id =intent.getStringExtra("id");
			name =intent.getStringExtra("name");
		}
		 
	}


}
