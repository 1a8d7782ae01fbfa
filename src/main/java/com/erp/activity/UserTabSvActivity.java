/*
 * Shows the user's ERP and B2B login status on a settings screen, and lets the user switch the ERP
 * account set (master), sign out, quit or open other screens. updateStatus reads the login state
 * from shared preferences when the screen starts and whenever a "com.app.home.update" broadcast
 * arrives whose falg is not "home". getChinaMaster and changeMaster both fetch account-set lists
 * from the getAllMasters endpoint on background threads. Their results return through handler as
 * message codes 1 (show the picker), 3 (refresh the Chinese set name) and 4 (failure). Picking a
 * set calls Login, whose reply comes back as code 2; that stores the new session and set and
 * broadcasts with falg "home", so this screen's own receiver skips a refresh.
 */
package com.erp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.b2b.activity.GuestLoginActivity;
import com.erp.app.MyActivityManager;
import com.erp.base.BaseAcivity;
import com.erp.model.Master;
import com.erp.util.CommonUtil;
import com.erp.util.Constants;
import com.erp.util.FlexJsonUtil;
import com.erp.util.StringUtils;
import com.erp.util.ViewUtil;
import com.erp.view.MasterDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mobile.pm.net.HttpClient;
import com.ralmetec.pm.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息类
 */
public class UserTabSvActivity extends BaseAcivity implements View.OnClickListener {

	@ViewInject(R.id.layout_about)
	private RelativeLayout about;
	@ViewInject(R.id.layout_username)
	private RelativeLayout layout_username;
	@ViewInject(R.id.layout_account)
	private RelativeLayout layout_account;
	@ViewInject(R.id.layout_ip_address)
	private RelativeLayout layout_ip_address;
	@ViewInject(R.id.layout_b2b)
	private RelativeLayout b2b;
	@ViewInject(R.id.layout_notification)
	private RelativeLayout layout_notification;
	@ViewInject(R.id.layou_import_welcome)
	private RelativeLayout layou_import_welcome;
	@ViewInject(R.id.layout_advice_feedback)
	private RelativeLayout layout_advice_feedback;
	@ViewInject(R.id.layout_exit)
	private Button layout_exit;
	@ViewInject(R.id.layout_login)
	private Button layout_login;
	@ViewInject(R.id.tv_username_dispaly)
	private TextView tv_username_dispaly;// 用户名称显示
	@ViewInject(R.id.tv_account_dispaly)
	private TextView tv_account_dispaly;// 账号显示
	@ViewInject(R.id.tv_status_b2b)
	private TextView tv_status_b2b;// B2b登录显示
	@ViewInject(R.id.tv_status_erp)
	private TextView tv_status_erp;// ERP登录显示
	@ViewInject(R.id.tv_ip_address_dispaly)
	private TextView tv_ip_address_dispaly;// 当前公司地址显示
	@ViewInject(R.id.sv_user_layout)
	private ScrollView sv_user_layout;// 滚动
	public MaterialDialog mdProcessDialog;
	public MasterDialog mDialog;

	@Override
	public void initData() {
		updateStatus();
	}

	@Override
	public void initView() {
		setContentView(R.layout.act_user_tab_sv);
		
		// Fills the @ViewInject fields from the layout just set, so it must follow setContentView
		// and come before any listener below touches those fields.
		ViewUtils.inject(this);
		
		about.setOnClickListener(this);
		layout_username.setOnClickListener(this);
		layout_account.setOnClickListener(this);
		layout_ip_address.setOnClickListener(this);
		layout_notification.setOnClickListener(this);
		layou_import_welcome.setOnClickListener(this);
		layout_advice_feedback.setOnClickListener(this);
		layout_exit.setOnClickListener(this);
		layout_login.setOnClickListener(this);
		
		// 登录状态更新
		IntentFilter LoginFilter = new IntentFilter();
		LoginFilter.addAction("com.app.home.update");
		// Paired with unregisterReceiver in onDestroy; registering again without that call would
		// leak the receiver.
		registerReceiver(updateLoginState, LoginFilter);
		
		mdProcessDialog = new MaterialDialog.Builder(UserTabSvActivity.this).title("登录")
				.content("登录验证中，请稍等...").progress(true, 0).progressIndeterminateStyle(false).build();
		// Shows the cached Chinese set name at once; getChinaMaster then replaces it with the
		// server's name for the stored erp_master, if one matches.
		if(!StringUtils.isEmpty(CommonUtil.getSharedPreferences(UserTabSvActivity.this, "Master_ch"))){
			tv_account_dispaly.setText(CommonUtil.getSharedPreferences(UserTabSvActivity.this, "Master_ch"));
		}
		getChinaMaster();
	}

	// ScrollView 滚动
	public void initScrollView() {
		// Snaps the view to wherever a fling comes to rest: after the finger lifts, the scroll
		// position is polled until it stops changing.
		sv_user_layout.setOnTouchListener(new android.view.View.OnTouchListener() {
			private int lastY = 0;
			private final static int TOUCH_EVENT_ID = 1;

			Handler handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == TOUCH_EVENT_ID) {
						// Example: the finger lifts at scrollY 300. Five milliseconds later
						// scrollY is 340, which differs from lastY, so the handler posts again and
						// sets lastY to 340. The next poll also reads 340, so handleStop runs.
						if (lastY == scroller.getScrollY()) {
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(handler.obtainMessage(TOUCH_EVENT_ID, scroller), 5);
							lastY = scroller.getScrollY();
						}
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.sendMessageDelayed(handler.obtainMessage(TOUCH_EVENT_ID, v), 5);
				}
				// Returning false leaves the event to the ScrollView, so normal scrolling and
				// flinging still happen.
				return false;
			}

			private void handleStop(Object view) {
				ScrollView scroller = (ScrollView) view;
				scroller.scrollTo(0, lastY);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_ip_address:// 登录地址切换
			// Login is re-run with the stored phone and password only when the ERP flag is set;
			// otherwise ShowBasicNoTitle is shown, as for the other actions below that need a
			// login.
			if (CommonUtil.getSharedPreferencesBoolean(UserTabSvActivity.this, "erp_login")) {
				ViewUtil.ct = UserTabSvActivity.this;
				ViewUtil.LoginTask(CommonUtil.getSharedPreferences(ct, "user_phone"),
						CommonUtil.getSharedPreferences(ct, "user_password"), ct);
			}else{
				ViewUtil.ShowBasicNoTitle(ct);
			}
			break;
		case R.id.layout_account:// 账套切换
			AlertDialog.Builder builder = new android.app.AlertDialog.Builder(UserTabSvActivity.this);
			builder.setTitle("您需要切换账套吗？");
			builder.setPositiveButton("切换", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// changeMaster is started only when a base URL is stored, because that URL
					// prefixes the request.
					if(!StringUtils.isEmpty(Constants.getAppBaseUrl(ct))){
						changeMaster();
					}else{
						ViewUtil.ShowBasicNoTitle(ct);
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			builder.show();
			break;
		case R.id.layout_notification:
			Intent it_scale = new Intent(UserTabSvActivity.this, ConfigMenuActivity.class);
			startActivity(it_scale);
			break;
		case R.id.layou_import_welcome:
			createDialogQuickScan();
			break;
		case R.id.layout_advice_feedback:// 意见反馈
			if (CommonUtil.getSharedPreferencesBoolean(ct, "erp_login")) {
				Intent intent = new Intent(UserTabSvActivity.this, GuestLoginActivity.class);
				startActivity(intent);
			}else{
				ViewUtil.ShowBasicNoTitle(ct);
			}
			break;
		case R.id.layout_about:// 关于
			startActivity(new Intent(UserTabSvActivity.this,
					AboutActivity.class));
			break;
		case R.id.layout_exit:// 退出账号
			// 注销 对话框
			AlertDialog.Builder signbuilder = new android.app.AlertDialog.Builder(UserTabSvActivity.this);
			signbuilder.setTitle("选择您需要的操作！");
			signbuilder.setPositiveButton("注销账号", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					ExitAccout();
				}
			});
			signbuilder.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The manager's exit runs first, then this activity finishes itself.
					MyActivityManager.getInstance().exit();
					finish();
				}
			});
			signbuilder.show();
			break;
		case R.id.layout_login:// BS端登录
			ViewUtil.ShowBasicNoTitle(ct);
			break;
		default:
			break;
		}
	}

	private BroadcastReceiver updateLoginState = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Trace of falg: "home" (sent by this class after a switch) does nothing here; "ERP"
			// runs updateStatus and then getChinaMaster; any other value, including a missing
			// extra, runs only updateStatus.
			if (intent.getAction().equals("com.app.home.update")) {
				String falg = intent.getStringExtra("falg");
				if(!"home".equals(falg)){
					updateStatus();
				}
				
				if("ERP".equals(falg)){
					getChinaMaster();
				}
				
			}
		}
	};

	/**
	 * 邮件联系
	 * 
	 * @param c
	 * @param mailAdress
	 */
	public static void mailContact(Context c, String mailAdress) {
		// Builds a send intent addressed to mailAdress with a fixed subject and body, and lets the
		// user pick a mail app through a chooser.
		Uri uri = Uri.parse("mailto:");
		Intent it = new Intent(Intent.ACTION_SEND, uri);
		String receiver[] = { mailAdress };
		it.putExtra(Intent.EXTRA_EMAIL, receiver);
		it.putExtra(Intent.EXTRA_SUBJECT, "UAS 客户端v1.0 意见反馈！");
		it.putExtra(Intent.EXTRA_TEXT, "/*Thanks advance for any tips.*/\n");
		it.setType("text/plain");
		c.startActivity(Intent.createChooser(it, "选择 Email应用"));
	}

	/**
	 * 快速扫描 对话框
	 */
	public void createDialogQuickScan() {
		// dialog参数设置
		final Dialog dialog = new Dialog(UserTabSvActivity.this);
		// The dialog shows a fixed layout; nothing is bound to it here.
		dialog.setContentView(R.layout.dialog_quick_scan);
		dialog.setTitle("扫描二维码，下载客户端");
		dialog.show();

	}

	/**
	 * 帐套切换
	 */
	public void changeMaster() {

		// The request runs off the main thread, and its result reaches the UI only through
		// handler.
		new Thread(new Runnable() {

			public void run() {
				String url = Constants.getAppBaseUrl(UserTabSvActivity.this) + "mobile/getAllMasters.action";
				HttpClient hClient = new HttpClient();
				Map<String, String> params = new HashMap<String, String>();
				params.put("sessionId", CommonUtil.getSharedPreferences(UserTabSvActivity.this, "sessionId"));
				String reString = null;
				try {
					reString = hClient.sendPostRequest(url, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null body (the request threw) or the literal "500" counts as failure and
				// becomes code 4, which shows a toast; any other body goes to code 1 to build the
				// picker.
				if (reString != null && !reString.equals("500")) {
					android.os.Message message = new android.os.Message();
					Bundle bundle = new Bundle();
					bundle.putString("result", reString);
					message.what = 1;
					message.setData(bundle);
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(4);
				}

			}
		}).start();
	}
	
	/**
	 * 获取中文帐套名称
	 */
	public void getChinaMaster() {

		new Thread(new Runnable() {

			public void run() {
				String url = Constants.getAppBaseUrl(UserTabSvActivity.this) + "mobile/getAllMasters.action";
				HttpClient hClient = new HttpClient();
				Map<String, String> params = new HashMap<String, String>();
				params.put("sessionId", CommonUtil.getSharedPreferences(UserTabSvActivity.this, "sessionId"));
				String reString = null;
				try {
					reString = hClient.sendPostRequest(url, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Unlike changeMaster, a failed request posts nothing, so the displayed name
				// simply stays as it was; a "500" body is still passed on as code 3.
				if (reString != null) {
					android.os.Message message = new android.os.Message();
					Bundle bundle = new Bundle();
					bundle.putString("result", reString);
					message.what = 3;
					message.setData(bundle);
					handler.sendMessage(message);
				}

			}
		}).start();
	}

	/**
	 * Created during activity construction, so handleMessage runs on the main thread and may touch
	 * views. Codes 1 and 3 expect "result" to hold JSON with a "masters" array.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				// The picker dialog is skipped if the activity is already closing by the time the
				// list arrives.
				if (isFinishing()) {
					break;
				}
				Map<String, Object> jsonObject = null;
				String result = msg.getData().getString("result");
				jsonObject = FlexJsonUtil.fromJson(result);
				List<Master> mList = FlexJsonUtil.fromJsonArray(FlexJsonUtil.toJson(jsonObject.get("masters")),
						Master.class);
				
				// Each row of the picker calls Login with the chosen Master, which leads to code
				// 2.
				mDialog = new MasterDialog(
						ct, "切换账套",
						new MasterDialog.PickDialogListener() {
							public void onListItemClick(int position, Master master) {
								Login(master);

							}
						});
				 mDialog.show();
				 mDialog.initViewData(mList);
				break;
			case 2:
				Map<String, Object> results = FlexJsonUtil.fromJson(msg.getData().getString("result"));
				// Code 2 also reads the "master" and "master_ch" values that Login put in the
				// bundle. On success, the new sessionId, set code and Chinese name are all stored
				// before the label is updated.
				if((Boolean) results.get("success") == true){
					ViewUtil.ToastMessage(UserTabSvActivity.this,"切换账套成功！");
					String sessionId = results.get("sessionId").toString();
					String master = msg.getData().getString("master");
					String master_ch = msg.getData().getString("master_ch");
					CommonUtil.setSharedPreferences(ct, "sessionId", sessionId);// 存储回话ID
					CommonUtil.setSharedPreferences(ct, "erp_master", master);// 存储当前账套
					CommonUtil.setSharedPreferences(ct, "Master_ch", master_ch);// 存储当前账套
					tv_account_dispaly.setText(master_ch);// 动态显示当前账套
					
					// 账套更新
					Intent intent = new Intent("com.app.home.update");
					// Falg "home" makes this screen's receiver skip both updateStatus and
					// getChinaMaster, since the new name is already shown.
					intent.putExtra("falg", "home");
					sendBroadcast(intent);
					
				}else{
					ViewUtil.ToastMessage(UserTabSvActivity.this,"账套切换失败！");
				}
				
				break;
			case 3:
				result = msg.getData().getString("result");
				jsonObject = FlexJsonUtil.fromJson(result);
				mList = FlexJsonUtil.fromJsonArray(FlexJsonUtil.toJson(jsonObject.get("masters")), Master.class);
				// 存储中文帐套名称
				getChMaster(mList);
				break;
			case 4:
				ViewUtil.ToastMessage(UserTabSvActivity.this, "账套切换失败！");
				break;

			default:
				break;
			}

		};
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, matching the registration in initView.
		unregisterReceiver(updateLoginState);
		super.onDestroy();
	}

	/**
	 * 切换账套方法
	 */
	public void Login(final Master master) {
		// Logs in again with the stored ERP username and password plus the chosen set's ma_user.
		String url = Constants.getAppBaseUrl(ct)
				+ "mobile/login.action";
		Map<String, String> params = new HashMap<String, String>();
		String username = CommonUtil.getSharedPreferences(ct, "erp_username");
		String password = CommonUtil.getSharedPreferences(ct, "user_password");
		params.put("username", username);
		params.put("password", password);
		params.put("master", master.getMa_user());
		android.os.Message message = new android.os.Message();
		Bundle bundle = new Bundle();
		// The set code and Chinese name travel in the message bundle so that handler case 2 can
		// store them once the login succeeds.
		bundle.putString("master",  master.getMa_user());
		bundle.putString("master_ch",  master.getMa_function());
		message.setData(bundle);
		// Code 2 selects the success or failure branch in handler.
		startHandlerThread(url, params, handler, 2, message, bundle);
	}

	/**
	 * ERP账号注销
	 */
	public void ExitAccout() {
		// Swaps the buttons at once instead of waiting for updateStatus.
		layout_login.setVisibility(View.VISIBLE);
		layout_exit.setVisibility(View.GONE);
		
		// Clears the ERP session, URL, set and username, and sets both login flags to false.
		// user_phone is kept; it is read below to unregister push, and with both flags false
		// updateStatus will show the login button.
		CommonUtil.clearSharedPreferences(ct, "sessionId");
		CommonUtil.clearSharedPreferences(ct, "erp_baseurl");
		CommonUtil.clearSharedPreferences(ct, "erp_master");
		CommonUtil.clearSharedPreferences(ct, "erp_username");
		CommonUtil.setSharedPreferences(ct, "erp_login", false);
		
		CommonUtil.setSharedPreferences(ct, "b2b_login", false);
		CommonUtil.clearSharedPreferences(ct, "push_id");
		ViewUtil.appUnRegisterPush(CommonUtil.getSharedPreferences(UserTabSvActivity.this, "user_phone"));
		tv_account_dispaly.setText("");
		tv_ip_address_dispaly.setText("");
		tv_username_dispaly.setText("");
		tv_status_b2b.setText("未登录");
		tv_status_erp.setText("未登录");
		
	}

	/**
	 * 动态显示是否登录
	 */
	public void updateStatus() {
		
		// With no stored phone, every label is reset to empty or "未登录" and the button visibility
		// is left unchanged.
		if(!StringUtils.isEmpty(CommonUtil.getSharedPreferences(ct, "user_phone"))){
			
			if(CommonUtil.getSharedPreferencesBoolean(ct, "erp_login")){
				// This hide is overridden by the combined check below, which decides the final
				// visibility of both buttons.
				layout_exit.setVisibility(View.GONE);
				// tv_account_dispaly is not set here; it comes from Master_ch in initView,
				// getChMaster or a switch.
				tv_ip_address_dispaly.setText(CommonUtil.getSharedPreferences(ct, "erp_commpany"));
				if(StringUtils.isEmpty(CommonUtil.getSharedPreferences(ct, "erp_username"))){
					tv_username_dispaly.setText("未填写");
				}else{
					tv_username_dispaly.setText(CommonUtil.getSharedPreferences(ct, "erp_username"));
				}
				tv_status_erp.setText("已登录");
			}else{
				tv_ip_address_dispaly.setText("");
				tv_account_dispaly.setText("");
				tv_username_dispaly.setText("");
				tv_status_erp.setText("未登录");
			}
			
			if(CommonUtil.getSharedPreferencesBoolean(ct, "b2b_login")){
				tv_status_b2b.setText("已登录");
			}else{
				tv_status_b2b.setText("未登录");
			}
			
			// The login button shows only when neither the ERP nor the B2B flag is set; if either
			// is set, the exit button shows instead.
			if((!(CommonUtil.getSharedPreferencesBoolean(ct, "b2b_login")))&&(!(CommonUtil.getSharedPreferencesBoolean(ct, "erp_login")))){
				layout_login.setVisibility(View.VISIBLE);
				layout_exit.setVisibility(View.GONE);
			}else{
				layout_login.setVisibility(View.GONE);
				layout_exit.setVisibility(View.VISIBLE);
			}
			
		}else{
			tv_ip_address_dispaly.setText("");
			tv_account_dispaly.setText("");
			tv_username_dispaly.setText("");
			tv_status_erp.setText("未登录");
			tv_status_b2b.setText("未登录");
		}
		
		
	}
	
	/**
	 * 获取中文帐套名称
	 * @param mList
	 */
	private void getChMaster(List<Master> mList) {
		// Every entry whose ma_user equals the stored code is applied in turn, so with duplicates
		// the last match wins. With no match, the label and Master_ch stay unchanged.
		String en_master = CommonUtil.getSharedPreferences(UserTabSvActivity.this, "erp_master");
		for (int i = 0; i < mList.size(); i++) {
			Master master = mList.get(i);
			if(master.getMa_user().equals(en_master)){
				tv_account_dispaly.setText(master.getMa_function());// 动态显示当前账套
				CommonUtil.setSharedPreferences(UserTabSvActivity.this, "Master_ch", master.getMa_function());
			}
		}
		
	}

}
