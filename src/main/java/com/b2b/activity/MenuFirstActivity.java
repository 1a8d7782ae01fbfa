/*
 * Shows a menu screen whose visible entries and title depend on the "status" string extra of the
 * launching intent, and opens the matching activity when an entry is tapped. onCreate inflates the
 * layout, lets xUtils fill the annotated view fields, registers the activity with
 * MyActivityManager, then calls initView. initView wires the click listeners and picks which
 * entries to show. Every tap goes through MyOnClikEvent, which chooses the target activity by view
 * id.
 */
package com.b2b.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.erp.app.MyActivityManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralmetec.pm.activity.R;

public class MenuFirstActivity extends Activity {


	@ViewInject(R.id.back_image)
	private ImageView back_image;
	@ViewInject(R.id.t_webview_title)
	private TextView t_title;

	// 我的采购单，我的调价
	@ViewInject(R.id.l_Purchase)
	private LinearLayout l_purchase;// 采购单
	@ViewInject(R.id.l_PurchaseChange)
	private LinearLayout l_purchaseChange;// 调价单
	@ViewInject(R.id.ly_PurNotice)
	private LinearLayout ly_PurNotice;  //采购通知单
	@ViewInject(R.id.l_Inquiry)
	private LinearLayout l_inquiry;// 我的报价
	@ViewInject(R.id.t_icon_tck)
	private TextView tv_icon_tck;

	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.tv_user_uu)
	private TextView tv_user_uu;

	@ViewInject(R.id.tv_left_erp)
	private TextView tv_left_erp;
	@ViewInject(R.id.tv_left_set)
	private TextView tv_left_set;
	@ViewInject(R.id.tv_left_exit)
	private TextView tv_left_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu_first);
		// Injection must follow setContentView so the @ViewInject fields resolve against the
		// inflated layout; initView dereferences them right after.
		ViewUtils.inject(this);
		MyActivityManager.getInstance().addActivity(this);
		initView();
	}

	public void initView() {
		l_purchase.setOnClickListener(new MyOnClikEvent());
		l_purchaseChange.setOnClickListener(new MyOnClikEvent());
		ly_PurNotice.setOnClickListener(new MyOnClikEvent());
		l_inquiry.setOnClickListener(new MyOnClikEvent());
		back_image.setOnClickListener(new MyOnClikEvent());
		tv_icon_tck.setVisibility(View.GONE);
		Intent intent=getIntent();
		// status is null when the extra is absent; calling equals on the literal handles that, and
		// since neither branch then runs, the layout's own visibilities and title stay.
		String status=intent.getStringExtra("status");
		if("我的单据".equals(status)){
			l_inquiry.setVisibility(View.GONE);
			ly_PurNotice.setVisibility(View.VISIBLE);
			l_purchaseChange.setVisibility(View.VISIBLE);
			l_purchase.setVisibility(View.VISIBLE);
			t_title.setText("我的单据");
		}else if("我的报价".equals(status)){
			l_inquiry.setVisibility(View.VISIBLE);
			ly_PurNotice.setVisibility(View.GONE);
			l_purchaseChange.setVisibility(View.GONE);
			l_purchase.setVisibility(View.GONE);
			t_title.setText("我的报价");
		}
		
	}

	/**
	 * Back and Menu are acted on, yet false is returned for every key, those two included.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			onBackPressed();
		if (keyCode == KeyEvent.KEYCODE_MENU)
			super.openOptionsMenu();
		return false;
	}

	/**
	 * A new instance is attached to each of the five views in initView; ids not listed fall to
	 * default and do nothing.
	 */
	public class MyOnClikEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				onBackPressed();
				break;
			case R.id.l_Purchase:
				// The intent is built from the application context, but startActivity runs on the
				// enclosing activity.
				Intent intentToPO = new Intent(getApplicationContext(),
						PurchaseActivity.class);
				startActivity(intentToPO);
				break;
			case R.id.l_PurchaseChange:
				Intent intentToPC = new Intent(getApplicationContext(),
						PurchaseChangeActivity.class);
				startActivity(intentToPC);
				break;
			case R.id.ly_PurNotice:
				Intent it_PN=new Intent(getApplicationContext(), PurchaseNoticeActivity.class);
				startActivity(it_PN);
				break;
			case R.id.l_Inquiry:
				Intent intentToIQ = new Intent(getApplicationContext(),
						InquiryActivity.class);
				startActivity(intentToIQ);
				break;			
			default:
				break;
			}
		}
	}

}
