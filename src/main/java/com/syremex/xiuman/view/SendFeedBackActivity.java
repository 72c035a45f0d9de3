/*
 * Submits user feedback to a server. A click checks that both text fields hold non-blank text,
 * shows a progress dialog and starts a worker thread that runs Send. Send posts the device id,
 * message and contact as the "add" action of "feedBack" through HTTPtools and reduces the reply to
 * a code of 1 or 2. The code goes back through mHandler, which dismisses the dialog, shows a toast
 * and, on success, clears the fields and closes the screen.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syremex.xiuman.entity.ActionValue;
import com.syremex.xiuman.online.util.HTTPtools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 提交用户反馈
 */
public class SendFeedBackActivity extends Activity {
	/**
	 * Set to this activity in onCreate and used inside the anonymous classes to finish it or as a
	 * toast context.
	 */
	SendFeedBackActivity _this;
	private Button btnSubmit;
	private EditText etMsgValue,etContactValue;
	
	private ProgressDialog pdProgress;
	
	/**
	 * Created with the no-argument constructor while the activity is being built, so it is tied to
	 * that thread's Looper and handleMessage runs there, where the views and dialog can be
	 * touched.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// 1 is success and 2 is failure, the only codes Send returns; any other value is
			// ignored and the dialog stays open.
			case 1:
				pdProgress.dismiss();
				etMsgValue.setText("");
				etContactValue.setText("");
				
				Toast.makeText(SendFeedBackActivity.this, "反馈发送成功", 3000).show();
				_this.finish();
				break;
			case 2:
				pdProgress.dismiss();
				Toast.makeText(SendFeedBackActivity.this, "反馈发送失败", 3000).show();
				break;
			}
		}
		
	};
	
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			// run executes on the worker thread started by the click; the network call's result
			// becomes the message code.
			Message m = new Message();
			m.what=Send();
			mHandler.sendMessage(m);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_feedback);
		_this=this;
		
		btnSubmit=(Button)findViewById(R.id.send_feedback_btn_submit);
		etMsgValue=(EditText)findViewById(R.id.send_feedback_et_message_value);
		etContactValue=(EditText)findViewById(R.id.send_feedback_et_contact_value);
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields are trimmed before the length check, so input made only of spaces
				// counts as empty and triggers the toast instead of a request.
				if((etMsgValue.getText().toString().trim().length()>0)&&(etContactValue.getText().toString().trim().length()>0)){
					
					// A new dialog is made for each submit, and the handler dismisses the one
					// stored last.
					pdProgress=new ProgressDialog(SendFeedBackActivity.this);
					
					pdProgress.setTitle("请稍后");
					pdProgress.setMessage("正在提交反馈信息");
					pdProgress.show();

				
					Thread t=new Thread(mRunnable);
					t.start();
					
				}else{
					Toast.makeText(_this, "请不要留空", 3000).show();
				}
				
			}
		});
	}
	/**
	 * Returns 1 only when the reply is present and its result string equals "200"; a null reply or
	 * any other result gives 2.
	 */
	private int Send(){
		int result=0;
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		TelephonyManager tm=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony device id is sent under the parameter name imei alongside the two field
		// values.
		params.add(new BasicNameValuePair("imei", tm.getDeviceId()));
		params.add(new BasicNameValuePair("content", etMsgValue.getText().toString()));
		params.add(new BasicNameValuePair("contact", etContactValue.getText().toString()));
		ActionValue value=HTTPtools.invoke("feedBack","add", params); 
		if(null!=value){
			System.out.println(value.getResult());
			if(value.getResult().equals("200")){
				result=1;
			}else{
				result=2;
			}
		}else{
			result=2;
		}
		return result;
	}
}
