/*
 * Gathers the app's login flow. A dialog collects the address, phone and password, stores them
 * along with the address history, and calls login. login posts to the ERP server on a worker
 * thread and hands the parsed answer to loginResult on the main thread. loginResult writes the
 * session values into the "setting" preferences, sets erp_login and b2b_login, and broadcasts
 * com.app.home.update. LoginTask and ShowNOCookieTitle reuse the same login path: the first after
 * the user picks among stored addresses, the second with the stored credentials and account set.
 * The rest are small helpers for message dialogs, toasts, emptying cache folders and push
 * registration.
 */
package com.erp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.erp.app.MyActivityManager;
import com.erp.model.HistoryIpAddress;
import com.mobile.pm.net.HttpClient;
import com.mobile.pm.service.HistoryIPService;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录对话框、登录、提示和推送注册
 */
public class ViewUtil {
	/**
	 * Context set by the screens that use it; in this class it is read only by appContext, which
	 * takes its application context.
	 */
	public static Context ct;

	private static final String B2B_LOGIN_URL = "http://www.b2b-portal.example/mobile/login";
	private static final String HISTORY_TABLE = "HistoryIpAddress";
	/**
	 * The columns match the two fields of HistoryIpAddress.
	 */
	private static final String HISTORY_SQL = "CREATE TABLE HistoryIpAddress (id integer primary key autoincrement, ipString varchar(150))";

	/**
	 * 登录地址历史记录
	 */
	private static HistoryIPService getHistoryService(Context context) {
		// Every method here reaches the address history through this call, with the same database
		// name, create statement and table name.
		return HistoryIPService.getInstance(context, "myerp.db", HISTORY_SQL, HISTORY_TABLE);
	}

	/**
	 * 登录对话框：服务器地址、手机号、密码
	 */
	public static void ShowBasicNoTitle(final Context context) {
		final HistoryIPService history = getHistoryService(context);
		List<String> ips = new ArrayList<String>();
		// Past addresses feed the address field's drop-down; an empty history just gives no
		// suggestions.
		for (HistoryIpAddress ip : history.findList()) {
			ips.add(ip.getIpString());
		}

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final AutoCompleteTextView et_address = new AutoCompleteTextView(context);
		et_address.setHint("服务器地址，如 http://127.0.0.1:8080/ERP/");
		et_address.setSingleLine(true);
		// Suggestions appear from the first typed character.
		et_address.setThreshold(1);
		et_address.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, ips));
		final EditText et_phone = new EditText(context);
		et_phone.setHint("手机号");
		et_phone.setSingleLine(true);
		et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		final EditText et_password = new EditText(context);
		et_password.setHint("密码");
		et_password.setSingleLine(true);
		et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(et_address);
		layout.addView(et_phone);
		layout.addView(et_password);
		// The last phone used is filled in; the password field always starts empty.
		String phone = CommonUtil.getSharedPreferences(context, "user_phone");
		if (phone != null) {
			et_phone.setText(phone);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		// 监听在show()之后替换，输入不全时对话框不关闭
		builder.setPositiveButton("登录", null);
		final AlertDialog dialog = builder.create();
		dialog.show();
		// getButton gives the button only once the dialog is shown, so this has to follow show().
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String address = et_address.getText().toString().trim();
				String phone = et_phone.getText().toString().trim();
				// Address and phone are trimmed, but the password is taken as typed, so spaces in
				// it are kept.
				String password = et_password.getText().toString();
				// Each check shows a toast naming the first empty field and returns with the
				// dialog still open.
				if (StringUtils.isEmpty(address)) {
					ToastMessage(context, "请输入服务器地址");
					return;
				}
				if (StringUtils.isEmpty(phone)) {
					ToastMessage(context, "请输入手机号");
					return;
				}
				if (StringUtils.isEmpty(password)) {
					ToastMessage(context, "请输入密码");
					return;
				}
				if (!address.endsWith("/")) {
					address = address + "/";
				}
				// Later logins reuse these values: LoginTask's choice overwrites erp_baseurl, and
				// ShowNOCookieTitle reads user_phone and user_password.
				CommonUtil.setSharedPreferences(context, "erp_baseurl", address);
				CommonUtil.setSharedPreferences(context, "user_phone", phone);
				CommonUtil.setSharedPreferences(context, "user_password", password);
				// The address is added only when findListByKey returns an empty list for it, so
				// repeated logins to one address add no second row here.
				if (history.findListByKey(address).isEmpty()) {
					history.save(new HistoryIpAddress(address));
				}
				// The dialog closes before login; the outcome arrives later as a toast.
				dialog.dismiss();
				login(context, phone, password);
			}
		});
	}

	/**
	 * 登录地址切换：有两个以上历史地址时先选择地址，再登录
	 */
	public static void LoginTask(final String phone, final String password, final Context context) {
		List<HistoryIpAddress> list = getHistoryService(context).findList();
		// With zero or one stored address there is nothing to choose, so login uses the
		// erp_baseurl already stored.
		if (list.size() < 2) {
			login(context, phone, password);
			return;
		}
		final String[] ips = new String[list.size()];
		for (int i = 0; i < ips.length; i++) {
			ips[i] = list.get(i).getIpString();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择登录地址");
		builder.setItems(ips, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The choice is stored before the call because login reads the base address from
				// preferences, not from a parameter.
				CommonUtil.setSharedPreferences(context, "erp_baseurl", ips[which]);
				login(context, phone, password);
			}
		});
		builder.show();
	}

	/**
	 * ERP登录，答复中有B2B账号时再登录B2B平台；网络请求在工作线程，结果在主线程处理
	 */
	private static void login(Context context, String phone, String password) {
		// No master is passed, so the request leaves it out.
		login(context, phone, password, null);
	}

	/**
	 * @param master 账套（login.action的可选参数），null时为用户的默认账套
	 */
	private static void login(final Context context, final String phone, final String password, final String master) {
		// A main-looper Handler is needed because loginResult shows toasts and sends broadcasts on
		// the UI thread, while the request runs on the worker thread below.
		final Handler handler = new Handler(Looper.getMainLooper());
		// Built on the calling thread from the stored base address, before the worker starts.
		final String url = Constants.getAppBaseUrl(context) + "mobile/login.action";
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> erp = null;
				Map<String, Object> b2b = null;
				try {
					HttpClient hClient = new HttpClient();
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", phone);
					params.put("password", password);
					// master is sent only when one is given; ShowNOCookieTitle passes the stored
					// one.
					if (master != null) {
						params.put("master", master);
					}
					erp = FlexJsonUtil.fromJson(hClient.sendPostRequest(url, params));
					// B2B login is tried only when success is the Boolean true and the answer
					// carries b2buu. That value becomes the B2B username, with the same password.
					if (Boolean.TRUE.equals(erp.get("success")) && erp.get("b2buu") != null) {
						Map<String, String> b2bParams = new HashMap<String, String>();
						b2bParams.put("username", String.valueOf(erp.get("b2buu")));
						b2bParams.put("password", password);
						// A B2B failure is caught here, so b2b stays null without failing the ERP
						// login.
						try {
							b2b = FlexJsonUtil.fromJson(hClient.sendPostRequest(B2B_LOGIN_URL, b2bParams));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception in the ERP request or its parsing leaves erp null, which
					// loginResult reports as a network failure.
					erp = null;
				}
				// Final copies so the posted Runnable can read them.
				final Map<String, Object> erpResult = erp;
				final Map<String, Object> b2bResult = b2b;
				handler.post(new Runnable() {
					@Override
					public void run() {
						loginResult(context, erpResult, b2bResult);
					}
				});
			}
		}).start();
	}

	private static void loginResult(Context context, Map<String, Object> erp, Map<String, Object> b2b) {
		if (erp == null) {
			ToastMessage(context, "网络连接失败");
			return;
		}
		if (Boolean.TRUE.equals(erp.get("success"))) {
			// putString removes keys the answer lacks, so no value from an earlier login survives
			// a successful one.
			CommonUtil.setSharedPreferences(context, "erp_login", true);
			putString(context, "sessionId", erp.get("sessionId"));
			putString(context, "erp_username", erp.get("emcode"));
			putString(context, "erp_master", erp.get("master"));
			putString(context, "Master_ch", erp.get("mastername"));
			putString(context, "erp_commpany", erp.get("company"));
			// Unlike putString, String.valueOf stores a missing uu as the text "null" instead of
			// removing the key.
			CommonUtil.setSharedPreferences(context, "erp_uu", String.valueOf(erp.get("uu")));
			putString(context, "b2b_uu", erp.get("b2buu"));
			// 没有B2B账号或B2B登录失败时，B2B为未登录
			boolean b2bLogin = b2b != null && Boolean.TRUE.equals(b2b.get("success"));
			if (b2bLogin) {
				// The B2B session id is kept in MyActivityManager, where HttpClient reads it for
				// the JSESSIONID cookie.
				MyActivityManager.getInstance().setJSESSION_B2B(String.valueOf(b2b.get("sessionId")));
			}
			CommonUtil.setSharedPreferences(context, "b2b_login", b2bLogin);
			// The "falg" extra set to "ERP" marks the successful case; the failure branch sends
			// the same action without it.
			context.sendBroadcast(new Intent("com.app.home.update").putExtra("falg", "ERP"));
			ToastMessage(context, "登录成功");
		} else {
			CommonUtil.setSharedPreferences(context, "erp_login", false);
			// 不带falg：我的页面按存储的状态更新，首页重新加载
			context.sendBroadcast(new Intent("com.app.home.update"));
			// The server's reason is shown when present, otherwise a generic failure text.
			Object reason = erp.get("reason");
			ToastMessage(context, reason == null ? "登录失败" : reason.toString());
		}
	}

	/** 登录答复中没有的值清除已存储的值 */
	private static void putString(Context context, String key, Object value) {
		if (value != null) {
			CommonUtil.setSharedPreferences(context, key, value.toString());
		} else {
			CommonUtil.clearSharedPreferences(context, key);
		}
	}

	/**
	 * B2B会话缺失或过期：重新登录
	 */
	public static void ShowNOCookieTitle(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("B2B会话已过期，请重新登录");
		builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Logs in again with the stored phone, password and account set. A key never
				// stored reads as null: login omits a null master, and HttpClient sends a null
				// phone or password as an empty value.
				login(context, CommonUtil.getSharedPreferences(context, "user_phone"),
						CommonUtil.getSharedPreferences(context, "user_password"),
						CommonUtil.getSharedPreferences(context, "erp_master"));
			}
		});
		builder.show();
	}

	public static void ShowMessageTitle(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(message);
		// A null listener just closes the dialog.
		builder.setPositiveButton("确定", null);
		builder.show();
	}

	/**
	 * Needs a thread with a Looper; login results reach here through the main-thread Handler.
	 */
	public static void ToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 清除应用缓存：文件目录、缓存目录和外部缓存目录的内容
	 */
	public static void clearAppCache(Context context) {
		// Each folder is emptied but kept. The external one is null when that storage is
		// unavailable, and deleteContents returns early for it.
		deleteContents(context.getFilesDir());
		deleteContents(context.getCacheDir());
		deleteContents(MethodsCompat.getExternalCacheDir(context));
	}

	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Sub-folders are emptied first because File.delete does not remove a folder that
			// still has entries.
			if (file.isDirectory()) {
				deleteContents(file);
			}
			// The result of delete is ignored, so a file that cannot be removed stays in place.
			file.delete();
		}
	}

	/**
	 * ct is set only by some screens (ViewPagerActivity when a phone is stored, the address switch);
	 * without it the running application stands in, so About and 注销账号 work on a fresh start too.
	 */
	private static Context appContext() {
		return ct != null ? ct.getApplicationContext() : MyActivityManager.getInstance();
	}

	/**
	 * 注册推送，返回的token存为push_id
	 */
	public static void appRegisterPush(String phone) {
		// The callback stores the returned token under push_id; a failure is ignored and leaves
		// any earlier push_id in place.
		final Context context = appContext();
		XGPushManager.registerPush(context, phone, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				CommonUtil.setSharedPreferences(context, "push_id", String.valueOf(data));
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
			}
		});
	}

	public static void appUnRegisterPush(String phone) {
		// Both outcomes are ignored, and push_id stays stored.
		XGPushManager.unregisterPush(appContext(), new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
			}
		});
	}
}
