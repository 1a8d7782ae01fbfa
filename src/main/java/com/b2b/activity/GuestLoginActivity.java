package com.b2b.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.erp.activity.UserTabSvActivity;
import com.erp.util.StringUtils;
import com.erp.util.ViewUtil;
import com.ralmetec.pm.activity.R;

/**
 * 意见反馈：输入邮箱地址，通过邮件应用发送反馈
 */
public class GuestLoginActivity extends Activity implements View.OnClickListener {
	private EditText et_feedback_mail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guest_feedback);
		et_feedback_mail = (EditText) findViewById(R.id.et_feedback_mail);
		Button btn_send = (Button) findViewById(R.id.btn_feedback_send);
		TextView iv_back = (TextView) findViewById(R.id.iv_back_setting);
		btn_send.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_feedback_send:
			String mail = et_feedback_mail.getText().toString().trim();
			if (StringUtils.isEmpty(mail)) {
				ViewUtil.ToastMessage(this, "请输入邮箱地址");
			} else {
				UserTabSvActivity.mailContact(this, mail);
			}
			break;
		case R.id.iv_back_setting:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
