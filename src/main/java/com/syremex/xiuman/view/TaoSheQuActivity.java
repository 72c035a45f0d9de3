/*
 * Shows the community screen and finds its option rows after setContentView. Only the
 * remember-password row and the sina row get a click listener: the first sets a fixed image on its
 * icon, the second shows a short message.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syremex.xiuman.view.R;

public class TaoSheQuActivity extends Activity {
	private LayoutInflater inflate;

	private TaoSheQuActivity _this;
	private LinearLayout remeber;
	private LinearLayout remPass;

	private LinearLayout sinaIN;

	private LinearLayout baoruanIn;
	private LinearLayout showmIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tao_shequ_view);
		_this = this;
		inflate = LayoutInflater.from(_this);
		initView();
	}

	public void initView() {
		remeber = (LinearLayout) findViewById(R.id.shequ_remeber_passWord);
		// Each row receives its own listener instance; onClick tells them apart by view ID.
		remeber.setOnClickListener(new LayoutOclickListener());

		remPass = (LinearLayout) findViewById(R.id.shequ_remeber_outa);

		sinaIN = (LinearLayout) findViewById(R.id.shequ_sina_in);
		sinaIN.setOnClickListener(new LayoutOclickListener());
	
		baoruanIn=(LinearLayout) findViewById(R.id.shequ_baoruan_in);
		
		showmIn=(LinearLayout)findViewById(R.id.shequ_showm_in);

	}

	class LayoutOclickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 是否记住密码
			case R.id.shequ_remeber_passWord:
				ImageView imageView = (ImageView) remeber
						.findViewById(R.id.shequ_remeber_image);
				// Always sets the same drawable, so repeated clicks leave the icon unchanged
				// rather than toggling it.
				imageView.setImageResource(R.drawable.shequ_rem);
				break;

			case R.id.shequ_sina_in:
				Toast.makeText(_this, "新浪登录", 3000).show();
				break;
			}

		}

	}
}
