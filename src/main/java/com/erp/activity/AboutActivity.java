/*
 * Settings and about screen. initView wires the injected views, and onResume refreshes the push
 * key label and push checkbox from shared preferences. A single onClick handles back, cache
 * clearing, update checks, market rating, sharing, and opening the website in a web view activity.
 * Preferences are the shared state: the push checkbox writes isPush and registers or unregisters
 * push for the stored phone, while localVersion, erp_baseurl, erp_uu, push_id, user_password and
 * erp_master are only read here. onCreate must inject the views before initView runs, because
 * every listener is attached to an injected field.
 */
package com.erp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.erp.app.MyActivityManager;
import com.erp.util.Blowfish;
import com.erp.util.CommonUtil;
import com.erp.util.FileUtils;
import com.erp.util.MethodsCompat;
import com.erp.util.StringUtils;
import com.erp.util.ViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralmetec.pm.activity.R;
import com.ralmetec.pm.activity.WebViewLoadActivity;

import java.io.File;
import java.util.Date;

/**
 * 关于和设置
 */
public class AboutActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.text_app_name)
	private TextView tv_user_uu;
	@ViewInject(R.id.layout_update)
	private RelativeLayout layout_update;
	@ViewInject(R.id.layout_official_website)
	private RelativeLayout layout_official_website;
	@ViewInject(R.id.layout_comment)
	private RelativeLayout layout_comment;
	@ViewInject(R.id.layout_share)
	private RelativeLayout layout_share;
	@ViewInject(R.id.tv_cache_size)
	private TextView tv_cache_size;
	@ViewInject(R.id.layout_clear)
	private RelativeLayout layout_clear;
	@ViewInject(R.id.layout_push)
	private RelativeLayout layout_push;

	@ViewInject(R.id.tv_ipaddress)
	private TextView tv_erp_baserurl;
	@ViewInject(R.id.tv_icon_version)
	private TextView tv_icon_version;
	@ViewInject(R.id.iv_back_setting)
	private TextView iv_back;

	/**
	 * Indeterminate progress dialog reused by each update check; it is created in initView and
	 * dismissed by the update callback.
	 */
	private ProgressDialog dialog;
	@ViewInject(R.id.cb_push_set)
	private CheckBox cb_push_set;
	@ViewInject(R.id.tv_push_key)
	private TextView tv_push_key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_setting_sv);
		ViewUtils.inject(this); // 注入view和事件
		// Runs after injection because initView dereferences the injected fields; calling it
		// earlier would hit null views.
		initView();
	}

	public void initView() {
		iv_back.setOnClickListener(this);
		layout_clear.setOnClickListener(this);
		layout_update.setOnClickListener(this);
		layout_official_website.setOnClickListener(this);
		layout_comment.setOnClickListener(this);
		layout_share.setOnClickListener(this);
		// Shows the combined size computed by getCacheSize, or "0KB" when nothing is stored.
		tv_cache_size.setText(getCacheSize());
		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		// The version label comes from the private "setting" file and defaults to 0.0.1 when it
		// was never written.
		String localVersion = getSharedPreferences("setting", Context.MODE_PRIVATE).getString("localVersion", "0.0.1");
		tv_icon_version.setText(localVersion);
		String baseurl = CommonUtil.getSharedPreferences(this, "erp_baseurl");
		if (!StringUtils.isEmpty(baseurl)) {
			// Drops the first seven characters and ends at index 26 or the string's end: a
			// 40-character value shows characters 7 to 25, and a 20-character value shows
			// characters 7 to 19.
			tv_erp_baserurl.setText(baseurl.substring(7, Math.min(26, baseurl.length())));
		}
		// Only the literal text "null" selects the placeholder label; any other result is shown
		// wrapped as UAS(value).
		if ("null".equals(CommonUtil.getSharedPreferences(this,
				"erp_uu"))) {
			tv_user_uu.setText("UAS(未填写)");
		} else {
			tv_user_uu
					.setText("UAS("
							+ CommonUtil.getSharedPreferences(this,
									"erp_uu") + ")");
		}
		// Each toggle saves isPush first, then registers or unregisters push using the stored
		// user_phone.
		cb_push_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					CommonUtil.setSharedPreferences(AboutActivity.this,
							"isPush", true);
					ViewUtil.appRegisterPush(CommonUtil.getSharedPreferences(
							AboutActivity.this, "user_phone"));
				} else {
					CommonUtil.setSharedPreferences(AboutActivity.this,
							"isPush", false);
					ViewUtil.appUnRegisterPush(CommonUtil
							.getSharedPreferences(AboutActivity.this,
									"user_phone"));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		String pushId = CommonUtil.getSharedPreferences(this,
				"push_id");
		if (!StringUtils.isEmpty(pushId)) {
			tv_push_key.setText(pushId);
		} else {
			tv_push_key.setText("未注册");
		}
		// Defaults to checked when isPush was never saved. The listener from initView is already
		// attached, so setChecked fires it whenever the stored value differs from the box's
		// current state, which saves isPush again and reruns registration.
		if (CommonUtil.getSharedPreferencesBoolean(AboutActivity.this,
				"isPush", true)) {
			cb_push_set.setChecked(true);
		} else {
			cb_push_set.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_setting:
			onBackPressed();
			break;
		case R.id.layout_clear:
			// 清空缓存
			ViewUtil.clearAppCache(this);
			// The label is reset directly instead of recomputing getCacheSize.
			tv_cache_size.setText("0KB");
			break;
		case R.id.layout_update:
			// 检测更新
			dialog.setMessage("正在检查更新！");
			dialog.show();
			// The dialog closes only in onCheckComplete, so it stays up for the whole check.
			BDAutoUpdateSDK.uiUpdateAction(this, new UICheckUpdateCallback() {
				@Override
				public void onCheckComplete() {
					dialog.dismiss();
				}
			});
			break;
		case R.id.layout_comment:
			try {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				ViewUtil.ShowMessageTitle(this, "您的手机未安装任何应用市场！");
			}
			break;
		case R.id.layout_share:
			// Plain-text ACTION_SEND with a fixed message; the user picks the target app.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/*");
			sendIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"欢迎使用示例客户端！http://203.0.113.10:8001/artifactory/libs-release-local/com/uas/android/pm/0.1.19/pm-0.1.19.apk");
			startActivity(sendIntent);
			break;
		case R.id.layout_official_website:
			Intent it_website = new Intent(AboutActivity.this,
					WebViewLoadActivity.class);
			String password = getSharedPreferences("setting", Context.MODE_PRIVATE).getString("user_password", null);
			// When no password is stored, t and d stay null and are still passed as extras.
			String t = null;
			String d = null;
			if (password != null) {
				// d is the current time in milliseconds as text, and the Blowfish key is "00"
				// followed by d, so t changes on every click even for the same password; the
				// receiver gets d alongside t.
				d = new Date().getTime() + "";
				Blowfish bf = new Blowfish("00" + d);
				t = bf.encryptString(password);
			}
			String master = getSharedPreferences("setting", Context.MODE_PRIVATE).getString("erp_master", "");
			it_website.putExtra("t", t);
			it_website.putExtra("d", d);

			it_website.putExtra("p", "示例科技官网");
			it_website.putExtra("master", master);
			it_website.putExtra("url", "http://www.vendor.example/home/");
			startActivity(it_website);
			break;
		}
	}

	/**
	 * 获取应用程序缓存大小
	 */
	public String getCacheSize() {
		String cacheSize = "0KB";
		long fileSize = 0;
		File filesDir = getFilesDir();
		File cacheDir = getCacheDir();

		fileSize += FileUtils.getDirSize(filesDir);
		fileSize += FileUtils.getDirSize(cacheDir);
		// 2.2版本才有将应用缓存转移到sd卡的功能
		if (MyActivityManager.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
			File externalCacheDir = MethodsCompat
					.getExternalCacheDir(AboutActivity.this);
			fileSize += FileUtils.getDirSize(externalCacheDir);
		}
		// A zero total keeps the "0KB" default instead of formatting zero.
		if (fileSize > 0) {
			cacheSize = FileUtils.formatFileSize(fileSize);
		}
		return cacheSize;
	}
}
