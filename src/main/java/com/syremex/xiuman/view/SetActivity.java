/*
 * Shows a four-entry settings list and reacts to taps by position. The "about" entry opens an
 * AlertDialog built from a custom layout whose button cancels it. The feedback entry hides the
 * soft keyboard and shows a Dialog with the dialogmenu style and the set_fankui_view layout. The
 * other two entries do nothing when tapped.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.syremex.xiuman.adapter.SetListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetActivity extends Activity{
	private ListView listView;
	/**
	 * Order must match the position constants below: index 0 to 3 is the list position handled in
	 * the switch.
	 */
	private String[] names={"版本更新","自动获取专辑图","关于","反馈"};
	private static final int VERSIONUPDATE=0;
	private static final int AUTOGETALBUMIMAGE=1;
	private static final int ABOUT=2;
	private static final int FANGKUI=3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set);
		init();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				switch (position) {
				// Both of the first two positions end the switch without any action.
				case VERSIONUPDATE:
					break;
				case AUTOGETALBUMIMAGE:
					break;
				case ABOUT:
					AlertDialog.Builder aboutbuilder=new AlertDialog.Builder(SetActivity.this);
					View aboutView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.about_dialog_view, null);
					Button btn=(Button)aboutView.findViewById(R.id.about_btn);
					// The dialog is kept in a final variable so the button's anonymous listener
					// can cancel it.
					final AlertDialog aboutdialog = aboutbuilder.setView(aboutView).create();
					aboutdialog.show();
					btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							aboutdialog.cancel();
						}
					});
					break;
				case FANGKUI:
					//反馈
					LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
					// 关闭输入法界面
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					// 确定弹出菜单界面
					Dialog dialog = new Dialog(SetActivity.this, R.style.dialogmenu);
					View view = inflater.inflate(R.layout.set_fankui_view, null);
					dialog.setContentView(view);
					dialog.show();
					break;
				}	
				
			}
		});
	}
	
	/**
	 * Binds the list to its adapter and hides the vertical scroll bar; onCreate calls this before
	 * adding the click listener.
	 */
	public void init(){
		
		listView=(ListView)findViewById(R.id.set_listView);
		listView.setAdapter(new SetListViewAdapter(this, getData()));
		listView.setVerticalScrollBarEnabled(false);
	}
	
	/**
	 * One map per name under the key "name", in array order, so an entry's list index is its
	 * position in the switch.
	 */
	public List<Map<String,Object>> getData(){
		List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
		for(int i=0;i<names.length;i++){
			Map<String, Object> map=new HashMap<String,Object>();
			map.put("name", names[i]);
			list.add(map);
		}
		return list;
	}
}
