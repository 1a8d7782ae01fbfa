/*
 * Shows a paged, pull-to-refresh list of purchase notices fetched from a server and filtered by a
 * status the user picks from a popup. Refresh, load-more and status buttons each update the shared
 * params map (page, count, sorting, filter), then call LoadData, which runs getDataThreah on a
 * background thread with a copy of that map. The thread parses the JSON reply, updates pList on
 * the UI thread and reports the outcome to handler, which refreshes the adapter, shows or hides
 * the empty view and ends the refresh animation. PurchaseAdapter reads the same pList instance,
 * and tapping a row opens WebViewCommActivity for that notice.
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

import com.b2b.model.PurchaseNotice;
import com.erp.app.MyActivityManager;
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

public class PurchaseNoticeActivity extends Activity implements View.OnClickListener {
	/**
	 * Pull-to-refresh list whose OnRefreshListener drives both reloading page 1 and appending the
	 * next page.
	 */
	private RefreshListView listView_Purchase;
	private ProgressDialog progressDialog;
	private PurchaseAdapter purchaseAdapter;
	/**
	 * Shared request parameters, rewritten by refresh, load-more and the state buttons before each
	 * LoadData call; LoadData copies it so the worker thread never sees later edits.
	 */
	private Map<String, String> params;
	/**
	 * Page size sent as "count" on every request.
	 */
	private int lineSize = 10;
	/**
	 * One-based page last requested; load-more pre-increments it and the handler rolls it back if
	 * that request fails.
	 */
	private int currentPage = 1;
	/**
	 * Message codes for handler; for STATE_NOTNET and STATE_ERROR, arg1 carries the page number of
	 * the failed request.
	 */
	private static final int STATE_NOTNET = 0;
	private static final int STATE_ERROR = 1;
	private static final int STATE_SUCCESS = 2;
	private static final int LOADFAILUE_NOCOOKIE = 3;
	private LinearLayout state_selection;
	private TextView state_title;
	/**
	 * Selected status, one of the six constants below; refresh and load-more map it to the
	 * "filter" string, so it must stay in sync with the last state button pressed.
	 */
	private int orderState = 1;
	private final int weihuifu = 1;
	private final int yihuifu = 2;
	private final int weishanchuan = 3;
	private final int yitongyi = 4;
	private final int weiyuedu = 5;
	private final int yiyuedu = 6;
	/**
	 * Created lazily on the first showWindow call; the six state buttons stay null until then.
	 */
	private PopupWindow popupWindow = null;
	private Button state_weihuifu = null;
	private Button state_yihuifu = null;
	private Button state_weishanchuan = null;
	private Button state_yitongyi = null;
	private Button state_weiyuedu = null;
	private Button state_yiyuedu = null;
	private ImageView back;
	private RelativeLayout notifyView;
	private TextView notifyTextView;
	/**
	 * Set from the "last" flag of the most recent successful reply; onLoadMoring stops requesting
	 * when it is true.
	 */
	private boolean isLastPage;
	/**
	 * Backing list shared with PurchaseAdapter; it is only changed on the UI thread, and the
	 * adapter sees changes after notifyDataSetChanged.
	 */
	private List<PurchaseNotice> pList = new ArrayList<PurchaseNotice>();

	private LinearLayout linear_empty_view;

	/**
	 * Created on the main thread, so every case runs on the UI thread and may touch views
	 * directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE_NOTNET:
			case STATE_ERROR:
				// arg1 is the page that failed: with currentPage 1 and a load-more to page 2
				// failing, currentPage drops back to 1 so the next load-more asks for page 2
				// again; a failed page 1 leaves it unchanged.
				if (msg.arg1 > 1)
					currentPage--;// 加载更多失败，下次仍加载这一页
				Toast.makeText(getApplicationContext(),"网络加载不给力！请重试！", Toast.LENGTH_SHORT).show();
				listView_Purchase.onRefreshFinish();
				progressDialog.dismiss();
				break;
			case STATE_SUCCESS:
				System.out.println("更新UI数据！");
				purchaseAdapter.notifyDataSetChanged();
				listView_Purchase.onRefreshFinish();
				// An empty result after a successful reply shows the empty view instead of the
				// "updated" banner.
				if(!pList.isEmpty()){
					linear_empty_view.setVisibility(View.GONE);
					initNotify();
				}else{
					linear_empty_view.setVisibility(View.VISIBLE);
				}
				progressDialog.dismiss();
				break;
			// Reached when the reply cannot be parsed (see getDataThreah); the list is left as it
			// was and the empty view is shown.
			case LOADFAILUE_NOCOOKIE:
				listView_Purchase.onRefreshFinish();
				progressDialog.dismiss();
				linear_empty_view.setVisibility(View.VISIBLE);
				ViewUtil.ShowNOCookieTitle(PurchaseNoticeActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_purchase_notice_list);
		initView();
		// initView must run first because initData attaches the adapter and listeners to views it
		// looks up.
		initData();
	}

	private void initView() {
		listView_Purchase = (RefreshListView) findViewById(R.id.refresh_purchase_notice);
		notifyView = (RelativeLayout) findViewById(R.id.notify_view);
		notifyTextView = (TextView) findViewById(R.id.notify_view_text);
		state_selection = (LinearLayout) findViewById(R.id.linear_state_select);
		state_title = (TextView) findViewById(R.id.t_webview_title);
		linear_empty_view = (LinearLayout) findViewById(R.id.linear_empty_view);
		back = (ImageView) findViewById(R.id.back_image);
		progressDialog = new ProgressDialog(this);
		state_selection.setOnClickListener(this);
		back.setOnClickListener(this);
		ImageView set = (ImageView) findViewById(R.id.set);
		set.setVisibility(View.GONE);
	}

	/**
	 * Builds the default request (page 1, ten rows, newest first, the status of weihuifu) and
	 * wires the list's adapter, refresh and click listeners; the first fetch happens in onResume.
	 */
	private void initData() {
		params = new HashMap<String, String>();
		params.put("page", String.valueOf(currentPage));
		params.put("count", String.valueOf(lineSize));
		params.put("sorting", "{date:'desc'}");
		params.put("filter", "{status:200}");
		purchaseAdapter = new PurchaseAdapter(this, pList);
		listView_Purchase.setAdapter(purchaseAdapter);
		listView_Purchase.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentPage = 1;
				String filter = null;
				switch (orderState) {
				case weihuifu:
					filter = "{status:200}";
					break;
				case yihuifu:
					filter = "{status:201}";
					break;
				case weishanchuan:
					filter = "{status:202}";
					break;
				case yitongyi:
					filter = "{status:221}";
					break;
				case weiyuedu:
					filter = "{status:210}";
					break;
				case yiyuedu:
					filter = "{status:211}";
					break;
				}
				params.put("page", String.valueOf(currentPage));
				params.put("count", String.valueOf(lineSize));
				params.put("filter", filter);
				LoadData(params);
			}

			@Override
			public void onLoadMoring() {
				// When the last reply reported the final page, the footer is closed without a
				// request.
				if(isLastPage){
					listView_Purchase.onRefreshFinish();
					Toast.makeText(getApplicationContext(),"没有更多的数据加载！", Toast.LENGTH_SHORT).show();
				}else{
					String filter = null;
					switch (orderState) {
					case weihuifu:
						filter = "{status:200}";
						break;
					case yihuifu:
						filter = "{status:201}";
						break;
					case weishanchuan:
						filter = "{status:202}";
						break;
					case yitongyi:
						filter = "{status:221}";
						break;
					case weiyuedu:
						filter = "{status:210}";
						break;
					case yiyuedu:
						filter = "{status:211}";
						break;
					}
					// Pre-increment so the request asks for the next page, e.g. currentPage 2
					// sends "page"=3; the handler undoes this on failure.
					params.put("page", String.valueOf(++currentPage));
					params.put("count", String.valueOf(lineSize));
					params.put("filter", filter);
					LoadData(params);
				}
			}
		});
		listView_Purchase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored user name and password are read on every tap and passed to the web page
				// as a form-style "b_username=...&b_password=..." string.
				SharedPreferences BTB_SETTING = getSharedPreferences("setting",MODE_PRIVATE);
				String username = BTB_SETTING.getString("b2b_uu", null);  
				String password = BTB_SETTING.getString("user_password", null);  
				// Position 0 is skipped and later positions are shifted by one to index pList, so
				// position 3 opens pList.get(2); positions past the list end are ignored.
				if(position!=0&&position<=pList.size()){
					String po_id=Long.toString(pList.get(position - 1).getId());
					System.out.println("username="+username+"po_id="+po_id);
					String url ="http://www.b2b-portal.example/#/sale/notice/"+po_id;
					WebLinks(url,"采购订单","b_username="+username+"&b_password="+password);
				}
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches only while the list is empty, so returning from the detail page keeps the loaded
		// rows and current page instead of reloading.
		if (pList.size() == 0) {
			LoadData(params);
		}
	}

	/**
	 * Blocking GET of the notice endpoint with params as the query; any exception is printed and
	 * turned into a null result, which the caller treats as a network error.
	 */
	public String getDataFromServer(Map<String, String> params) {
		HttpClient hClient = new HttpClient();
		String result = null;
		try {
			result = hClient.sendGetRequest(
					"http://www.b2b-portal.example/mobile/sale/notice", params, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Starts one background fetch per call with a snapshot of params; without a connection it
	 * posts STATE_NOTNET with the requested page so the handler can roll back currentPage.
	 */
	public void LoadData(Map<String, String> params) {
		if (MyActivityManager.getInstance().isNetworkConnected(this)) {
			new Thread(new getDataThreah(new HashMap<String, String>(params))).start();
		}else{
			handler.obtainMessage(STATE_NOTNET, Integer.parseInt(params.get("page")), 0).sendToTarget(); 
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every view but the state selector, including the back button, resets paging to page 1
		// before its action.
		if (v.getId() != R.id.linear_state_select)
			currentPage = 1;
		switch (v.getId()) {
		case R.id.back_image:
			onBackPressed();
			break;
		case R.id.linear_state_select:
			showWindow(state_selection);
			break;
		// Each state button follows the same order: highlight itself, close the popup, record
		// orderState, show the progress dialog, rebuild params from scratch with page 1 and its
		// status filter, then load. The rows already shown stay until the page-1 reply clears and
		// replaces them.
		case R.id.btn_state_weihuifu:
			state_title.setText("未回复");
			changeViewState(v);
			popupWindow.dismiss();
			orderState = weihuifu;
			progressDialog.setMessage("正在加载！");
			progressDialog.show();
			params.clear();
			params.put("page", String.valueOf(currentPage));
			params.put("count", String.valueOf(lineSize));
			params.put("sorting", "{date:'desc'}");
			params.put("filter", "{status:200}");
			LoadData(params);
			break;
		case R.id.btn_state_yihuifu:
			changeViewState(v);
			orderState = yihuifu;
			state_title.setText("已回复");
			popupWindow.dismiss();
			progressDialog.setMessage("正在加载！");
			progressDialog.show();
			params.clear();
			params.put("page", String.valueOf(currentPage));
			params.put("count", String.valueOf(lineSize));
			params.put("sorting", "{date:'desc'}");
			params.put("filter", "{status:201}");
			LoadData(params);
			break;
		case R.id.btn_state_daishangchuan:
			changeViewState(v);
			popupWindow.dismiss();
			state_title.setText("待上传");
			orderState = weishanchuan;
			progressDialog.setMessage("正在加载！");
			progressDialog.show();
			params.clear();
			params.put("page", String.valueOf(currentPage));
			params.put("count", String.valueOf(lineSize));
			params.put("sorting", "{date:'desc'}");
			params.put("filter", "{status:202}");
			LoadData(params);
			break;
		case R.id.btn_state_yitongyi:
			changeViewState(v);
			orderState = yitongyi;
			state_title.setText("已同意");
			popupWindow.dismiss();
			progressDialog.setMessage("正在加载！");
			progressDialog.show();
			params.clear();
			params.put("page", String.valueOf(currentPage));
			params.put("count", String.valueOf(lineSize));
			params.put("sorting", "{date:'desc'}");
			params.put("filter", "{status:221}");
			LoadData(params);
			break;
		case R.id.btn_state_weiyuedu:
			changeViewState(v);
			state_title.setText("未阅读");
			popupWindow.dismiss();
			orderState = weiyuedu;
			progressDialog.setMessage("正在加载！");
			progressDialog.show();
			params.clear();
			params.put("page", String.valueOf(currentPage));
			params.put("count", String.valueOf(lineSize));
			params.put("sorting", "{date:'desc'}");
			params.put("filter", "{status:210}");
			LoadData(params);
			break;
		case R.id.btn_state_yiyuedu:
			changeViewState(v);
			orderState = yiyuedu;
			state_title.setText("已阅读");
			popupWindow.dismiss();
			progressDialog.setMessage("正在加载！");
			progressDialog.show();
			params.clear();
			params.put("page", String.valueOf(currentPage));
			params.put("count", String.valueOf(lineSize));
			params.put("sorting", "{date:'desc'}");
			params.put("filter", "{status:211}");
			LoadData(params);
			break;
		}
	}

	/**
	 * Builds the status popup once, sized to the full screen width and a third of its height, then
	 * shows it below the given view each time. The six buttons' click listeners are set on every
	 * call and route to onClick.
	 */
	private void showWindow(View parent) {

		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 引入窗口配置文件
			View view = inflater.inflate(R.layout.activity_pop_orderstate, null);

			state_weihuifu = (Button) view.findViewById(R.id.btn_state_weihuifu);
			state_weishanchuan = (Button) view.findViewById(R.id.btn_state_daishangchuan);
			state_weiyuedu = (Button) view.findViewById(R.id.btn_state_weiyuedu);
			state_yihuifu = (Button) view.findViewById(R.id.btn_state_yihuifu);
			state_yitongyi = (Button) view.findViewById(R.id.btn_state_yitongyi);
			state_yiyuedu= (Button) view.findViewById(R.id.btn_state_yiyuedu);
			// 创建PopupWindow对象
			popupWindow = new PopupWindow(view, manager.getDefaultDisplay().getWidth(), manager.getDefaultDisplay().getHeight() / 3);
		}
		// 获取焦点，使窗口内的按钮可点击
		popupWindow.setFocusable(true);
		// 设置点击窗口外边窗口消失
		popupWindow.setOutsideTouchable(true);
		// 设置背景，点击外边才可消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, manager.getDefaultDisplay().getWidth(), 0);

		state_weihuifu.setOnClickListener(this);
		state_weishanchuan.setOnClickListener(this);
		state_weiyuedu.setOnClickListener(this);
		state_yihuifu.setOnClickListener(this);
		state_yitongyi.setOnClickListener(this);
		state_yiyuedu.setOnClickListener(this);
	}

	/**
	 * Marks the pressed status button with red text and background tzjl1 and resets the other five
	 * to gray text and tzjl; the buttons exist only after showWindow, which is the only way these
	 * buttons can be clicked.
	 */
	public void changeViewState(View view) {
		
		switch (view.getId()) {
		case R.id.btn_state_weihuifu:
			state_weihuifu.setTextColor(getResources().getColor(R.color.red_home));
			state_weiyuedu.setTextColor(getResources().getColor(R.color.gray_home));
			state_weishanchuan.setTextColor(getResources().getColor(R.color.gray_home));
			state_yihuifu.setTextColor(getResources().getColor(R.color.gray_home));
			state_yitongyi.setTextColor(getResources().getColor(R.color.gray_home));
			state_yiyuedu.setTextColor(getResources().getColor(R.color.gray_home));
			
			state_weihuifu.setBackgroundResource(R.drawable.tzjl1);
			state_weiyuedu.setBackgroundResource(R.drawable.tzjl);
			state_weishanchuan.setBackgroundResource(R.drawable.tzjl);
			state_yihuifu.setBackgroundResource(R.drawable.tzjl);
			state_yitongyi.setBackgroundResource(R.drawable.tzjl);
			state_yiyuedu.setBackgroundResource(R.drawable.tzjl);
			break;
		case R.id.btn_state_yihuifu:
			state_weihuifu.setTextColor(getResources().getColor(R.color.gray_home));
			state_weiyuedu.setTextColor(getResources().getColor(R.color.gray_home));
			state_weishanchuan.setTextColor(getResources().getColor(R.color.gray_home));
			state_yihuifu.setTextColor(getResources().getColor(R.color.red_home));
			state_yitongyi.setTextColor(getResources().getColor(R.color.gray_home));
			state_yiyuedu.setTextColor(getResources().getColor(R.color.gray_home));
			
			state_yihuifu.setBackgroundResource(R.drawable.tzjl1);
			state_weiyuedu.setBackgroundResource(R.drawable.tzjl);
			state_weishanchuan.setBackgroundResource(R.drawable.tzjl);
			state_weihuifu.setBackgroundResource(R.drawable.tzjl);
			state_yitongyi.setBackgroundResource(R.drawable.tzjl);
			state_yiyuedu.setBackgroundResource(R.drawable.tzjl);
			break;
		case R.id.btn_state_daishangchuan:
			state_weihuifu.setTextColor(getResources().getColor(R.color.gray_home));
			state_weiyuedu.setTextColor(getResources().getColor(R.color.gray_home));
			state_weishanchuan.setTextColor(getResources().getColor(R.color.red_home));
			state_yihuifu.setTextColor(getResources().getColor(R.color.gray_home));
			state_yitongyi.setTextColor(getResources().getColor(R.color.gray_home));
			state_yiyuedu.setTextColor(getResources().getColor(R.color.gray_home));
			
			state_weishanchuan.setBackgroundResource(R.drawable.tzjl1);
			state_weiyuedu.setBackgroundResource(R.drawable.tzjl);
			state_weihuifu.setBackgroundResource(R.drawable.tzjl);
			state_yihuifu.setBackgroundResource(R.drawable.tzjl);
			state_yitongyi.setBackgroundResource(R.drawable.tzjl);
			state_yiyuedu.setBackgroundResource(R.drawable.tzjl);
			break;
		case R.id.btn_state_yitongyi:
			state_weihuifu.setTextColor(getResources().getColor(R.color.gray_home));
			state_weiyuedu.setTextColor(getResources().getColor(R.color.gray_home));
			state_weishanchuan.setTextColor(getResources().getColor(R.color.gray_home));
			state_yihuifu.setTextColor(getResources().getColor(R.color.gray_home));
			state_yitongyi.setTextColor(getResources().getColor(R.color.red_home));
			state_yiyuedu.setTextColor(getResources().getColor(R.color.gray_home));
			
			state_yitongyi.setBackgroundResource(R.drawable.tzjl1);
			state_weiyuedu.setBackgroundResource(R.drawable.tzjl);
			state_weishanchuan.setBackgroundResource(R.drawable.tzjl);
			state_yihuifu.setBackgroundResource(R.drawable.tzjl);
			state_weihuifu.setBackgroundResource(R.drawable.tzjl);
			state_yiyuedu.setBackgroundResource(R.drawable.tzjl);
			break;
		case R.id.btn_state_weiyuedu:
			state_weihuifu.setTextColor(getResources().getColor(R.color.gray_home));
			state_weiyuedu.setTextColor(getResources().getColor(R.color.red_home));
			state_weishanchuan.setTextColor(getResources().getColor(R.color.gray_home));
			state_yihuifu.setTextColor(getResources().getColor(R.color.gray_home));
			state_yitongyi.setTextColor(getResources().getColor(R.color.gray_home));
			state_yiyuedu.setTextColor(getResources().getColor(R.color.gray_home));
			
			state_weiyuedu.setBackgroundResource(R.drawable.tzjl1);
			state_weihuifu.setBackgroundResource(R.drawable.tzjl);
			state_weishanchuan.setBackgroundResource(R.drawable.tzjl);
			state_yihuifu.setBackgroundResource(R.drawable.tzjl);
			state_yitongyi.setBackgroundResource(R.drawable.tzjl);
			state_yiyuedu.setBackgroundResource(R.drawable.tzjl);
			break;
		case R.id.btn_state_yiyuedu:
			state_weihuifu.setTextColor(getResources().getColor(R.color.gray_home));
			state_weiyuedu.setTextColor(getResources().getColor(R.color.gray_home));
			state_weishanchuan.setTextColor(getResources().getColor(R.color.gray_home));
			state_yihuifu.setTextColor(getResources().getColor(R.color.gray_home));
			state_yitongyi.setTextColor(getResources().getColor(R.color.gray_home));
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

	/**
	 * Worker for one request; its params map is the snapshot passed in by LoadData, so "page"
	 * reflects the request it made even if the activity's map changed since.
	 */
	public class getDataThreah implements Runnable {
		private Map<String, String> params;

		public getDataThreah() {
			super();
		}

		public getDataThreah(Map<String, String> pMap) {
			this.params = pMap;
		}

		@Override
		public void run() {
			// Runs off the UI thread, so the network call does not block the screen.
			String result = getDataFromServer(params);
			if (result != null) {
				try {
					// The reply is expected to be a JSON object with a "content" array of notices
					// and a boolean "last"; "content" is re-serialized and parsed into
					// PurchaseNotice objects.
					Map<String, Object> rmap=FlexJsonUtil.fromJson(result);
					List<PurchaseNotice> pListItem=FlexJsonUtil.fromJsonArray(FlexJsonUtil.toJson(rmap.get("content")),PurchaseNotice.class);
					runOnUiThread(new Runnable() {
						public void run() {
							// A page-1 reply replaces the list (refresh or status change); any
							// later page is appended to it.
							if (params.get("page").equals("1")) {
								pList.clear();
							}
							pList.addAll(pListItem);
						}
					});
					// If "last" is missing the unboxing throws and the request is reported through
					// the same catch as a parse failure.
					isLastPage=(Boolean) rmap.get("last");
					handler.sendEmptyMessage(STATE_SUCCESS); 
				} catch (Exception e) {
					// Any parse or cast failure on a non-null reply is reported as
					// LOADFAILUE_NOCOOKIE rather than as a network error.
					handler.sendEmptyMessage(LOADFAILUE_NOCOOKIE); 
				}
			} else {
				// A null reply means the request itself failed; the page number goes in arg1 for
				// the rollback in handler.
				handler.obtainMessage(STATE_ERROR, Integer.parseInt(params.get("page")), 0).sendToTarget();
			}
		}
	}
	
	/**
	 * List adapter over the list it is given; here that is pList itself, so it needs no copy and
	 * shows whatever the loader put there after notifyDataSetChanged.
	 */
	public class PurchaseAdapter extends BaseAdapter {
		public  Context context;
		private LayoutInflater container;
		private List<PurchaseNotice> pcLists;
		public PurchaseAdapter(Context context,List<PurchaseNotice> lists) {
			this.context = context;
			this.pcLists=lists;
			this.container = LayoutInflater.from(context);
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
			// Uses the position as the row id; onItemClick works from the position instead of this
			// id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PurchaseItems items = null;
			if (convertView == null) {
				items = new PurchaseItems();
				convertView = container.inflate(R.layout.purchase_notice_list_items, null);
				items.pu_code = (TextView) convertView.findViewById(R.id.t_pu_code);
				items.pu_currency = (TextView) convertView.findViewById(R.id.t_pu_currency);
				items.pu_date = (TextView) convertView.findViewById(R.id.t_pu_date);
				items.pu_payments = (TextView) convertView.findViewById(R.id.t_pu_payments);
				items.pu_remark = (TextView) convertView.findViewById(R.id.t_pu_remark);
				items.pu_total = (TextView) convertView.findViewById(R.id.t_pu_total);
				items.pu_rate = (TextView) convertView.findViewById(R.id.t_pu_rate);
				items.en_name = (TextView) convertView.findViewById(R.id.t_en_name);
				items.vendName = (TextView) convertView.findViewById(R.id.tv_en_vendName);
				items.buyerName = (TextView) convertView.findViewById(R.id.tv_order_buyerName);
				items.order_date = (TextView) convertView.findViewById(R.id.tv_order_date);
				items.id= (TextView) convertView.findViewById(R.id.t_icon_id);
				convertView.setTag(items);
			} else {
				items = (PurchaseItems) convertView.getTag();
			}
			// Shows a one-based row number, so the first notice is labeled 1.
			items.id.setText(Integer.toString(position + 1));
			items.en_name.setText(pcLists.get(position).getCustomerName());
			items.pu_code.setText(pcLists.get(position).getOrderCode());
			items.pu_currency.setText(String.valueOf(pcLists.get(position).getQty()));
			items.pu_date.setText(pcLists.get(position).getProductCode());
			items.pu_payments.setText(String.valueOf(pcLists.get(position).getEndQty()));
			items.pu_total.setText(pcLists.get(position).getProductTitle());
			items.vendName.setText(pcLists.get(position).getVendName());
			// Shows the remaining quantity, qty minus endQty, e.g. 10 ordered and 4 done shows 6.
			items.pu_rate.setText(String.valueOf(pcLists.get(position).getQty()- pcLists.get(position).getEndQty()));
			items.buyerName.setText(pList.get(position).getBuyerName());
			// Formats the notice date as year-month-day, e.g. 2 March becomes "...-03-02" with a
			// four-digit year in front.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
			items.order_date.setText(sdf.format(pcLists.get(position).getDate()));
			return convertView;
		}
		/**
		 * View holder stored in each row's tag so getView skips repeated findViewById calls.
		 */
		public final class PurchaseItems {
			public TextView pu_code;
			public TextView pu_currency;
			public TextView pu_date;
			public TextView pu_payments;
			public TextView pu_remark;
			public TextView pu_total;
			public TextView pu_rate;
			public TextView id;
			public TextView en_name;
			public TextView vendName;
			public TextView buyerName;
			public TextView order_date;
			public TextView end;
		}
	}
	
	/**
	 * Opens WebViewCommActivity with the page address under "url", its title under "p" and the
	 * form-style parameter string under "post".
	 */
	public void WebLinks(String url,String text,String post){
		Intent intent_web = new Intent(this, WebViewCommActivity.class);
		intent_web.putExtra("url",url);
		intent_web.putExtra("p",text);
		intent_web.putExtra("post",post);
		startActivity(intent_web); 
	}
	
	/**
	 * Shows the "updated" banner one second after a successful load and hides it two seconds
	 * later; the handlers are created here on the UI thread because this is only called from
	 * handler.
	 */
	private void initNotify() {
		Handler handler = new Handler(); 
		handler.postDelayed(new Runnable() {
				public void run() {
				    notifyTextView.setText("数据更新完毕！");
				    notifyView.setVisibility(View.VISIBLE);
					Handler handler = new Handler(); 
					handler.postDelayed(new Runnable() {
						public void run() {
							notifyView.setVisibility(View.GONE);
						}
					}, 2000);
				}
			}, 
		1000);
	}
}
