package com.erp.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ralmetec.pm.activity.R;

/**
 * 统计 (tab 1): the first commit gives it no content, only its title.
 */
public class StatisMenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_statis);
	}
}
