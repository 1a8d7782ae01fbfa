package com.erp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralmetec.pm.activity.R;

/**
 * 发起流程: the first commit gives only its name, so it shows its title (the manifest label) and a
 * back button. The other screens that the code only names extend it.
 */
public class ProcessActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_title_only);
		((TextView) findViewById(R.id.tv_top_back_title)).setText(getTitle());
		findViewById(R.id.iv_back_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
