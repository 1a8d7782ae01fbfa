/*
 * Shows a paged list of inquiry records fetched from the server and filtered by a status the user
 * picks from a popup. Pull-down refresh reloads page 1 and pull-up loads the next page until the
 * server reports the last page. Worker threads run getPurchaseDataFromServer, which posts list
 * changes to the UI thread and then sends a result code to handler, which refreshes the adapter,
 * empty view, banner and progress dialog. currentPage, orderState, purchaseList and isLastPage are
 * shared between the click and refresh callbacks, the worker threads and handler. Tapping a row
 * opens a web view activity with the stored username and password.
 */
package com.b2b.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b2b.model.InquiryItem;
import com.erp.util.FlexJsonUtil;
import com.erp.util.ViewUtil;
import com.erp.view.OnRefreshListener;
import com.erp.view.RefreshListView;
import com.mobile.pm.net.HttpClient;
import com.ralmetec.pm.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InquiryActivity extends Activity {
	private RefreshListView listView_Purchase;
	private RelativeLayout notifyView;
	private TextView notifyTextView;
	private PurchaseAdapter purchaseAdapter;
	private ProgressDialog progressDialog;
	private PopupWindow popupWindow = null;
	private LinearLayout state_selection;
	private TextView state_title;
	private ImageView back;
	private Button state_weihuifu = null;
	private Button state_yihuifu = null;
	private Button state_weishanchuan = null;
	private Button state_yitongyi = null;
	private Button state_weiyuedu = null;
	private Button state_yiyuedu = null;
	private LinearLayout linear_empty_view;

	/**
	 * Page size sent as the "count" parameter, so each request asks for 10 records.
	 */
	private int lineSize = 10;
	/**
	 * One-based page number. Refresh and the status buttons reset it to 1, load-more increments it
	 * before requesting, and a failed load-more decrements it back.
	 */
	private int currentPage = 1;
	/**
	 * Selected status, one of the constants 1 to 6 below. It picks the filter in the refresh and
	 * load-more switches and indexes stateFilters in onResume. It starts at 1, so the first load
	 * uses "{status:200}".
	 */
	private int orderState = 1;

	private final int weihuifu = 1;
	private final int yihuifu = 2;
	private final int weishanchuan = 3;
	private final int yitongyi = 4;
	private final int weiyuedu = 5;
	private final int yiyuedu = 6;
	/**
	 * Slot 0 is null so the array index matches the status constants, e.g. orderState 4 (yitongyi)
	 * gives stateFilters[4] = "{status:221}", the same string the switches and the button handlers
	 * use for that status.
	 */
	private final String[] stateFilters = { null, "{status:200}", "{status:201}", "{status:202}",
			"{status:221}", "{status:210}", "{status:211}" };// orderState的过滤状态

	/**
	 * Values of Message.what that the worker thread sends to handler.
	 */
	private final static int LOADSUCCESS_REFRESH = 1;
	private final static int LOADFAILUE_REFRESH = 2;
	private final static int LOADFAILUE_NOCOOKIE = 3;

	/**
	 * The same list object is handed to PurchaseAdapter, so changing it and calling
	 * notifyDataSetChanged updates the rows. It is only modified inside runOnUiThread.
	 */
	private List<InquiryItem> purchaseList = new ArrayList<InquiryItem>();

	/**
	 * Written by the worker thread from the response fields "last", "first" and "totalElements".
	 * isLastPage is read by the load-more callback.
	 */
	private boolean isLastPage;
	private boolean isFirstPage;
	private int totalElements;// 信息总数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_refresh_inquiry);

		// initView must run before setView, because setView uses listView_Purchase, which initView
		// looks up.
		initView();
		setView();
	}

	public void initView() {
		// 初始化询价列表
		listView_Purchase = (RefreshListView) findViewById(R.id.refresh_inquiry);
		notifyView = (RelativeLayout) findViewById(R.id.notify_view);
		notifyTextView = (TextView) findViewById(R.id.notify_view_text);

		state_selection = (LinearLayout) findViewById(R.id.linear_state_select);
		state_title = (TextView) findViewById(R.id.t_webview_title);
		// 初始化空布局
		linear_empty_view = (LinearLayout) findViewById(R.id.linear_empty_view);
		// 初始化返回按钮
		back = (ImageView) findViewById(R.id.back_image);
		// 初始化进度条
		progressDialog = new ProgressDialog(this);

		// Both listeners are MyOnClikEvent instances, which dispatch on the clicked view's id: the
		// status bar opens the popup and the back image calls onBackPressed.
		state_selection.setOnClickListener(new MyOnClikEvent());
		back.setOnClickListener(new MyOnClikEvent());
		
		// 隐藏设置按钮
		ImageView imv_ser = (ImageView) findViewById(R.id.set);
		imv_ser.setVisibility(View.GONE);

	}

	public void setView() {
		// The adapter wraps purchaseList by reference, so it shows whatever the worker results add
		// to that list.
		purchaseAdapter = new PurchaseAdapter(this, purchaseList);
		listView_Purchase.setAdapter(purchaseAdapter);
		listView_Purchase.setOnRefreshListener(new OnRefreshListener() {

			// 下拉刷新数据加载
			@Override
			public void onRefresh() {
				// Resetting to page 1 makes the worker clear purchaseList before adding the
				// result, so a refresh replaces the list instead of appending to it.
				currentPage = 1;
				String filter = null;
				// Maps orderState to the same strings as stateFilters, e.g. orderState 2 gives
				// "{status:201}". Any other value leaves filter null and sends it unset.
				switch (orderState) {
				case weihuifu:// 未回复
					filter = "{status:200}";
					break;
				case yitongyi:// 已同意
					filter = "{status:221}";
					break;
				case weiyuedu:// 未阅读
					filter = "{status:210}";
					break;
				case yiyuedu:// 已阅读
					filter = "{status:211}";
					break;
				case yihuifu:// 已回复
					filter = "{status:201}";
					break;
				case weishanchuan:// 待上传
					filter = "{status:202}";
					break;

				default:
					break;
				}

				// The request runs on a new thread because getPurchaseDataFromServer blocks on the
				// network call.
				getPurchaseThread getPurchase = new getPurchaseThread(String
						.valueOf(currentPage), String.valueOf(lineSize), filter);
				new Thread(getPurchase).start();
			}

			// 上拉加载更多
			@Override
			public void onLoadMoring() {
				// 查看是否有更多数据
				if (isLastPage) {
					// On the last page no request is made, so the refresh indicator has to be
					// stopped here directly.
					listView_Purchase.onRefreshFinish();
					Toast.makeText(getApplicationContext(), "没有更多的数据加载！",
							Toast.LENGTH_SHORT).show();
				} else {
					String filter = null;
					switch (orderState) {
					case weihuifu:// 未回复
						filter = "{status:200}";
						break;
					case yitongyi:// 已同意
						filter = "{status:221}";
						break;
					case weiyuedu:// 未阅读
						filter = "{status:210}";
						break;
					case yiyuedu:// 已阅读
						filter = "{status:211}";
						break;
					case yihuifu:// 已回复
						filter = "{status:201}";
						break;
					case weishanchuan:// 待上传
						filter = "{status:202}";
						break;
					default:
						break;
					}

					// The pre-increment moves to the next page before it is sent, e.g. after page
					// 1 this requests "2". If that request fails, handler sees arg1 = 2 and sets
					// currentPage back to 1.
					getPurchaseThread getPurchase = new getPurchaseThread(String
							.valueOf(++currentPage), String.valueOf(lineSize),
							filter);
					new Thread(getPurchase).start();
				}
			}

		});
		listView_Purchase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Credentials come from the private "setting" preferences. getString returns null
				// for a missing key, and concatenation then writes the text "null".
				SharedPreferences BTB_SETTING = getSharedPreferences("setting",
						MODE_PRIVATE);
				String username = BTB_SETTING.getString("b2b_uu", null);
				String password = BTB_SETTING.getString("user_password", null);

				// Position 0 is treated as a non-data row and list positions are offset by one:
				// position 3 opens purchaseList index 2. Positions past the list size are ignored.
				if (position == 0 || position > purchaseList.size()) {
					return;
				} else {
					// The item's numeric id is the last path segment of the web page address.
					String po_id = Long.toString(purchaseList.get(position - 1)
							.getId());

					System.out.println("username=" + username + "po_id=" + po_id);
					String url = "http://www.b2b-portal.example/#/sale/inquiry/"
							+ po_id;

					// Opens the detail page in WebViewCommActivity with the title "询价单" and a
					// query-style string carrying the username and password.
					WebLinks(url, "询价单", "b_username=" + username
							+ "&b_password=" + password);

				}
			}

		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loads only while the list is empty, so returning to this screen after rows have been
		// loaded does not refetch. The filter is looked up from stateFilters by the current
		// orderState.
		if (purchaseList.size() == 0) {
			progressDialog.setMessage("正在加载！");
			progressDialog.show();
			getPurchaseThread getPurchase = new getPurchaseThread(String
					.valueOf(currentPage), String.valueOf(lineSize),
					stateFilters[orderState]);
			new Thread(getPurchase).start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runnable that holds one request's page, count and filter strings and performs the blocking
	 * fetch on whatever thread runs it.
	 */
	public class getPurchaseThread implements Runnable {
		private String page;
		private String count;
		private String filter;

		public getPurchaseThread(String page, String count, String filter) {
			this.page = page;
			this.count = count;
			this.filter = filter;
		}

		@Override
		public void run() {
			getPurchaseDataFromServer(page, count, filter);
		}
	}

	// 一个Handler消息传递对象，从网络访问获得数据后，对ListView的数据更新等操作
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created with no Looper argument while the activity is built on the
			// main thread, so these cases run on the UI thread and may touch views.
			switch (msg.what) {
			case LOADSUCCESS_REFRESH:
				// 存放到列表显示
				System.out.println("更新UI数据！");
				// The list was already changed by the runOnUiThread task posted before this
				// message, so the adapter sees the new rows here.
				purchaseAdapter.notifyDataSetChanged();
				listView_Purchase.onRefreshFinish();

				// An empty result shows the empty layout. Otherwise the empty layout is hidden and
				// the "updated" banner is shown.
				if (!purchaseList.isEmpty()) {
					linear_empty_view.setVisibility(View.GONE);
					// 显示刷新数据
					initNotify();
				} else {
					linear_empty_view.setVisibility(View.VISIBLE);
				}
				progressDialog.dismiss();
				break;

			case LOADFAILUE_REFRESH:
				// arg1 carries the requested page number. Only a load-more (page above 1) has
				// advanced currentPage, so only that is undone: a failed request for page 3 sets
				// currentPage to 2, and the next pull-up asks for 3 again.
				if (msg.arg1 > 1)
					currentPage--;// 加载更多失败，下次仍加载这一页
				Toast.makeText(getApplicationContext(), "网络加载不给力！请重试！", Toast.LENGTH_SHORT)
						.show();
				listView_Purchase.onRefreshFinish();
				progressDialog.dismiss();
				break;

			// Sent when parsing or reading the response throws. It shows the empty layout and
			// calls ViewUtil.ShowNOCookieTitle.
			case LOADFAILUE_NOCOOKIE:
				listView_Purchase.onRefreshFinish();
				progressDialog.dismiss();
				linear_empty_view.setVisibility(View.VISIBLE);
				ViewUtil.ShowNOCookieTitle(InquiryActivity.this);
				break;
			default:
				break;
			}
		}
	};

	// 用来显示在上拉刷新完成后，更新数据的提示
	private void initNotify() {
		// Waits 100 ms, shows the banner, then hides it 2000 ms later. Each call schedules its own
		// pair of delayed tasks on a new main-thread Handler.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				notifyTextView.setText("数据更新完毕！");
				notifyView.setVisibility(View.VISIBLE);
				// 2000毫秒自动消失
				new Handler().postDelayed(new Runnable() {
					public void run() {
						notifyView.setVisibility(View.GONE);
					}
				}, 2000);
			}
		}, 100);
	}

	private void showWindow(View parent) {

		// 获取WindowManager实例
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		// The popup and its six buttons are created only on the first call and reused afterwards.
		// Its size is the full display width and one third of the display height, e.g. 1080 x 640
		// on a 1080 x 1920 display.
		if (popupWindow == null) {
			// 加载状态选择弹窗的布局
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(
					R.layout.activity_pop_orderstate, null);
			state_weihuifu = (Button) view.findViewById(R.id.btn_state_weihuifu);
			state_weishanchuan = (Button) view
					.findViewById(R.id.btn_state_daishangchuan);
			state_weiyuedu = (Button) view.findViewById(R.id.btn_state_weiyuedu);
			state_yihuifu = (Button) view.findViewById(R.id.btn_state_yihuifu);
			state_yitongyi = (Button) view.findViewById(R.id.btn_state_yitongyi);
			state_yiyuedu = (Button) view.findViewById(R.id.btn_state_yiyuedu);

			popupWindow = new PopupWindow(view, windowManager
					.getDefaultDisplay().getWidth(), windowManager
					.getDefaultDisplay().getHeight() / 3);
		}
		// Focusable, outside-touch and background are set again on every show, so an outside tap
		// dismisses the popup each time it is open.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 设置背景，使点击外部可关闭弹窗
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int xPos = (windowManager.getDefaultDisplay().getWidth() / 2)
				- popupWindow.getWidth() / 2;
		Log.i("coder", "windowManager.getDefaultDisplay().getWidth()/2:"
				+ windowManager.getDefaultDisplay().getWidth() / 2);
		Log.i("coder", "popupWindow.getWidth()/2:" + popupWindow.getWidth() / 2);
		Log.i("coder", "xPos:" + xPos);
		popupWindow.showAsDropDown(parent, windowManager.getDefaultDisplay()
				.getWidth(), 0);
		// The listeners are reassigned on every show, and each new instance replaces the previous
		// one on that button.
		state_weihuifu.setOnClickListener(new MyOnClikEvent());
		state_weishanchuan.setOnClickListener(new MyOnClikEvent());
		state_weiyuedu.setOnClickListener(new MyOnClikEvent());
		state_yihuifu.setOnClickListener(new MyOnClikEvent());
		state_yitongyi.setOnClickListener(new MyOnClikEvent());
		state_yiyuedu.setOnClickListener(new MyOnClikEvent());
	}

	/**
	 * One listener class serves the back image, the status bar and the six popup buttons, and it
	 * branches on the view id.
	 */
	public class MyOnClikEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Every click except the status bar resets paging, including back, so choosing a
			// status always requests page 1 and replaces the list.
			if (v.getId() != R.id.linear_state_select)
				currentPage = 1;
			switch (v.getId()) {

			case R.id.back_image:
				// 返回按钮动作
				onBackPressed();
				break;
			case R.id.linear_state_select:
				showWindow(state_selection);

				break;

			// Each status case follows the same order: highlight the button, set the title,
			// dismiss the popup, store orderState so later refresh and load-more use the same
			// filter, show progress, then fetch page 1 with that status's filter literal.
			case R.id.btn_state_weihuifu:
				System.out.println("未回复");
				state_title.setText("未回复");
				changeViewState(v);
				popupWindow.dismiss();
				orderState = weihuifu;

				progressDialog.setMessage("正在加载！");
				progressDialog.show();
				getPurchaseThread weihuifu = new getPurchaseThread(String
						.valueOf(currentPage), String.valueOf(lineSize),
						"{status:200}");
				new Thread(weihuifu).start();
				break;

			// The filter literal here must stay equal to stateFilters[yihuifu], or later refreshes
			// would show a different status from the one first loaded.
			case R.id.btn_state_yihuifu:
				changeViewState(v);
				orderState = yihuifu;
				state_title.setText("已回复");
				popupWindow.dismiss();
				progressDialog.setMessage("正在加载！");
				progressDialog.show();
				getPurchaseThread yihuifu = new getPurchaseThread(String
						.valueOf(currentPage), String.valueOf(lineSize),
						"{status:201}");
				new Thread(yihuifu).start();
				break;

			// The title shown is "待上传" while orderState is set to weishanchuan, and the filter is
			// "{status:202}".
			case R.id.btn_state_daishangchuan:
				changeViewState(v);
				popupWindow.dismiss();
				state_title.setText("待上传");
				orderState = weishanchuan;
				progressDialog.setMessage("正在加载！");
				progressDialog.show();
				getPurchaseThread weishanchuan1 = new getPurchaseThread(String
						.valueOf(currentPage), String.valueOf(lineSize),
						"{status:202}");
				new Thread(weishanchuan1).start();
				break;

			case R.id.btn_state_yitongyi:
				changeViewState(v);
				orderState = yitongyi;
				state_title.setText("已同意");
				popupWindow.dismiss();
				progressDialog.setMessage("正在加载！");
				progressDialog.show();
				getPurchaseThread yitongyi = new getPurchaseThread(String
						.valueOf(currentPage), String.valueOf(lineSize),
						"{status:221}");
				new Thread(yitongyi).start();
				break;

			case R.id.btn_state_weiyuedu:
				changeViewState(v);
				state_title.setText("未阅读");
				popupWindow.dismiss();
				orderState = weiyuedu;
				progressDialog.setMessage("正在加载！");
				progressDialog.show();
				getPurchaseThread weiyuedu = new getPurchaseThread(String
						.valueOf(currentPage), String.valueOf(lineSize),
						"{status:210}");
				new Thread(weiyuedu).start();
				break;

			case R.id.btn_state_yiyuedu:
				changeViewState(v);
				orderState = yiyuedu;
				state_title.setText("已阅读");// 更改标题
				popupWindow.dismiss();
				progressDialog.setMessage("正在加载！");
				progressDialog.show();
				getPurchaseThread yiyuedu = new getPurchaseThread(String
						.valueOf(currentPage), String.valueOf(lineSize),
						"{status:211}");
				new Thread(yiyuedu).start();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Colors the chosen popup button red_home with background tzjl1 and resets the other five to
	 * gray_home with tzjl. It is only called from popup clicks, so all six button fields are
	 * already set by showWindow.
	 */
	public void changeViewState(View view) {	        
		switch (view.getId()) {
		case R.id.btn_state_weihuifu:
			state_weihuifu.setTextColor(getResources().getColor(
					R.color.red_home));	        
			state_weiyuedu.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_weishanchuan.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_yihuifu.setTextColor(getResources().getColor(R.color.gray_home));
			state_yitongyi.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_yiyuedu.setTextColor(getResources()
					.getColor(R.color.gray_home));
			
			state_weihuifu.setBackgroundResource(R.drawable.tzjl1);
			state_weiyuedu.setBackgroundResource(R.drawable.tzjl);
			state_weishanchuan.setBackgroundResource(R.drawable.tzjl);
			state_yihuifu.setBackgroundResource(R.drawable.tzjl);
			state_yitongyi.setBackgroundResource(R.drawable.tzjl);
			state_yiyuedu.setBackgroundResource(R.drawable.tzjl);
			break;

		case R.id.btn_state_yihuifu:
			state_weihuifu.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_weiyuedu.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_weishanchuan.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_yihuifu.setTextColor(getResources().getColor(R.color.red_home));
			state_yitongyi.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_yiyuedu.setTextColor(getResources()
					.getColor(R.color.gray_home));	
			
			state_yihuifu.setBackgroundResource(R.drawable.tzjl1);
			state_weiyuedu.setBackgroundResource(R.drawable.tzjl);
			state_weishanchuan.setBackgroundResource(R.drawable.tzjl);
			state_weihuifu.setBackgroundResource(R.drawable.tzjl);
			state_yitongyi.setBackgroundResource(R.drawable.tzjl);
			state_yiyuedu.setBackgroundResource(R.drawable.tzjl);
			break;

		case R.id.btn_state_daishangchuan:
			state_weihuifu.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_weiyuedu.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_weishanchuan.setTextColor(getResources().getColor(
					R.color.red_home));
			state_yihuifu.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_yitongyi.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_yiyuedu.setTextColor(getResources()
					.getColor(R.color.gray_home));	        
			
			state_weishanchuan.setBackgroundResource(R.drawable.tzjl1);
			state_weiyuedu.setBackgroundResource(R.drawable.tzjl);
			state_weihuifu.setBackgroundResource(R.drawable.tzjl);
			state_yihuifu.setBackgroundResource(R.drawable.tzjl);
			state_yitongyi.setBackgroundResource(R.drawable.tzjl);
			state_yiyuedu.setBackgroundResource(R.drawable.tzjl);
			break;

		case R.id.btn_state_yitongyi:
			state_weihuifu.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_weiyuedu.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_weishanchuan.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_yihuifu.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_yitongyi.setTextColor(getResources().getColor(R.color.red_home));
			state_yiyuedu.setTextColor(getResources()
					.getColor(R.color.gray_home));
			
			state_yitongyi.setBackgroundResource(R.drawable.tzjl1);
			state_weiyuedu.setBackgroundResource(R.drawable.tzjl);
			state_weishanchuan.setBackgroundResource(R.drawable.tzjl);
			state_yihuifu.setBackgroundResource(R.drawable.tzjl);
			state_weihuifu.setBackgroundResource(R.drawable.tzjl);
			state_yiyuedu.setBackgroundResource(R.drawable.tzjl);
			break;

		case R.id.btn_state_weiyuedu:
			state_weihuifu.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_weiyuedu.setTextColor(getResources().getColor(R.color.red_home));
			state_weishanchuan.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_yihuifu.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_yitongyi.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_yiyuedu.setTextColor(getResources()
					.getColor(R.color.gray_home));	
			
			
			state_weiyuedu.setBackgroundResource(R.drawable.tzjl1);
			state_weihuifu.setBackgroundResource(R.drawable.tzjl);
			state_weishanchuan.setBackgroundResource(R.drawable.tzjl);
			state_yihuifu.setBackgroundResource(R.drawable.tzjl);
			state_yitongyi.setBackgroundResource(R.drawable.tzjl);
			state_yiyuedu.setBackgroundResource(R.drawable.tzjl);
			
			break;

		case R.id.btn_state_yiyuedu:
			state_weihuifu.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_weiyuedu.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_weishanchuan.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_yihuifu.setTextColor(getResources()
					.getColor(R.color.gray_home));
			state_yitongyi.setTextColor(getResources().getColor(
					R.color.gray_home));
			state_yiyuedu.setTextColor(getResources().getColor(R.color.red_home));
			
			state_yiyuedu.setBackgroundResource(R.drawable.tzjl1);
			state_weiyuedu.setBackgroundResource(R.drawable.tzjl);
			state_weishanchuan.setBackgroundResource(R.drawable.tzjl);
			state_yihuifu.setBackgroundResource(R.drawable.tzjl);
			state_yitongyi.setBackgroundResource(R.drawable.tzjl);
			state_weihuifu.setBackgroundResource(R.drawable.tzjl);
			
			break;

		default:
			break;
		}

	}

	// webview跳转
	public void WebLinks(String url, String p, String post) {
		// Starts WebViewCommActivity with the extras "url", "p" (page title) and "post"
		// (query-style parameter string).
		Intent intent_web = new Intent(InquiryActivity.this,
				WebViewCommActivity.class);
		intent_web.putExtra("url", url);
		intent_web.putExtra("p", p);
		intent_web.putExtra("post", post);
		startActivity(intent_web);
	}

	/**
	 * List adapter reading rows straight from the shared list. getItemId returns the position, not
	 * the record id.
	 */
	public class PurchaseAdapter extends BaseAdapter {

		private LayoutInflater container;
		public Context context;

		private List<InquiryItem> pcLists;

		public PurchaseAdapter(Context context, List<InquiryItem> pcLists) {
			this.context = context;
			this.pcLists = pcLists;
			container = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return pcLists.size();

		}

		@Override
		public Object getItem(int position) {
			return pcLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PurchaseItems items;
			// View-holder pattern: an inflated row keeps its PurchaseItems in its tag, so a
			// recycled convertView skips the inflate and findViewById calls.
			if (convertView == null) {
				items = new PurchaseItems();
				convertView = container.inflate(R.layout.inquiry_list_items,
						null);// 实例化listitem布局
				// 实例化listitem布局中的集中控件
				items.id = (TextView) convertView.findViewById(R.id.t_icon_id);
				items.in_code = (TextView) convertView
						.findViewById(R.id.t_in_code);
				items.in_date = (TextView) convertView
						.findViewById(R.id.t_in_date);
				items.in_pTitle = (TextView) convertView
						.findViewById(R.id.t_in_name);
				items.en_name = (TextView) convertView
						.findViewById(R.id.t_en_name);
				items.vendName = (TextView) convertView.findViewById(R.id.tv_en_vendName);
				convertView.setTag(items);
			} else {
				items = (PurchaseItems) convertView.getTag();
			}

			// The row number is one-based: position 0 shows "1".
			items.id.setText(Integer.toString(position + 1));
			items.en_name.setText(pcLists.get(position).getCustomerName());
			items.in_code.setText(pcLists.get(position).getInquiryCode());
			items.in_pTitle.setText(pcLists.get(position).getProductTitle());
			// The inquiry date is shown to the minute using the "yyyy-MM-dd HH:mm" pattern.
			items.in_date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(pcLists.get(position).getInquiryDate()));
			items.vendName.setText(pcLists.get(position).getVendName());
			return convertView;

		}

		/**
		 * Holds the six TextViews of one inflated row so getView can reuse them.
		 */
		public final class PurchaseItems {
			public TextView id;
			public TextView in_code;
			public TextView in_date;
			public TextView in_pTitle;
			public TextView en_name;
			public TextView vendName;
		}

	}

	// 按页码、条数和状态过滤条件从服务器获取询价单数据
	public void getPurchaseDataFromServer(String page, String count,
			String filter) {

		// Runs on a worker thread. It fetches one page, posts the list update to the UI thread,
		// stores the paging flags and then reports success or a failure code to handler.
		System.out.println("pager=" + page + "\n count=" + count);
		
		HttpClient hClient = new HttpClient();
		String result = null;
		// Query parameters: the page number, the page size, newest-first sorting by inquiryDate,
		// and the status filter, which may be null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		params.put("count", count);
		params.put("sorting", "{inquiryDate:'desc'}");
		params.put("filter", filter);
		// Any exception from the request leaves result null, which the final check turns into
		// LOADFAILUE_REFRESH.
		try {
			result = hClient.sendGetRequest("http://www.b2b-portal.example/mobile/sale/inquiry/items", params,
					true);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// 将服务器获得的数据存放到InquiryItems对象中。
		System.out.println("PurchaseActivity Http  result=" + result);
		try {

			if (result != null) {
				// The response is expected to be an object whose "content" array holds the records
				// next to "last", "first" and "totalElements".
				Map<String, Object> rMap = FlexJsonUtil.fromJson(result);
				// 取出content中的json数据，转换为InquiryItem列表
				List<InquiryItem> plist = FlexJsonUtil.fromJsonArray(
						FlexJsonUtil.toJson(rMap.get("content")),
						InquiryItem.class);
				// The list change is posted before the success message is sent. Both go through
				// the main looper in that order, so handler sees the updated list. Page "1" clears
				// the list first, and later pages are appended.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (page.equals("1")) {
							purchaseList.clear();
						}
						purchaseList.addAll(plist);
					}
				});

				// A missing field gives a null that fails on unboxing, and a value of another type
				// fails the cast. Either exception lands in the catch below and sends
				// LOADFAILUE_NOCOOKIE.
				isLastPage = (Boolean) rMap.get("last");
				isFirstPage = (Boolean) rMap.get("first");
				totalElements = (Integer) rMap.get("totalElements");

				handler.sendEmptyMessage(LOADSUCCESS_REFRESH);
			}
		} catch (Exception e) {
			// The return skips the null-result check, so one request sends exactly one message.
			handler.sendEmptyMessage(LOADFAILUE_NOCOOKIE);
			return;
		}

		if (result == null) {
			// arg1 is set to the requested page so handler can tell a failed load-more from a
			// failed first page.
			handler.obtainMessage(LOADFAILUE_REFRESH, Integer.parseInt(page), 0).sendToTarget();
			return;
		}

	}
}
