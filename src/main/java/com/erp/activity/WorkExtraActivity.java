package com.erp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralmetec.pm.activity.R;

/**
 * 加班申请: the first commit gives only its name, so it shows its title and a back button.
 */
public class WorkExtraActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_title_only);
		((TextView) findViewById(R.id.tv_top_back_title)).setText("加班申请");
		findViewById(R.id.iv_back_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
