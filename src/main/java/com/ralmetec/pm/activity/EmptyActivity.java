/*
 * An Activity with no layout of its own whose only behaviour is sending the Back key to a
 * DoubleClickExitHelper, which decides whether the press exits. All other keys go to the default
 * Activity handling.
 */
package com.ralmetec.pm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.erp.util.DoubleClickExitHelper;

/**
 * 空Activity
 */
public class EmptyActivity extends Activity{
	
	private DoubleClickExitHelper mDoubleClickExitHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return mDoubleClickExitHelper.onKeyDown(keyCode, event);
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
