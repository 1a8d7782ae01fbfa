/*
 * Builds a home grid of menu tiles, shows badge counts fetched from the server on some of them,
 * and routes tile taps to feature screens. initData loads the tile list from the saved "menus"
 * preference or a built-in list of nine labels and pads it to a multiple of three. On its first
 * call it also creates the adapter and listeners, and each call then starts a background thread
 * running loadData. loadData counts process records by type code and posts a message to handler,
 * which writes the counts into the shared data list and refreshes the adapter. A
 * com.app.home.update broadcast reruns initData; onDestroy unregisters that receiver, so
 * setListener must have run first.
 */
package com.erp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.b2b.activity.MenuFirstActivity;
import com.erp.adapter.BadgeView;
import com.erp.base.BasePage;
import com.erp.model.AllProcess;
import com.erp.model.ImageInfo;
import com.erp.util.Blowfish;
import com.erp.util.CommonUtil;
import com.erp.util.Constants;
import com.erp.util.FlexJsonUtil;
import com.erp.util.StringUtils;
import com.erp.util.ViewUtil;
import com.erp.view.NScrollerGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mobile.pm.net.HttpClient;
import com.ralmetec.pm.activity.InformActivity;
import com.ralmetec.pm.activity.R;
import com.ralmetec.pm.activity.ScheduleActivity;
import com.ralmetec.pm.activity.TaskActivity;
import com.ralmetec.pm.activity.WebViewLoadActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页面-GridView
 * 
 */
public class HomeGirdsPage extends BasePage {

	/**
	 * Created only on the first initData call and kept afterwards; its null check also stops
	 * setListener from registering the receiver twice.
	 */
	private GirdDisplayAdapter gv_adapter;

	private HttpClient hClient;

	@ViewInject(R.id.gv_home_display)
	private NScrollerGridView gv_disGridView;
	/**
	 * menus holds the parsed tile list, while data is the adapter's backing list, which also gets
	 * blank padding tiles and badge counts. The adapter keeps a reference to data, so data is
	 * cleared and refilled in place, never replaced.
	 */
	private List<ImageInfo> menus = new ArrayList<ImageInfo>();
	private List<ImageInfo> data = new ArrayList<ImageInfo>();
	private int curpage;

	/**
	 * Bound to the looper of the thread that constructs the page. loadData posts here from its
	 * worker thread, so badge counts in data and adapter refreshes are handled on this thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent when the request fails, returns 500 or has no allProcess; clears the badges of
			// the three counted tiles so stale numbers do not stay. Other tiles are left
			// unchanged.
			case 0:
				// 网络请求失败,隐藏消息数量
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getImageMsg().equals("待办事项")) {
						data.get(i).setBadgeCount(0);
					}
					if (data.get(i).getImageMsg().equals("我的任务")) {
						data.get(i).setBadgeCount(0);
					}
					if (data.get(i).getImageMsg().equals("我的知会")) {
						data.get(i).setBadgeCount(0);
					}
				}

				gv_adapter.notifyDataSetChanged();
				break;

			// Counts map to tiles by label: 待办事项 gets daiban_count, 我的任务 gets task_count, 我的知会
			// gets zhihui_count, and every other tile, padding included, is reset to 0. For
			// example task 3, zhihui 1, daiban 2 show badges 2, 3 and 1 on those three tiles.
			case 1:
				Bundle bundle = msg.getData();
				int task_count = bundle.getInt("task_count");
				int zhihui_count = bundle.getInt("zhihui_count");
				int daiban_count = bundle.getInt("daiban_count");
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getImageMsg().equals("待办事项"))
						data.get(i).setBadgeCount(daiban_count);
					else if (data.get(i).getImageMsg().equals("我的任务"))
						data.get(i).setBadgeCount(task_count);
					else if (data.get(i).getImageMsg().equals("我的知会"))
						data.get(i).setBadgeCount(zhihui_count);
					else
						data.get(i).setBadgeCount(0);
				}

				gv_adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	private BroadcastReceiver updateHome = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A falg extra equal to B2B skips the reload; any other value, or no extra, rebuilds
			// the tiles and requests fresh counts.
			if (intent.getAction().equals("com.app.home.update")) {
				Log.i("datarefresh", "首页刷新 initData");
				 String falg = intent.getStringExtra("falg");
				 if(!"B2B".equals(falg)){
					 initData();
				 }
			}
		}
	};
	public HomeGirdsPage(Context context, int currentpage) {
		super(context);
		curpage = currentpage;
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.act_public_gridview_list, null);
		// Fills the @ViewInject fields such as gv_disGridView from the inflated view; initData
		// uses that field, so this must run before it.
		ViewUtils.inject(this, view);
		return view;
	}
	/**
	 * Wraps loadData so the blocking HTTP request runs off the thread that calls initData.
	 */
	public class GetDataThreah implements Runnable {
		@Override
		public void run() {
			loadData();
		}
	}
	/**
	 * Called only from the first initData pass, so the receiver is registered once per page; the
	 * matching unregister is in onDestroy.
	 */
	public void setListener() {
		// 注册广播
		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("com.app.home.update");
		ct.registerReceiver(updateHome, loginFilter);
		gv_disGridView.setLongClickable(false);
		// 设置点击选项事件
		gv_disGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is the Griditems holder stored in getView, so the tile is identified by
				// its label text rather than by its position.
				GirdDisplayAdapter.Griditems items = (GirdDisplayAdapter.Griditems) view.getTag();
				// 10 matches no case below, so blank padding tiles and unknown labels do nothing
				// when tapped.
				int falg = 10;
				if (items.gird_msg.getText().toString().equals("待办事项")) {
					falg = 0;
				}
				if (items.gird_msg.getText().toString().equals("我的任务")) {
					falg = 1;
				}
				if (items.gird_msg.getText().toString().equals("我的知会")) {
					falg = 2;
				}
				if (items.gird_msg.getText().toString().equals("发起流程")) {
					falg = 3;
				}
				if (items.gird_msg.getText().toString().equals("我的考勤")) {
					falg = 4;
				}
				if (items.gird_msg.getText().toString().equals("我的日程")) {
					falg = 5;
				}
				if (items.gird_msg.getText().toString().equals("我的新闻")) {
					falg = 6;
				}
				if (items.gird_msg.getText().toString().equals("我的单据")) {
					falg = 7;
				}
				if (items.gird_msg.getText().toString().equals("我的报价")) {
					falg = 8;
				}
				
				switch (falg) {
				// Entries 0 to 6 each need a configured server base URL; when it is empty,
				// ViewUtil shows a notice instead of opening the screen.
				case 0:
					if(!StringUtils.isEmpty(Constants.getAppBaseUrl(ct))){
						Intent daibanIntent = new Intent(ct, ScheduleActivity.class);
						ct.startActivity(daibanIntent);
					}else{
						ViewUtil.ShowBasicNoTitle(ct);
					}
					break;
				case 1:// 我的任务
					if(!StringUtils.isEmpty(Constants.getAppBaseUrl(ct))){
						Intent taskIntent = new Intent(ct, TaskActivity.class);
						ct.startActivity(taskIntent);
					}else{
						ViewUtil.ShowBasicNoTitle(ct);
					}
					break;
				case 2:
					if(!StringUtils.isEmpty(Constants.getAppBaseUrl(ct))){
						Intent inforIntent = new Intent(ct, InformActivity.class);
						ct.startActivity(inforIntent);
					}else{
						ViewUtil.ShowBasicNoTitle(ct);
					}
					break;
				case 3:
					if(!StringUtils.isEmpty(Constants.getAppBaseUrl(ct))){
						Intent inforProcess = new Intent(ct, ProcessActivity.class);
						ct.startActivity(inforProcess);
					}else{
						ViewUtil.ShowBasicNoTitle(ct);
					}
					break;
				case 4:
					if(!StringUtils.isEmpty(Constants.getAppBaseUrl(ct))){
						Intent signIntent = new Intent(ct, SignMainActivtiy.class);
						ct.startActivity(signIntent);
					}else{
						ViewUtil.ShowBasicNoTitle(ct);
					}
					break;
				case 5:
					if(!StringUtils.isEmpty(Constants.getAppBaseUrl(ct))){
						Intent it_calendar = new Intent(ct, CalendarActivity.class);
						ct.startActivity(it_calendar);
					}else{
						ViewUtil.ShowBasicNoTitle(ct);
					}
					break;
				case 6:
					if(!StringUtils.isEmpty(Constants.getAppBaseUrl(ct))){
						Intent it_news = new Intent(ct, NewsActivity.class);
						ct.startActivity(it_news);
					}else{
						ViewUtil.ShowBasicNoTitle(ct);
					}
					break;
				case 7:
					// Entries 7 and 8 are gated by the b2b_login preference instead of the base
					// URL. Both open the same screen and use the status extra to choose the
					// section.
					if(CommonUtil.getSharedPreferencesBoolean(ct, "b2b_login")){
						Intent b2bIntent = new Intent(ct, MenuFirstActivity.class);
						b2bIntent.putExtra("status","我的单据");
						ct.startActivity(b2bIntent);
					}else{
						 new MaterialDialog.Builder(ct).title("信息提示").content("您未开通B2B平台！").build().show();
						break;
					}
					break;
				case 8:
					if(CommonUtil.getSharedPreferencesBoolean(ct, "b2b_login")){
						Intent b2bIntent = new Intent(ct, MenuFirstActivity.class);
						b2bIntent.putExtra("status","我的报价");
						ct.startActivity(b2bIntent);
					}else{
						 new MaterialDialog.Builder(ct).title("信息提示").content("您未开通B2B平台！").build().show();
						break;
					}
					
					break;
				}
			}
		});
	}

	@Override
	public void initData() {
		// A saved menus JSON array decides which tiles appear and in what order; without one, a
		// default of nine tiles is used.
		String mList = CommonUtil.getSharedPreferences(ct, "menus");
		if (mList != null) {
			Log.i("HomeGirdsPage", mList);
			menus = FlexJsonUtil.fromJsonArray(mList, ImageInfo.class);
			data.clear();
			data.addAll(menus);
		} else {
			List<ImageInfo> tempdata = new ArrayList<ImageInfo>();
			tempdata.add(new ImageInfo("待办事项", R.drawable.home_image_01, 0, 0, null));
			tempdata.add(new ImageInfo("我的任务", R.drawable.home_image_02, 0, 0, null));
			tempdata.add(new ImageInfo("我的知会", R.drawable.home_image_03, 0, 0, null));
			tempdata.add(new ImageInfo("发起流程", R.drawable.home_image_04, 0, 0, null));
			tempdata.add(new ImageInfo("我的考勤", R.drawable.home_image_05, 0, 0, null));
			tempdata.add(new ImageInfo("我的日程", R.drawable.home_image_06, 0, 0, null));
			tempdata.add(new ImageInfo("我的新闻", R.drawable.home_image_07, 0, 0, null));
			tempdata.add(new ImageInfo("我的单据", R.drawable.home_image_08, 0, 0, null));
			tempdata.add(new ImageInfo("我的报价", R.drawable.home_image_09, 0, 0, null));
			// The defaults are serialised and parsed back, so menus holds a list produced by
			// FlexJsonUtil, as in the saved-preference branch.
			mList = FlexJsonUtil.toJsonArray(tempdata);
			menus = FlexJsonUtil.fromJsonArray(mList, ImageInfo.class);
			data.clear();
			data.addAll(menus);
		}
		// Pads data to a multiple of three with blank tiles whose imageId is R.color.white, which
		// getView shows without an image. For example 9 tiles need no padding, 8 get one blank and
		// 7 get two.
		if (data.size() % 3 == 2) {
			// 如果最后一个只有两个item，则添加上一个空的
			data.add(new ImageInfo("", R.color.white, 0, 0, null));
		}
		if (data.size() % 3 == 1) {
			// 如果最后一个只有一个item，则添加上两个空的
			data.add(new ImageInfo("", R.color.white, 0, 0, null));
			data.add(new ImageInfo("", R.color.white, 0, 0, null));
		}
		// Later calls change data in place and leave the refresh to the handler message that
		// loadData posts.
		if (gv_adapter == null) {
			gv_adapter = new GirdDisplayAdapter(ct, data);
			gv_disGridView.setAdapter(gv_adapter);
			setListener();
		}
		// Counts are fetched only when a base URL is configured, and each call starts a new
		// thread.
		if(!StringUtils.isEmpty(Constants.getAppBaseUrl(ct))){
			new Thread(new GetDataThreah()).start();
		}else{
			ViewUtil.ShowBasicNoTitle(ct);
		}
	}


	public void onDestroy() {
		// Android throws on unregistering a receiver it does not know, so this needs setListener
		// to have run.
		ct.unregisterReceiver(updateHome);
	}

	/**
	 * 外部链接
	 * 
	 * @param url
	 * @param text
	 */
	public void WebLinks(String url, String text) {
		// When a user_password is stored, d is the current time in milliseconds and t is that
		// password encrypted with Blowfish keyed by "00" plus d. Both are passed along with url,
		// text as p, and erp_master; with no password, t and d stay null.
		Intent intent_web = new Intent(ct, WebViewLoadActivity.class);
		String password = ct.getSharedPreferences("setting", ct.MODE_PRIVATE).getString("user_password", null);
		String d = null;
		String t = null;
		if (password != null) {
			d = "" + new Date().getTime();
			Blowfish blowfish = new Blowfish("00" + d);
			t = blowfish.encryptString(password);
		}
		String master = ct.getSharedPreferences("setting", ct.MODE_PRIVATE).getString("erp_master", "");
		intent_web.putExtra("url", url);
		intent_web.putExtra("t", t);
		intent_web.putExtra("d", d);
		intent_web.putExtra("p", text);
		intent_web.putExtra("master", master);
		ct.startActivity(intent_web);
	}

	public void loadData() {
		// Runs on a worker thread. It requests getallprocess.action with the employee code, master
		// and session id from preferences, then posts one message to handler.
		String reString = null;
		hClient = new HttpClient();
		String url = Constants.getAppBaseUrl(ct) + "mobile/getallprocess.action";
		Map<String, String> param = new HashMap<String, String>();
		param.put("employeeCode", CommonUtil.getSharedPreferences(ct, "erp_username"));
		param.put("currentMaster", CommonUtil.getSharedPreferences(ct, "erp_master"));
		param.put("sessionId", CommonUtil.getSharedPreferences(ct, "sessionId"));
		
		try {
			reString = hClient.sendGetRequest(url, param);
		} catch (Exception e) {
			// An exception leaves reString null, which falls through to the failure message.
			e.printStackTrace();
		}

		Message message = new Message();
		Bundle bundle = new Bundle();
		// A body of exactly 500 counts as a failure, as null does.
		if ((reString!=null&&!reString.equals("500"))) {		//请求成功
			Map<String, Object> results = FlexJsonUtil.fromJson(reString);
			if (results.get("allProcess") != null) {
				List<AllProcess> allProcesses = new ArrayList<AllProcess>();
				try {
					// A parse failure is swallowed and leaves the list empty, so all three counts
					// are posted as 0 with what 1.
					allProcesses = FlexJsonUtil.fromJsonArray(FlexJsonUtil.toJson(results.get("allProcess")), AllProcess.class);
				} catch (Exception e) {
				}
				int task_num = 0;
				int pagin_num = 0;
				int daiban_num = 0;
				// Each record counts once: type codes containing task are checked first, then
				// pagingrelease, and anything else counts as daiban. For example codes task,
				// pagingrelease, process, task give task 2, zhihui 1, daiban 1.
				for (int i = 0; i < allProcesses.size(); i++) {
					if (allProcesses.get(i).getTypecode().contains("task")) {
						task_num += 1;
					} else if (allProcesses.get(i).getTypecode().contains("pagingrelease")) {
						pagin_num += 1;
					} else {
						daiban_num += 1;
					}
				}
				bundle.putInt("task_count", task_num);
				bundle.putInt("zhihui_count", pagin_num);
				bundle.putInt("daiban_count", daiban_num);
				message.setData(bundle);
				message.what = 1;
				handler.sendMessage(message);
				return;
			}
		}
		
		// Reached on a null reply, a 500 reply, or a reply without allProcess.
		handler.sendEmptyMessage(0);
	}

	// gridview适配器
	public class GirdDisplayAdapter extends BaseAdapter {

		/**
		 * data is the same list object as the page's data field, so in-place changes there appear
		 * after notifyDataSetChanged.
		 */
		public Context context;
		public List<ImageInfo> data;

		public List<ImageInfo> getData() {
			return data;
		}

		public void setData(List<ImageInfo> data) {
			this.data = data;
		}

		public GirdDisplayAdapter(Context context, List<ImageInfo> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Griditems iGriditems;
			// Rows are recycled. A new view builds the Griditems holder and its BadgeView once and
			// stores it as the tag, while a reused view reads it back, so every field below must
			// be set again for each position.
			if (convertView == null) {
				iGriditems = new Griditems();
				convertView = LayoutInflater.from(context).inflate(R.layout.act_grid_item, null);
				iGriditems.gird_image = (ImageView) convertView.findViewById(R.id.iv_gird_image);
				iGriditems.gird_msg_count = (TextView) convertView.findViewById(R.id.tv_gird_msg_count);
				iGriditems.gird_msg = (TextView) convertView.findViewById(R.id.tv_gird_msg);
				iGriditems.gird_rl = (RelativeLayout) convertView.findViewById(R.id.rl_grid_item);
				iGriditems.badge = new BadgeView(context, iGriditems.gird_msg_count);
				convertView.setTag(iGriditems);
			} else {
				iGriditems = (Griditems) convertView.getTag();
			}

			// A zero count hides the badge, which also clears any badge left over from the row's
			// previous position.
			if (data.get(position).badgeCount != 0) {
				iGriditems.badge.setText(String.valueOf(data.get(position).badgeCount));
				iGriditems.badge.setBadgeBackgroundColor(Color.parseColor("red"));
				iGriditems.badge.setTextColor(Color.WHITE);
				iGriditems.badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				iGriditems.badge.show();
			} else {
				iGriditems.badge.hide();
			}

			// Padding tiles use R.color.white as imageId; INVISIBLE hides their image but keeps
			// the cell's size.
			if (data.get(position).imageId == R.color.white) {
				iGriditems.gird_image.setVisibility(View.INVISIBLE);
			} else {
				iGriditems.gird_image.setImageResource(data.get(position).imageId);
				iGriditems.gird_image.setVisibility(View.VISIBLE);
			}
			iGriditems.gird_rl.setBackgroundResource(R.drawable.act_grid_image_select);
			// Alpha 250 out of 255 leaves the selector background nearly opaque.
			iGriditems.gird_rl.getBackground().setAlpha(250);
			iGriditems.gird_msg.setText(data.get(position).imageMsg);

			return convertView;
		}

		public final class Griditems {
			TextView gird_msg_count;
			TextView gird_msg;
			ImageView gird_image;
			RelativeLayout gird_rl;
			BadgeView badge;
		}
	}

}
