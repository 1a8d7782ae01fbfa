/*
 * Shows one page at a time of purchase-change records from the trade platform's mobile endpoint,
 * filtered by the status the user picks from a popup, in a pull-to-refresh list. Refresh,
 * load-more, the popup buttons and onResume each start a getPurchaseThread, which runs
 * getPurchaseDataFromServer on a worker thread. That method hands the parsed rows to the UI thread
 * and then sends a result code to the handler, which redraws the list and closes the progress
 * dialog. currentPage, orderState, isLastPage and pChangeList are shared between these paths.
 * Tapping a row opens the record's web page in WebViewCommActivity.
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

import com.b2b.model.PurchaseChange;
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

/**
 * The activity state is set on the main thread, except for getPurchaseDataFromServer, which writes
 * isLastPage, isFirstPage and totalElements from a worker thread.
 */
public class PurchaseChangeActivity extends Activity {
	/**
	 * Page size sent as the "count" parameter on every request.
	 */
	private int lineSize = 10;
	private RefreshListView listView_Purchase;
	private PurchaseChangeAdapter pChangeAdapter;
	/**
	 * 1-based page number of the last page requested. Refresh and the popup buttons reset it to 1,
	 * load-more raises it by one, and a failed load-more takes it back down.
	 */
	private int currentPage=1;
	/**
	 * Set from the "last" field of the newest successful response; onLoadMoring reads it to decide
	 * whether to request another page.
	 */
	private boolean isLastPage;
	private	boolean isFirstPage;
	private int totalElements;
	private ProgressDialog progressDialog;
	private RelativeLayout notifyView;
	private TextView  notifyTextView;
	private ImageView back;
	private PopupWindow  popupWindow = null;
	private LinearLayout state_selection; 
	private Button state_weihuifu = null;
	private Button state_yihuifu = null;
	private Button state_weishanchuan = null;
	private Button state_yitongyi = null;
	private Button state_weiyuedu = null;
	private Button state_yiyuedu = null;
	
	private TextView state_title;
	
	//列表无数据时显示的区域
	private LinearLayout linear_empty_view;
	
	// 定义订单状态代码
	private final int weihuifu = 1;
	private final int yihuifu = 2;
	private final int weishanchuan = 3;
	private final int yitongyi = 4;
	private final int weiyuedu = 5;	
	private final int yiyuedu = 6;	
	/**
	 * Indexed by orderState, so index 0 is an unused null slot and indexes 1 to 6 match the
	 * constants above. For example, yitongyi = 4 selects "{status:221}". These strings must stay
	 * in step with the switch statements in onRefresh, onLoadMoring and the popup buttons, which
	 * repeat the same mapping.
	 */
	private final String[] stateFilters = {null,"{status:200}","{status:201}","{status:202}","{status:221}","{status:210}","{status:211}"};//orderState的过滤状态
	
	// 定义获取订单状态标志
	private int orderState = weihuifu;
	/**
	 * Holds the rows the list shows. The adapter keeps this same list object, so it is only
	 * changed on the UI thread and is followed by notifyDataSetChanged.
	 */
	private List<PurchaseChange> pChangeList= new ArrayList<PurchaseChange>();
	
	//定义请求结果标记
	private static final int LOADSUCCESS_REFRESH=1;
	private static final int LOADFAILUE_REFRESH=2;
	private static final int LOADFAILUE_NOCOOKIE =3;
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_refresh_purchase_change);
		// initView has to run first, because setView attaches the adapter and listeners to the
		// views that initView looks up.
		initView();
		setView();
	}

    //基本数据初始化
	public void initView(){
		listView_Purchase=(RefreshListView) findViewById(R.id.refresh_purchase_change);
		notifyView =(RelativeLayout)findViewById(R.id.notify_view);
		notifyTextView=(TextView)findViewById(R.id.notify_view_text);
		state_selection =(LinearLayout)findViewById(R.id.linear_state_select);
		state_title = (TextView)findViewById(R.id.t_webview_title);
		linear_empty_view=(LinearLayout)findViewById(R.id.linear_empty_view);
		back =(ImageView)findViewById(R.id.back_image);
		progressDialog = new ProgressDialog(this);
		// The selector and the back arrow share one listener class, which works out the action
		// from the clicked view's id.
		state_selection.setOnClickListener(new MyOnClikEvent());
		back.setOnClickListener(new MyOnClikEvent());

		/*代码隐藏"更多"按钮*/
		findViewById(R.id.set).setVisibility(View.GONE);

	}
	
    //数据加载及绑定以及事件监听
	public void setView(){	
		// The adapter is given pChangeList itself, not a copy, so later changes to that list show
		// up once the adapter is notified.
		pChangeAdapter = new PurchaseChangeAdapter(this, pChangeList);
		listView_Purchase.setAdapter(pChangeAdapter);
		//设置刷新监听器
		listView_Purchase.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				//onRefresh在用户滑动到顶端，放下的时候触发，网络请求回来的数据时当前顶端的数据
				currentPage =1;
				// Works out the filter from orderState in the same way as stateFilters, then asks
				// again for page 1 so that the reply replaces the list.
				String filter = null;
				switch(orderState){
					case weihuifu:
						filter="{status:200}";
						break;
					case yihuifu:
						filter="{status:201}";
						break;
					case weishanchuan:
						filter="{status:202}";
						break;
					case yitongyi:
						filter="{status:221}";
						break;
					case weiyuedu:
						filter="{status:210}";
						break;
					case yiyuedu:
						filter="{status:211}";
						break;						
				}
				// The network call runs on a background thread; the list update and UI changes
				// come back through runOnUiThread and the handler.
				new Thread(new getPurchaseThread(String.valueOf(currentPage), String.valueOf(lineSize),filter)).start();
			}

			@Override
			public void onLoadMoring() {			
				// Once the server has said this is the last page, no request is sent. The list's
				// loading state is ended directly so that its footer does not stay spinning.
				if(isLastPage){
					listView_Purchase.onRefreshFinish();
					Toast.makeText(getApplicationContext(), "没有更多的数据加载！", Toast.LENGTH_SHORT).show();
				}else{				
				//控制加载哪一页数据
					String filter = null;
					switch(orderState){
						case weihuifu:
							filter="{status:200}";
							break;
						case yihuifu:
							filter="{status:201}";
							break;
						case weishanchuan:
							filter="{status:202}";
							break;
						case yitongyi:
							filter="{status:221}";
							break;
						case weiyuedu:
							filter="{status:210}";
							break;
						case yiyuedu:
							filter="{status:211}";
							break;						
					}
					// currentPage is raised before the request. If the request fails, the
					// LOADFAILUE_REFRESH handling lowers it again, so the next load-more asks for
					// the same page. For example, 2 becomes 3, the request fails, and it goes back
					// to 2.
					String pager = String.valueOf(++currentPage);
					String count = String.valueOf(lineSize);
					getPurchaseThread getPurchaseThread=new getPurchaseThread(pager, count,filter);
					new Thread(getPurchaseThread).start();
				}
			}
		});	
		
		
   listView_Purchase.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    public void onItemClick(AdapterView<?> parent, View view,
			    int position, long id) {

			// The "setting" preferences supply the stored login values, which are passed to the
			// web page as its post string.
			SharedPreferences globalConf = getSharedPreferences("setting",
			  MODE_PRIVATE);
			String username = globalConf.getString("b2b_uu", null);
			String password = globalConf.getString("user_password", null);

			// List positions are offset by one, with position 0 taken by the refresh list's own
			// header row. Only positions 1 to size are mapped to data: position 3 reads
			// pChangeList.get(2).
			if (position != 0 && position <= pChangeList.size()) {
			 
				// The record's pc_id is added to the end of the detail-page address.
				String po_id = Long.toString(pChangeList.get(position - 1).getPc_id());
				String url = "http://www.trade-platform.example/#/sale/change/"+ po_id;
				WebLinks(url, "采购变更单", "b_username=" + username+ "&b_password=" + password);

			}
		
		    }
	});


	
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
	}	
//开始从新进行数据请求
	@Override
	protected void onResume() {
		super.onResume();
		// Loads only when nothing is shown yet, so coming back from the detail page keeps the
		// current rows and page. It uses the stored orderState and currentPage.
		if(pChangeList.size()==0){
			progressDialog.setMessage("正在加载！");
			progressDialog.show();
			new Thread(new getPurchaseThread(String.valueOf(currentPage), String.valueOf(lineSize),stateFilters[orderState])).start();

		}
		
	}
	@Override
	protected void onStop(){
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
	
	
	//按钮点击监听
	public class MyOnClikEvent implements View.OnClickListener{
		public void onClick(View v) {
			// Any click except the one that opens the popup begins again at page 1. This includes
			// the status buttons, which then reload from the start, and the back arrow.
			if(v.getId()!=R.id.linear_state_select)
				currentPage =1;
		    switch(v.getId()){
				case R.id.back_image:
					onBackPressed();
					break;

				case R.id.linear_state_select:
					// Opens the status popup under the selector. The popup's buttons are routed
					// back to this same onClick.
					showWindow(state_selection);
					break;
					
				case R.id.btn_state_weihuifu:
					System.out.println("未回复");
					state_title.setText("未回复");
					changeViewState(v);
					// popupWindow is not null here, because these buttons exist only inside the
					// popup that showWindow created.
					popupWindow.dismiss();
					orderState = weihuifu;
					progressDialog.setMessage("正在加载！");
					progressDialog.show();
					// Each status button sets the title, highlights itself, stores orderState and
					// asks for page 1 with the filter for that state.
					new Thread(new getPurchaseThread(String.valueOf(currentPage), String.valueOf(lineSize),"{status:200}")).start();

					break;
					
				case R.id.btn_state_yihuifu:
					changeViewState(v);
					orderState = yihuifu;
					state_title.setText("已回复");
					popupWindow.dismiss();
					progressDialog.setMessage("正在加载！");
					progressDialog.show();
					new Thread(new getPurchaseThread(String.valueOf(currentPage), String.valueOf(lineSize),"{status:201}")).start();
					break;

				case R.id.btn_state_daishangchuan:
					changeViewState(v);
					popupWindow.dismiss();
					state_title.setText("待上传");
					orderState = weishanchuan;
					progressDialog.setMessage("正在加载！");
					progressDialog.show();
					new Thread(new getPurchaseThread(String.valueOf(currentPage), String.valueOf(lineSize),"{status:202}")).start();
					break;
				case R.id.btn_state_yitongyi:
					changeViewState(v);
					orderState = yitongyi;
					state_title.setText("已同意");
					popupWindow.dismiss();
					progressDialog.setMessage("正在加载！");
					progressDialog.show();
					new Thread(new getPurchaseThread(String.valueOf(currentPage), String.valueOf(lineSize),"{status:221}")).start();
					break;
				case R.id.btn_state_weiyuedu:
					changeViewState(v);
					state_title.setText("未阅读");
					popupWindow.dismiss();
					orderState = weiyuedu;
					progressDialog.setMessage("正在加载！");
					progressDialog.show();
					new Thread(new getPurchaseThread(String.valueOf(currentPage), String.valueOf(lineSize),"{status:210}")).start();
					break;
				case R.id.btn_state_yiyuedu:
					changeViewState(v);
					orderState = yiyuedu;
					state_title.setText("已阅读");
					popupWindow.dismiss();
					progressDialog.setMessage("正在加载！");
					progressDialog.show();
					new Thread(new getPurchaseThread(String.valueOf(currentPage), String.valueOf(lineSize),"{status:211}")).start();
					break;

			}

		}
	}
	/**
	 * 根据用户选择存储的状态变换布局格式
	 * @param view
	 */
	public void changeViewState(View view){
		// Highlights the chosen status button with red text and the tzjl1 background, and resets
		// the other five to gray text and tzjl. Ids other than the six buttons do nothing. It
		// needs showWindow to have run first, since the button fields are filled in there.
		switch(view.getId()){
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
	
	//初始化popwindow 并设定状态栏的大小以及相对位置
	private void showWindow(View parent) {
		WindowManager mWindowManager= (WindowManager) getSystemService(WINDOW_SERVICE);
	    // The popup and its six button references are created only on the first call and reused
	    // after that, so the highlight set by changeViewState stays between openings.
	    if (popupWindow == null) {	
	        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	        View view = layoutInflater.inflate(R.layout.activity_pop_orderstate, null); 
			state_weihuifu = (Button)view.findViewById(R.id.btn_state_weihuifu); 
			state_weishanchuan = (Button)view.findViewById(R.id.btn_state_daishangchuan);
			state_weiyuedu = (Button)view.findViewById(R.id.btn_state_weiyuedu);
			state_yihuifu = (Button)view.findViewById(R.id.btn_state_yihuifu);	
			state_yitongyi = (Button)view.findViewById(R.id.btn_state_yitongyi);
			state_yiyuedu = (Button)view.findViewById(R.id.btn_state_yiyuedu);
	        // The popup is as wide as the display and one third of its height.
	        popupWindow = new PopupWindow(view,
	        		mWindowManager.getDefaultDisplay().getWidth(), 
	        		mWindowManager.getDefaultDisplay().getHeight()/3);
	    }
	    //设定支持获得焦点，任意点击其他地方可关闭窗口，不设置状态背景则不能关闭窗口
	    popupWindow.setFocusable(true); 
	    popupWindow.setOutsideTouchable(true);
	    popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    //适用于VIew控件定位
	    int xPos = (mWindowManager.getDefaultDisplay().getWidth() / 2)-(popupWindow.getWidth()/2);
        Log.i("coder","windowManager.getDefaultDisplay().getWidth()/2:" + mWindowManager.getDefaultDisplay().getWidth()/2);
        Log.i("coder","popupWindow.getWidth()/2:" + popupWindow.getWidth()/2);
        Log.i("coder","xPos:" + xPos);
	    // Drops down from the selector, offset sideways by the full display width and not moved
	    // vertically.
	    popupWindow.showAsDropDown(parent, mWindowManager.getDefaultDisplay().getWidth(), 0);
		// The button listeners are attached again each time the popup opens, each time as new
		// MyOnClikEvent instances.
		state_weihuifu.setOnClickListener(new MyOnClikEvent());
		state_weishanchuan.setOnClickListener(new MyOnClikEvent());
		state_weiyuedu.setOnClickListener(new MyOnClikEvent());
		state_yihuifu.setOnClickListener(new MyOnClikEvent());
		state_yitongyi.setOnClickListener(new MyOnClikEvent());
		state_yiyuedu.setOnClickListener(new MyOnClikEvent());
	}
	
	/**
	 * Starts the shared web-view screen and passes the address, the title text and the login
	 * string as extras named "url", "p" and "post".
	 */
	public  void  WebLinks(String url,String p,String post){
		//定义webcomm页面传参，需要WEB的URL地址，需要显示的title标记，以及以POST提交的登录参数
		Intent   intent_web=new Intent(this,WebViewCommActivity.class);
		intent_web.putExtra("url", url);
		intent_web.putExtra("p", p);
		intent_web.putExtra("post", post);
		startActivity(intent_web);
		
	}	
	
	/**
	 * 数据更新完毕提示功能函数
	 */
	private void initNotify() {		
		// Called on the UI thread from the handler, so these Handlers post to the main looper. The
		// banner appears one second after the load finishes and is hidden two seconds after that.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				notifyTextView.setText("数据更新完毕！");
				// 出现
				notifyView.setVisibility(View.VISIBLE);
				// 隐藏
				new Handler().postDelayed(new Runnable() {
					public void run() {
						notifyView.setVisibility(View.GONE);
					}
				}, 2000);
			}
		}, 1000);
	}	
	
	
	/**
	 * 与服务器端的交互以及json数据的转换
	 * @param pager 请求的页码
	 * @param count 每页数据条数
	 * @param filter 订单状态
	 */
	
	@SuppressWarnings("unchecked")
	public void getPurchaseDataFromServer(String pager,String count,String filter) {
		// Runs on the worker thread started by getPurchaseThread, never on the UI thread. It
		// blocks until the request returns.
		System.out.println("pager="+pager + "\n count="+count);
		HttpClient hClient = new HttpClient();
		String result = null;
		String pc_url ="http://www.trade-platform.example/mobile/sale/changes";
		// The request sends the page number, the page size, newest-date-first sorting and the
		// status filter as GET parameters.
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", pager);
		params.put("count", count);
		params.put("sorting", "{date:'desc'}");
		params.put("filter", filter);		
		try {
			// A failed request is only printed here. result then stays null and is reported as
			// LOADFAILUE_REFRESH below.
			result = hClient.sendGetRequest(pc_url, params, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("PurchaseActivity Http  result=" + result);
		
		// A non-null reply is expected to be a map holding a "content" array and the paging fields
		// "last", "first" and "totalElements".
		if(result!=null){	
			try{
				Map<String,Object> rMap =FlexJsonUtil.fromJson(result);
				// "content" is turned back into JSON text so that FlexJsonUtil can read it again
				// as a typed PurchaseChange list.
				List<PurchaseChange>  plist = FlexJsonUtil.fromJsonArray(FlexJsonUtil.toJson(rMap.get("content")), PurchaseChange.class);
				// The list is changed on the UI thread, where the adapter reads it. Page "1"
				// replaces the old rows, and any later page is added to the end.
				runOnUiThread(new Runnable() {
					public void run() {
						if(pager.equals("1")){
							pChangeList.clear();
						}

						pChangeList.addAll(plist);
					}
				});
				// Any exception from here on, such as a missing or wrongly typed paging field, is
				// caught below and reported as LOADFAILUE_NOCOOKIE.
				isLastPage=(Boolean) rMap.get("last");
				isFirstPage =(Boolean) rMap.get("first");
				totalElements =(Integer) rMap.get("totalElements");		
				// This message goes to the same main looper after the runOnUiThread post above, so
				// the list already holds the new rows when the adapter is notified.
				handler.sendEmptyMessage(LOADSUCCESS_REFRESH);	
			}catch(Exception e){
				// Any problem reading or converting the reply is handled as a missing login
				// cookie.
				handler.sendEmptyMessage(LOADFAILUE_NOCOOKIE);	
			}
		}else{			
			// The failed page number goes in arg1 so that the handler can tell a failed load-more
			// from a failed first page.
			handler.obtainMessage(LOADFAILUE_REFRESH, Integer.parseInt(pager), 0).sendToTarget();	
		}
	}
	
	/**
	 * 定义UI更新的handler
	 */

	private Handler handler = new Handler(){

		// Runs on the main thread, where this Handler was created. It ends the list's refresh
		// state and closes the progress dialog for every message type it handles.
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case LOADSUCCESS_REFRESH:
				System.out.println("更新UI数据！");
				pChangeAdapter.notifyDataSetChanged();
				// 更新完成
				listView_Purchase.onRefreshFinish();
				// The empty-state area is shown only when there are no rows after a successful
				// load. The "update finished" banner appears only when there are rows.
				if(!pChangeList.isEmpty()){
					linear_empty_view.setVisibility(View.GONE);
					initNotify();
				}else{
					linear_empty_view.setVisibility(View.VISIBLE);
				}	
				progressDialog.dismiss();
				break;
				
			case LOADFAILUE_REFRESH:
				// Page numbers above 1 come from load-more, which had already raised currentPage.
				// Lowering it again means the next attempt asks for the same page, and a failed
				// page 1 leaves it unchanged.
				if(msg.arg1>1)
					currentPage--;//加载更多失败，下次仍加载这一页
				Toast.makeText(getApplicationContext(), "网络加载不给力！请重试！", Toast.LENGTH_SHORT).show();
				listView_Purchase.onRefreshFinish();
				progressDialog.dismiss();
				break;
			// Shows the empty-state area and the app's no-cookie notice instead of any rows.
			case LOADFAILUE_NOCOOKIE:
				listView_Purchase.onRefreshFinish();
				progressDialog.dismiss();
				linear_empty_view.setVisibility(View.VISIBLE);
				ViewUtil.ShowNOCookieTitle(PurchaseChangeActivity.this);
				break;
			}
		}
	};

	
	
	/**
	 * 一个适配器类，用于处理orderlist的每一项数据绑定到每一条listitem上面
	 */
	public class PurchaseChangeAdapter extends BaseAdapter{
		
		/**
		 * Binds each PurchaseChange to a row inflated from purchase_change_list_items and reuses
		 * row views through the PurchaseItems holder.
		 */
		public Context context;
		private List<PurchaseChange> pcLists;
		private LayoutInflater container;

		public PurchaseChangeAdapter(Context context,List<PurchaseChange> lists){
			this.context = context;
			// Keeps the list reference it is given, the activity's pChangeList, so getCount
			// follows that list as it changes.
			this.pcLists=lists;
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
    		// The row id is just the position, since the records are not looked up by id here.
    		return position;
    	}
    
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		PurchaseItems items;

    		// A new row view is inflated and its twelve TextViews looked up only when there is no
    		// recycled view. A recycled view gets its holder back from the tag.
    		if (convertView == null) {
    			items = new PurchaseItems();
    			convertView = container.inflate(R.layout.purchase_change_list_items, null);

				items.id = (TextView) convertView.findViewById(R.id.t_icon_id);
				items.pc_code = (TextView) convertView.findViewById(R.id.t_pc_code);
				items.pc_currency = (TextView) convertView.findViewById(R.id.t_pc_currency);
				items.pc_date = (TextView) convertView.findViewById(R.id.t_pc_date);
				items.pc_payments = (TextView) convertView.findViewById(R.id.t_pc_payments);
				items.pc_remark = (TextView)convertView.findViewById(R.id.t_pc_remark);				
				items.pc_total = (TextView) convertView.findViewById(R.id.t_pc_total);
				items.pc_rate = (TextView) convertView.findViewById(R.id.t_pc_rate);			
				items.pc_newcurrency = (TextView) convertView.findViewById(R.id.t_pc_newcurrency);				
				items.pc_newrate = (TextView) convertView.findViewById(R.id.t_pc_newrate);	
				items.pc_newpayments = (TextView) convertView.findViewById(R.id.t_pc_newpayments);	
				items.vendName = (TextView) convertView.findViewById(R.id.tv_en_vendName);
								
    			
    			// Storing the holder as the tag lets later getView calls skip the findViewById
    			// lookups.
    			convertView.setTag(items);
    		}
    		else {
    			items = (PurchaseItems) convertView.getTag();
    		}

			// The shown number counts from 1, so position 0 shows "1".
			items.id.setText(Integer.toString(position +1));
			items.pc_code.setText(pcLists.get(position).getPc_code());
			items.pc_currency.setText(pcLists.get(position).getPc_currency());
			// A new formatter is made for each row and shows the date down to the minute, for
			// example "2020-01-31 14:05".
			items.pc_date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(pcLists.get(position).getPc_date()));
			items.pc_payments.setText(pcLists.get(position).getPc_payments());
			items.pc_remark.setText(pcLists.get(position).getPc_remark());
			// getPc_total is an int, so it is turned into text first; an int passed straight to
			// setText would be read as a resource id.
			items.pc_total.setText(Integer.toString(pcLists.get(position).getPc_total()));
			items.pc_rate.setText(pcLists.get(position).getPc_rate().toString());			
			items.pc_newrate.setText(pcLists.get(position).getPc_newrate().toString());
			items.pc_newcurrency.setText(pcLists.get(position).getPc_newcurrency().toString());
			items.pc_newpayments.setText(pcLists.get(position).getPc_newpayments().toString());
			items.vendName.setText(pcLists.get(position).getVendName());
    		

    		return convertView;
    	}

		/**
		 * 定义每一条订单条目的ViewHolder
		 */	
		public final class PurchaseItems{

			/**
			 * Holds a recycled row's TextViews, one field for each value bound in getView.
			 */
			public TextView vendName;
			public TextView id;
			public TextView pc_code;
			public TextView pc_currency;//币种
			public TextView pc_date;
			public TextView pc_payments;
			public TextView pc_remark;
			public TextView pc_total;
			public TextView pc_rate;
			public TextView pc_newcurrency;
			public TextView pc_newpayments;
			public TextView pc_newrate;

		}
    
	
}
	
	
	
	/**
	 * Carries one request's page, count and filter strings to a worker thread. Each request
	 * creates a new instance.
	 */
	public class getPurchaseThread implements Runnable{
		private String page; 
		private String count;
		private String filter;

		
		public getPurchaseThread(String page,String count,String filter){
			this.page=page;
			this.count =count;
			this.filter = filter;
			
		}

		@Override
		public void run() {

			// Runs the blocking server call off the UI thread, and that call reports back through
			// runOnUiThread and handler.
			getPurchaseDataFromServer(page, count,filter);
		}
	}
	
}
