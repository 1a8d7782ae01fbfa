/*
 * Shows a paged, pull-to-refresh list of purchase orders from the server, filtered by one of six
 * order states picked from a popup. Each load starts a getPurchaseThread on a new thread, which
 * calls getPurchaseDataFromServer. That method merges the parsed page into purchaseList on the UI
 * thread and then posts a result code to handler, which refreshes the adapter, the empty view and
 * the progress dialog. currentPage, orderState, isLastPage and purchaseList are shared by the
 * listeners, the worker threads and the handler. A page value of "1" replaces the list and any
 * other page appends to it, while tapping a row opens WebViewCommActivity for that order.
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

import com.b2b.model.Purchase;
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

public class PurchaseActivity extends Activity {
	private LinearLayout state_selection; //过滤按钮
	private TextView state_title;//标题
	private ProgressDialog progressDialog;
	private PopupWindow popupWindow=null;
	private Button state_weihuifu=null;
	private Button state_yihuifu=null;
	private Button state_weishanchuan=null;
	private Button state_yitongyi=null;
	private Button state_weiyuedu=null;
	private Button state_yiyuedu=null;
	private ImageView back;
	private RefreshListView listView_Purchase; //加载采购单的列表框
	private PurchaseAdapter purchaseAdapter;
	private TextView notifyTextView;
	private RelativeLayout notifyView;
	private LinearLayout linear_empty_view;
	
	/**
	 * Page size, sent to the server as the "count" parameter on every request.
	 */
	private int lineSize=10;
	/**
	 * One-based page number: refresh and filter clicks reset it to 1, load-more increments it
	 * before the request, and a failed load-more decrements it again.
	 */
	private int currentPage=1;
	/**
	 * Holds one of the six constants below (1..6) and doubles as the index into stateFilters, so
	 * it starts at weihuifu.
	 */
	private int orderState=1;//订单加载的状态
	private final int weihuifu=1;
	private final int yihuifu=2;
	private final int weishanchuan=3;
	private final int yitongyi=4;
	private final int weiyuedu=5;
	private final int yiyuedu=6;
	/**
	 * Index 0 is null so that each index equals its orderState constant; for example, orderState 3
	 * gives "{status:202}". The same strings are repeated in onRefresh, onLoadMoring and
	 * MyOnClikEvent, so a change to one has to be made in all of them.
	 */
	private final String[] stateFilters={null,"{status:200}","{status:201}","{status:202}","{status:221}","{status:210}","{status:211}"};//orderState的过滤状态
	/**
	 * Message codes read by handler; only LOADFAILUE_REFRESH carries data, namely the failed page
	 * number in arg1.
	 */
	private final static int  LOADSUCCESS_REFRESH=1;
	private final static int  LOADFAILUE_REFRESH=2;
	private final static int  LOADFAILUE_NOCOOKIE=3;
	/**
	 * Written by the worker thread from the response's "last" field and read by onLoadMoring to
	 * stop paging.
	 */
	private boolean isLastPage;//判断是否是最后一页
	private boolean isFirstPage;//是否是第一页
	private int totalElements;//总的记录数
	/**
	 * The adapter holds this same instance, so changing it and calling notifyDataSetChanged
	 * updates the rows; it is only modified on the UI thread.
	 */
	private List<Purchase> purchaseList=new ArrayList<Purchase>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_refresh_purchase);
		// initView must run first, because setView uses listView_Purchase, which initView looks
		// up.
		initView();
		setView();
	}
	
	public void initView()
	{
		listView_Purchase=(RefreshListView)findViewById(R.id.refresh_purchase);
		notifyView=(RelativeLayout)findViewById(R.id.notify_view);
		notifyTextView=(TextView)findViewById(R.id.notify_view_text);
		state_selection=(LinearLayout)findViewById(R.id.linear_state_select);
		state_title=(TextView)findViewById(R.id.t_webview_title);
		linear_empty_view=(LinearLayout)findViewById(R.id.linear_empty_view);
		back=(ImageView)findViewById(R.id.back_image);
		//实例化
		progressDialog=new ProgressDialog(this);
		// A single listener class handles the back image, the state selector and the six filter
		// buttons by view id.
		state_selection.setOnClickListener(new MyOnClikEvent());
		back.setOnClickListener(new MyOnClikEvent());
		ImageView set=(ImageView)findViewById(R.id.set);
		set.setVisibility(View.GONE);   //加载采购单的时候，隐藏”设置“。
	        
	}
	
	
	public void setView()
	{
		// The adapter gets the list by reference, not a copy, so later addAll and clear calls show
		// up in it.
		purchaseAdapter=new PurchaseAdapter(PurchaseActivity.this, purchaseList);
		listView_Purchase.setAdapter(purchaseAdapter);
		listView_Purchase.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh always restarts at page 1, so the response clears and replaces
				// the list.
				currentPage=1;

				//新建订单加载数据
				getPurchaseThread purchaseThread; //订单线程
				String filter=null;   //过滤状态
				// The result matches stateFilters[orderState]; an orderState outside 1..6 would
				// leave filter null and send no status.
				switch (orderState)
				{
				case weihuifu: //未回复
					filter="{status:200}";
				        break;
				
				case yihuifu: //已回复
					filter="{status:201}";
					    break;
				case weishanchuan://待上传
				      filter="{status:202}";
				      break;
				
				case yitongyi: //已同意
				      filter="{status:221}";
				 break;
				
				case weiyuedu: //未阅读
					filter="{status:210}";
					break;
				case yiyuedu:  //已阅读
					filter="{status:211}";
					break;
				
				}	
				purchaseThread=new getPurchaseThread(String.valueOf(currentPage), String.valueOf(lineSize), filter);
	            new Thread(purchaseThread).start();
			}

			@Override
			public void onLoadMoring() {
				// isLastPage comes from the last successful response; when it is set, the spinner
				// is stopped and a toast is shown without any request.
				if(isLastPage)
				{
					listView_Purchase.onRefreshFinish();
					Toast.makeText(getApplicationContext(), "没有更多的数据加载！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				String filter=null;   //过滤状态
				switch (orderState)
				{
				case weihuifu: //未回复
					filter="{status:200}";
				        break;
				
				case yihuifu: //已回复
					filter="{status:201}";
					    break;
				case weishanchuan://待上传
				      filter="{status:202}";
				      break;
				
				case yitongyi: //已同意
				      filter="{status:221}";
				 break;
				
				case weiyuedu: //未阅读
					filter="{status:210}";
					break;
				case yiyuedu:  //已阅读
					filter="{status:211}";
					break;
				
				}
		
				getPurchaseThread purchaseThread; //订单线程
		        // The pre-increment advances currentPage before the request. For example, on page
		        // 2 this requests "3"; if that fails, handler sees arg1 3, which is greater than
		        // 1, and sets currentPage back to 2 so the next load-more retries page 3.
		        purchaseThread=new getPurchaseThread(String.valueOf(++currentPage), String.valueOf(lineSize), filter);
		        new Thread(purchaseThread).start();
			}
		});
		
		listView_Purchase.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Reads the stored name and password from the "setting" preferences; a missing
				// value is null and becomes the text "null" when concatenated into the post
				// string.
				SharedPreferences BTB_SETTING =getSharedPreferences("setting", MODE_PRIVATE); 
				String username = BTB_SETTING.getString("b2b_uu", null);      
				String password = BTB_SETTING.getString("user_password", null);
				// Position 0 is not mapped to an order, and rows from 1 map to purchaseList index
				// position-1, so any position past the list's size is also ignored.
				if(position==0)
				{
					return;
				}
				if(position > purchaseList.size())
				{
					return;
				}
				String po_id=Long.toString(purchaseList.get(position-1).getPu_id());
				System.out.println("username="+username+"po_id="+po_id);
				
			    String url="http://www.b2b-portal.example/#/sale/order/"+po_id; 
			    // The order page URL, the title and the credential string are handed to
			    // WebViewCommActivity through WebLinks.
			    WebLinks(url,"采购订单","b_username="+username+"&b_password="+password);
			    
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
		// Loads only when the list is empty, either on first start or after an empty result, so
		// returning to a filled list does not refetch it.
		if(purchaseList.size()==0)
		{
			progressDialog.setMessage("正在加载！");
			progressDialog.show();
			getPurchaseThread purchaseThread; //订单线程
	        // With the default orderState of 1, the first load requests page "1" with
	        // "{status:200}".
	        purchaseThread=new getPurchaseThread(String.valueOf(currentPage), String.valueOf(lineSize), stateFilters[orderState]);
	        new Thread(purchaseThread).start();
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
	
	
	//set Button color
		public void changeViewState(View view){
			// Highlights the clicked filter button with red_home text and the tzjl1 background,
			// and resets the other five to gray_home and tzjl. The six button fields exist only
			// after showWindow has inflated the popup, which is always the case here because only
			// those buttons call it.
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
			// Any other id leaves all six buttons unchanged.
			default:
				break;
			}
		}
		//web
		public  void WebLinks(String url, String id, String post){
			// WebViewCommActivity receives the extras "url", "p" (the title) and "post".
			Intent intent_web=new Intent(this,WebViewCommActivity.class);
			intent_web.putExtra("url", url);
			intent_web.putExtra("p", id);	
			intent_web.putExtra("post", post);
			startActivity(intent_web);
		} 
		
		//show the "data updated" notice briefly
		private  void initNotify(){
			// The notice appears one second after a successful load and is hidden two seconds
			// later, so it is visible from about 1s to 3s after the success.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					notifyTextView.setText("数据更新完毕！");
					notifyView.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							notifyView.setVisibility(View.GONE);
						}
					},1000*2);
				}
			}, 1000*1);
        
    }
		
		
		//popwindow
		private void showWindow(View parent){
			WindowManager windowManager=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
			// The popup and its six buttons are inflated once and then reused, so the highlighted
			// button stays highlighted between openings.
			if(popupWindow==null){
				LayoutInflater layoutInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view=layoutInflater.inflate(R.layout.activity_pop_orderstate, null);
				state_weihuifu=(Button)view.findViewById(R.id.btn_state_weihuifu);
				state_weishanchuan=(Button)view.findViewById(R.id.btn_state_daishangchuan);
				state_weiyuedu=(Button)view.findViewById(R.id.btn_state_weiyuedu);
				state_yihuifu=(Button)view.findViewById(R.id.btn_state_yihuifu);
				state_yitongyi=(Button)view.findViewById(R.id.btn_state_yitongyi);
				state_yiyuedu=(Button)view.findViewById(R.id.btn_state_yiyuedu);
				// The popup is as wide as the display and one third of its height.
				popupWindow=new PopupWindow(view, windowManager.getDefaultDisplay().getWidth(), (windowManager.getDefaultDisplay().getHeight()/3));
				
			}
			// Focusable, outside-touchable and a non-null background drawable together let a touch
			// outside the popup close it.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			int xPos = windowManager.getDefaultDisplay().getWidth() / 2
                    - popupWindow.getWidth() / 2; 
			Log.i("coder", "windowManager.getDefaultDisplay().getWidth()/2:"+windowManager.getDefaultDisplay().getWidth()/2);
			Log.i("coder", "popupWindow.getWidth()/2:"+popupWindow.getWidth()/2);
			Log.i("coder", "xPos:"+xPos);
			// The popup is anchored below the state selector view passed in as parent.
			popupWindow.showAsDropDown(parent, windowManager.getDefaultDisplay().getWidth() / 1, 0);
			
			//update list view
			state_weihuifu.setOnClickListener(new MyOnClikEvent());
			state_weishanchuan.setOnClickListener(new MyOnClikEvent());
			state_weiyuedu.setOnClickListener(new MyOnClikEvent());
			state_yihuifu.setOnClickListener(new MyOnClikEvent());
			state_yitongyi.setOnClickListener(new MyOnClikEvent());
			state_yiyuedu.setOnClickListener(new MyOnClikEvent());
			
		}		
	
		//back, state selection and state filter buttons
		public class MyOnClikEvent implements View.OnClickListener{
			
			@Override
			public void onClick(View v) {
				// Every click except the state selector, including back, resets currentPage to 1,
				// so a filter change always starts from the first page.
				if(v.getId()!=R.id.linear_state_select)
					currentPage=1;
				switch(v.getId()){
				case R.id.back_image://返回事件
					onBackPressed();
					break;
				
				//select items 
				case R.id.linear_state_select:
					showWindow(state_selection);
					break;
				case R.id.btn_state_weihuifu:
					// update list view 1
					System.out.println("未回复");
					state_title.setText("未回复");
					changeViewState(v);
					// popupWindow is not null here, because these buttons only exist once
					// showWindow has created it.
					popupWindow.dismiss();
					// orderState is updated so that later refresh and load-more requests keep
					// using this filter.
					orderState=weihuifu;
					progressDialog.setMessage("正在加载！");
					progressDialog.show();
					// currentPage was just reset, so this requests "1" and the response replaces
					// the list under the new filter.
					new Thread(new getPurchaseThread(String.valueOf(currentPage), String.valueOf(lineSize),"{status:200}")).start();
					
			        break;
					
				case R.id.btn_state_yihuifu:
					// update list view 2
					changeViewState(v);
					orderState=yihuifu;
					state_title.setText("已回复");
					popupWindow.dismiss();
					progressDialog.setMessage("正在加载！");
					progressDialog.show();
					new Thread(new getPurchaseThread(String.valueOf(currentPage), String.valueOf(lineSize), "{status:201}")).start();
			        break;
					
				case R.id.btn_state_daishangchuan:
					// update list view 3
					changeViewState(v);
					popupWindow.dismiss();
					state_title.setText("待上传");
					orderState=weishanchuan;
					progressDialog.setMessage("正在加载！");
					progressDialog.show();
					new Thread(new getPurchaseThread(String.valueOf(currentPage), String.valueOf(lineSize), "{status:202}")).start();
			        break;
			        
				case R.id.btn_state_yitongyi:
					//update listview
					changeViewState(v);
					orderState=yitongyi;
					state_title.setText("已同意");
					popupWindow.dismiss();
					progressDialog.setMessage("正在加载！");
					progressDialog.show();
					new Thread(new getPurchaseThread(String.valueOf(currentPage), String.valueOf(lineSize), "{status:221}")).start();
			        break;
					
				case R.id.btn_state_weiyuedu:
					//update listview
					changeViewState(v);
					state_title.setText("未阅读");
					popupWindow.dismiss();
					orderState=weiyuedu;
					progressDialog.setMessage("正在加载！");
					progressDialog.show();
					new Thread(new getPurchaseThread(String.valueOf(currentPage), String.valueOf(lineSize), "{status:210}")).start();
			        break;
			      
				case R.id.btn_state_yiyuedu:
					//update listview
					changeViewState(v);
					orderState=yiyuedu;
					state_title.setText("已阅读");
					popupWindow.dismiss();
					progressDialog.setMessage("正在加载！");
					progressDialog.show();
					new Thread(new getPurchaseThread(String.valueOf(currentPage), String.valueOf(lineSize), "{status:211}")).start();
			        break;
			      
				}
			}
			
		}
	
		
		
		
		
		//Adater
		public class PurchaseAdapter extends BaseAdapter{
			private LayoutInflater container;
			private List<Purchase> pcLists;
			public Context context;
			public PurchaseAdapter(Context context,List<Purchase> lists){
				this.context=context;
				this.pcLists=lists;
				this.container=LayoutInflater.from(context);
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
				// The row position serves as the item id.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				PurchaseItems items = null;
				// View-holder pattern: the ten TextViews are looked up only when a new row is
				// inflated, and recycled rows get them back from the view tag.
				if(convertView== null){
					items=new PurchaseItems();
					convertView=container.inflate(R.layout.purchase_list_items,null);
					items.id=(TextView)convertView.findViewById(R.id.t_icon_id);
				
					items.pu_code=(TextView)convertView.findViewById(R.id.t_pu_code);
					items.pu_currency=(TextView)convertView.findViewById(R.id.t_pu_currency);
					items.pu_date=(TextView)convertView.findViewById(R.id.t_pu_date);
					items.pu_payments=(TextView)convertView.findViewById(R.id.t_pu_payments);
					items.pu_remark=(TextView)convertView.findViewById(R.id.t_pu_remark);
					items.pu_total=(TextView)convertView.findViewById(R.id.t_pu_total);
					items.pu_rate=(TextView)convertView.findViewById(R.id.t_pu_rate);
					items.en_name=(TextView)convertView.findViewById(R.id.t_en_name);
					items.vendName=(TextView)convertView.findViewById(R.id.tv_en_vendName);
					convertView.setTag(items);
				}else {
					items= (PurchaseItems) convertView.getTag();
				}
				// set data on items
				items.id.setText(Integer.toString(position+1));
				items.en_name.setText(pcLists.get(position).getEn_name());
				
				items.pu_code.setText(pcLists.get(position).getPu_code());
				items.pu_currency.setText(pcLists.get(position).getPu_currency());
				// The date is formatted with the pattern year-month-day hour:minute, using the
				// device's default locale and time zone.
				items.pu_date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(pcLists.get(position).getPu_date()));
				items.pu_payments.setText(pcLists.get(position).getPu_payments());
				items.pu_remark.setText(pcLists.get(position).getPu_remark());
				items.pu_total.setText(Integer.toString(pcLists.get(position).getPu_total()));
				items.vendName.setText(pcLists.get(position).getVendName());
				//judge rate
				if(pcLists.get(position).getPu_rate()==null){
					items.pu_rate.setText("0");
				}else {
					items.pu_rate.setText(pcLists.get(position).getPu_rate().toString());
				}
				
				
				
			
				return convertView;
			}
			
			/**
			 * Holder kept as each row's tag so getView can rebind a recycled row without further
			 * lookups.
			 */
			public final class PurchaseItems{
				public TextView id;
				public TextView pu_code;
				public TextView pu_currency;
				public TextView pu_date;
				public TextView pu_payments;
				public TextView pu_remark;
				public TextView pu_total;
				public TextView pu_rate;
				public TextView en_name;
				public TextView vendName;
				
			}//end items
		}
		
		
		/**
		 * Carries the page, count and filter strings to a worker thread; every caller wraps it in
		 * a new Thread, so the blocking network call never runs on the UI thread.
		 */
		public class getPurchaseThread implements Runnable{
			private String page;
			private String count;
			private String filter;
			public getPurchaseThread(String page,String count,String filter){
				this.page=page;
				this.count=count;
				this.filter=filter;
			}
			@Override
			public void run() {
				getPurchaseDataFromServer(page,count,filter);
			}	
		}
		
		
		/**
		 * Created as a field while the activity is built on the main thread, so handleMessage runs
		 * on the UI thread. The list update posted with runOnUiThread is queued before the result
		 * message, so the adapter already sees the new rows when it is notified.
		 */
		private Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case LOADSUCCESS_REFRESH:
					System.out.println("更新UI数据！");
					purchaseAdapter.notifyDataSetChanged();
					listView_Purchase.onRefreshFinish();
					// A non-empty result hides the empty view and schedules the update notice,
					// while an empty result shows the empty view.
					if(!purchaseList.isEmpty()){
						linear_empty_view.setVisibility(View.GONE);
						initNotify();	
					}else {
						linear_empty_view.setVisibility(View.VISIBLE);
					}			
					progressDialog.dismiss();
					break;			
				case LOADFAILUE_REFRESH:
					// arg1 is the requested page; only pages above 1 are rolled back, so a failed
					// first page leaves currentPage at 1.
					if(msg.arg1>1)
						currentPage--;//加载更多失败，下次仍加载这一页
					Toast.makeText(getApplicationContext(), "网络加载不给力！请重试！", Toast.LENGTH_SHORT).show();
					listView_Purchase.onRefreshFinish();
					progressDialog.dismiss();
					break;
				// Sent when the response cannot be parsed into the expected fields; it shows the
				// empty view and calls ViewUtil.ShowNOCookieTitle.
				case LOADFAILUE_NOCOOKIE:
			        listView_Purchase.onRefreshFinish();
			        progressDialog.dismiss();
			        linear_empty_view.setVisibility(View.VISIBLE);
			        ViewUtil.ShowNOCookieTitle(PurchaseActivity.this);
					break;
				}
			}
		};
		
		// 网络获取数据
		public void getPurchaseDataFromServer(String page,
				String count, String filter) {
			// Runs on the worker thread started by getPurchaseThread.
			System.out.println("pager=" + page + "\n count=" + count);
			HttpClient hClient = new HttpClient();
			String result = null;
			Map<String, String> params = new HashMap<String, String>();
			params.put("page", page);
			params.put("count", count);
		
			// Results are always requested sorted by date in descending order.
			params.put("sorting", "{date:'desc'}"); // 排序
			params.put("filter", filter);
			Log.i("Jession_b2b", "order:" + MyActivityManager.getInstance().getJSESSION_B2B());
			// Any exception from the request leaves result null, which takes the failure branch
			// below.
			try {
				result = hClient.sendGetRequest("http://www.b2b-portal.example/mobile/sale/orders",
						params, true);

				} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null) {
				Log.i("purchase", result);
				try {
					// The response is read as a map whose "content" entry is serialized back to
					// JSON and parsed as a list of Purchase objects.
					Map<String, Object> rMap = FlexJsonUtil.fromJson(result);
					List<Purchase> plist = FlexJsonUtil.fromJsonArray(
							FlexJsonUtil.toJson(rMap.get("content")),
							Purchase.class);
					// The list is changed on the UI thread because the adapter reads it there.
					// Page "1" clears it first and other pages append, so a refresh with 10 orders
					// followed by load-more of page "2" with 10 more leaves 20 rows.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(page.equals("1"))
							{
								purchaseList.clear();
							}
							purchaseList.addAll(plist);	
						}
					});
					// These casts throw if a field is missing or has another type, and that sends
					// the no-cookie message below.
					isLastPage = (Boolean) rMap.get("last");
					isFirstPage = (Boolean) rMap.get("first");
					totalElements = (Integer) rMap.get("totalElements");
					handler.sendEmptyMessage(LOADSUCCESS_REFRESH);
				} catch (Exception e) {
					// Any failure while parsing or reading these fields is reported as
					// LOADFAILUE_NOCOOKIE, not as a network failure.
					handler.sendEmptyMessage(LOADFAILUE_NOCOOKIE);
				}
			} else {
				// The page string is parsed back to an int and put in arg1 so that handler can
				// roll back currentPage.
				handler.obtainMessage(LOADFAILUE_REFRESH, Integer.parseInt(page), 0).sendToTarget();
			}
		}
		
	
}
