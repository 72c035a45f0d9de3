/*
 * Shows a splash screen, records launch statistics in the "AppInfo" preferences, and after 3000 ms
 * opens MainActivity and finishes itself.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import java.util.Calendar;

public class LoadActivity extends Activity {
	private SharedPreferences sp;
	public void onCreate(Bundle savedInstanceState) {
		//无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load);

		updateLaunchTime();
		String version ="";
		
		System.out.println(version);
		
		Handler handler = new Handler();  
        handler.postDelayed(myRunnable,3000);  
	}
	
	private Runnable myRunnable = new Runnable() {  
	    public void run() {  
	       Intent intent = new Intent(LoadActivity.this, MainActivity.class);
       	  startActivity(intent);
	      LoadActivity.this.finish();
	  
	   } 
	};  
	   /**
     * 记录软件启动次数，并且从首次进入开始计数
     */
    private void updateLaunchTime() {
    	sp=getSharedPreferences("AppInfo", MODE_PRIVATE);
    	 Editor editor =sp.edit();
    	 // A missing value reads as 0, so this flag is written once and then left alone.
    	 if(sp.getInt("IsActived", 0)==0){
    		editor.putInt("IsActived", 1);
    	 }
        // Only the first launch's time is ever stored.
        if (sp.getLong("StartDate", 0) == 0){
            editor.putLong("StartDate", Calendar.getInstance().getTimeInMillis());
        }
        // A missing counter becomes 1; otherwise it grows by one, e.g. 3 becomes 4.
        if (sp.getInt("LaunchTimes", 0) == 0){
            editor.putInt("LaunchTimes", 1);
        }
        else{
            editor.putInt("LaunchTimes", sp.getInt("LaunchTimes", 0) + 1);
        }
         // commit writes synchronously, so the reads below see the new values.
         editor.commit();
         long startDate = sp.getLong("StartDate", 0);
		int count =  sp.getInt("LaunchTimes", 0);
		System.out.println(count);
		System.out.println(startDate);
    }


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
