package com.ralmetec.pm.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.erp.activity.FindGridActivity;
import com.erp.activity.HomeActivity;
import com.erp.activity.StatisMenuActivity;
import com.erp.activity.UserTabSvActivity;
import com.erp.app.MyActivityManager;
import com.erp.util.CommonUtil;
import com.erp.util.DoubleClickExitHelper;
import com.erp.util.StringUtils;
import com.erp.util.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the four main pages in a ViewPager, with a TabHost used only as the indicator bar. Tab
 * index and page index are kept equal: 0 home, 1 statistics, 2 query, 3 me.
 */
public class ViewPagerActivity extends Activity {
	/**
	 * Points to the most recently created instance; it is set in onCreate and cleared in onDestroy.
	 */
	public static ViewPagerActivity instance = null;
	/**
	 * Location scan interval in milliseconds: 1000 * 60 * 5 = 300000, so one fix every five
	 * minutes.
	 */
	private final int gps_time_send = 1000 * 60 * 5;

	/**
	 * 定位客户端
	 */
	private LocationClient mLocationClient;

	private DoubleClickExitHelper mDoubleClickExitHelper;

	private PullToRefreshScrollView vScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All tracked activities are finished before this one is added. The reverse order would
		// finish this activity too.
		MyActivityManager.getInstance().finishAllActivity();
		MyActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.viewpager);
		instance = this;
		// Push registration needs a stored phone number. The isPush flag is treated as on when it
		// was never saved.
		if (!StringUtils.isEmpty(CommonUtil.getSharedPreferences(this,
				"user_phone"))) {
			ViewUtil.ct = this;
			if (CommonUtil.getSharedPreferencesBoolean(this, "isPush",
					true)) {
				ViewUtil.appRegisterPush(CommonUtil.getSharedPreferences(this,
						"user_phone"));
			}
		}

		updateVersion();
		// 双击退出
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
		// 百度定位
		mLocationClient = ((MyActivityManager) getApplication()).mLocationClient;
		// Options must be set before start() so the first request already uses them.
		InitLocation();
		mLocationClient.start();

		context = this;
		pager = (ViewPager) findViewById(R.id.viewpager);

		listViews = new ArrayList<View>();
		// 初始化List中的元素
		manager = new LocalActivityManager(this, true);
		// dispatchCreate must run before any startActivity on the manager.
		manager.dispatchCreate(savedInstanceState);
		// Page order here fixes the page indices used by onTabChanged and changeTabImage. The
		// string ids only key the embedded activities in the manager and are separate from the tab
		// spec ids.
		Intent nav = new Intent(context, HomeActivity.class);
		listViews.add(getView("home", nav));
		nav = new Intent(context, StatisMenuActivity.class);
		listViews.add(getView("statis", nav));
		nav = new Intent(context, FindGridActivity.class);
		listViews.add(getView("find", nav));
		nav = new Intent(context, UserTabSvActivity.class);
		listViews.add(getView("user", nav));

		// 1、获取TabHost对象
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// 2、为TabHost添加视图，以便在它之后使用。
		tabHost.setup();
		// 3、为TabHost设置局部上下文，内嵌子页，来自于指定的ActivityGroup对象。
		tabHost.setup(manager);

		Resources res = getResources();
		// 自定义一个布局
		RelativeLayout tv1 = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.tabwidget, null);
		TextView titleTextView1 = (TextView) tv1.findViewById(R.id.tv_title);
		Drawable drawable1 = res.getDrawable(R.drawable.tabbar_message_center);
		// setCompoundDrawables draws using the drawable's bounds, so bounds must be set first.
		// (1,1)-(60,60) gives a 59x59 px icon.
		drawable1.setBounds(1, 1, 60, 60);
		titleTextView1.setCompoundDrawables(null, drawable1, null, null);
		titleTextView1.setText("统计");

		RelativeLayout tv2 = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.tabwidget, null);
		TextView titleTextView2 = (TextView) tv2.findViewById(R.id.tv_title);
		Drawable drawable2 = res.getDrawable(R.drawable.tabbar_discover);
		drawable2.setBounds(1, 1, 60, 60);
		titleTextView2.setCompoundDrawables(null, drawable2, null, null);
		titleTextView2.setText("查询");

		RelativeLayout tv3 = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.tabwidget, null);
		TextView titleTextView3 = (TextView) tv3.findViewById(R.id.tv_title);
		Drawable drawable3 = res.getDrawable(R.drawable.tabbar_more);
		drawable3.setBounds(1, 1, 60, 60);
		titleTextView3.setCompoundDrawables(null, drawable3, null, null);
		titleTextView3.setText("我");

		RelativeLayout tv4 = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.tabwidget, null);
		TextView titleTextView4 = (TextView) tv4.findViewById(R.id.tv_title);
		Drawable drawable4 = res.getDrawable(R.drawable.tabbar_home_highlighted);
		drawable4.setBounds(1, 1, 60, 60);
		titleTextView4.setCompoundDrawables(null, drawable4, null, null);
		// Starts highlighted because tab 0 is current at startup, and no tab change event fires
		// for it.
		titleTextView4.setTextColor(getResources().getColor(R.color.yellow_home));
		titleTextView4.setText("首页");
		// Every tab shares the same placeholder intent. The visible content comes from the pager,
		// so the tabs only drive selection.
		Intent i = new Intent(context, EmptyActivity.class);
		// The order of addTab sets the child indices used by getChildTabViewAt in changeTabImage.
		tabHost.addTab(tabHost
				.newTabSpec("d")
				.setIndicator(tv4)
				.setContent(i));
		tabHost.addTab(tabHost
				.newTabSpec("A")
				.setIndicator(tv1)
				.setContent(i));
		tabHost.addTab(tabHost
				.newTabSpec("B")
				.setIndicator(tv2)
				.setContent(i));
		tabHost.addTab(tabHost
				.newTabSpec("C")
				.setIndicator(tv3)
				.setContent(i));

		pager.setAdapter(new MyPageAdapter(listViews));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int arg0) {
				// Always resets page 0's scroll view, whatever page is selected. This needs
				// HomeActivity's layout to contain sv_home_scroll.
				vScrollView =  (PullToRefreshScrollView) listViews.get(0).findViewById(R.id.sv_home_scroll);
				vScrollView.getRefreshableView().smoothScrollTo(0, 0);
				// Syncs the tab bar after a swipe. The tab listener then calls setCurrentItem with
				// the page that is already current, and refreshes the icons.
				tabHost.setCurrentTab(arg0);
			}

			public void onPageScrollStateChanged(int arg0) {
				
			}

		});

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Maps tab spec ids to page indices. A new tab needs a branch here, a page in
				// listViews and a case in changeTabImage.
				if ("A".equals(tabId)) {
					pager.setCurrentItem(1);
					changeTabImage(1);
				}
				if ("B".equals(tabId)) {
					pager.setCurrentItem(2);
					changeTabImage(2);
				}
				if ("C".equals(tabId)) {
					pager.setCurrentItem(3);
					changeTabImage(3);
				}
				if ("d".equals(tabId)) {
					pager.setCurrentItem(0);
					changeTabImage(0);
				}
				
			}
		});
	}

	private Context context = null;
	LocalActivityManager manager = null;
	private TabHost tabHost = null;
	private ViewPager pager = null;

	private List<View> listViews; // Tab页面列表

	private View getView(String id, Intent intent) {

		// Starting with an id that is already running reuses that embedded activity, and its
		// window's decor view becomes the page.
		return manager.startActivity(id, intent).getDecorView();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// Only back is passed to the double-click helper. Other keys return false without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 双击退出
			returnValue = mDoubleClickExitHelper.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			super.openOptionsMenu();
		}
		return returnValue;
	}

	private void InitLocation() {
		// 定位客户端设置
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(gps_time_send);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		manager.dispatchStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void updateVersion() {
		BDAutoUpdateSDK.uiUpdateAction(this, new UICheckUpdateCallback() {
			@Override
			public void onCheckComplete() {
			}
		});
	}

	/**
	 * Highlights the given tab with the highlighted icon and yellow text, and resets the other
	 * three to the normal icon and black text. Indices outside 0..3 change nothing.
	 */
	public void changeTabImage(int tabIndex) {
		Resources res = getResources();
		switch (tabIndex) {
		// Each case sets all four tabs, because the previously selected tab is not tracked.
		case 0:
			// 首页
			Drawable homeDrawable = res.getDrawable(R.drawable.tabbar_home_highlighted);
			homeDrawable.setBounds(1, 1, 60, 60);
			TextView hometitle = (TextView) tabHost.getTabWidget().getChildTabViewAt(0)
					.findViewById(R.id.tv_title);
			hometitle.setCompoundDrawables(null, homeDrawable, null, null);
			hometitle.setTextColor(getResources().getColor(R.color.yellow_home));
			
			// 我
			Drawable setDrawable = res.getDrawable(R.drawable.tabbar_more);
			setDrawable.setBounds(1, 1, 60, 60);
			TextView setting = (TextView) tabHost.getTabWidget().getChildTabViewAt(3)
					.findViewById(R.id.tv_title);
			setting.setCompoundDrawables(null, setDrawable, null, null);
			setting.setTextColor(getResources().getColor(R.color.black));
			
			// 查询
			Drawable myDrawable = res.getDrawable(R.drawable.tabbar_discover);
			myDrawable.setBounds(1, 1, 60, 60);
			TextView my = (TextView) tabHost.getTabWidget().getChildTabViewAt(2)
					.findViewById(R.id.tv_title);
			my.setCompoundDrawables(null, myDrawable, null, null);
			my.setTextColor(getResources().getColor(R.color.black));

			// 统计
			Drawable moreDrawable = res.getDrawable(R.drawable.tabbar_message_center);
			moreDrawable.setBounds(1, 1, 60, 60);
			TextView more = (TextView) tabHost.getTabWidget().getChildTabViewAt(1)
					.findViewById(R.id.tv_title);
			more.setCompoundDrawables(null, moreDrawable, null, null);
			more.setTextColor(getResources().getColor(R.color.black));
			break;
		case 1:
			// 首页
			Drawable homeDrawable_one = res.getDrawable(R.drawable.tabbar_home);
			homeDrawable_one.setBounds(1, 1, 60, 60);
			TextView hometitle_one = (TextView) tabHost.getTabWidget().getChildTabViewAt(0)
					.findViewById(R.id.tv_title);
			hometitle_one.setCompoundDrawables(null, homeDrawable_one, null, null);
			hometitle_one.setTextColor(getResources().getColor(R.color.black));
			
			// 我
			Drawable setDrawable_one = res.getDrawable(R.drawable.tabbar_more);
			setDrawable_one.setBounds(1, 1, 60, 60);
			TextView setting_one = (TextView) tabHost.getTabWidget().getChildTabViewAt(3)
					.findViewById(R.id.tv_title);
			setting_one.setCompoundDrawables(null, setDrawable_one, null, null);
			setting_one.setTextColor(getResources().getColor(R.color.black));
			
			// 查询
			Drawable myDrawable_one = res.getDrawable(R.drawable.tabbar_discover);
			myDrawable_one.setBounds(1, 1, 60, 60);
			TextView my_one = (TextView) tabHost.getTabWidget().getChildTabViewAt(2)
					.findViewById(R.id.tv_title);
			my_one.setCompoundDrawables(null, myDrawable_one, null, null);
			my_one.setTextColor(getResources().getColor(R.color.black));

			// 统计
			Drawable moreDrawable_one = res.getDrawable(R.drawable.tabbar_message_center_highlighted);
			moreDrawable_one.setBounds(1, 1, 60, 60);
			TextView more_one = (TextView) tabHost.getTabWidget().getChildTabViewAt(1)
					.findViewById(R.id.tv_title);
			more_one.setCompoundDrawables(null, moreDrawable_one, null, null);
			more_one.setTextColor(getResources().getColor(R.color.yellow_home));
			
			break;
			
		case 2:
			// 首页
			Drawable homeDrawable_two = res.getDrawable(R.drawable.tabbar_home);
			homeDrawable_two.setBounds(1, 1, 60, 60);
			TextView hometitle_two = (TextView) tabHost.getTabWidget().getChildTabViewAt(0)
					.findViewById(R.id.tv_title);
			hometitle_two.setCompoundDrawables(null, homeDrawable_two, null, null);
			hometitle_two.setTextColor(getResources().getColor(R.color.black));
					
					// 我
			Drawable setDrawable_two = res.getDrawable(R.drawable.tabbar_more);
			setDrawable_two.setBounds(1, 1, 60, 60);
			TextView setting_two = (TextView) tabHost.getTabWidget().getChildTabViewAt(3)
					.findViewById(R.id.tv_title);
			setting_two.setCompoundDrawables(null, setDrawable_two, null, null);
			setting_two.setTextColor(getResources().getColor(R.color.black));
					
					// 查询
			Drawable myDrawable_two = res.getDrawable(R.drawable.tabbar_discover_highlighted);
			myDrawable_two.setBounds(1, 1, 60, 60);
			TextView my_two = (TextView) tabHost.getTabWidget().getChildTabViewAt(2)
					.findViewById(R.id.tv_title);
			my_two.setCompoundDrawables(null, myDrawable_two, null, null);
			my_two.setTextColor(getResources().getColor(R.color.yellow_home));
	
			// 统计
			Drawable moreDrawable_two = res.getDrawable(R.drawable.tabbar_message_center);
			moreDrawable_two.setBounds(1, 1, 60, 60);
			TextView more_two = (TextView) tabHost.getTabWidget().getChildTabViewAt(1)
					.findViewById(R.id.tv_title);
			more_two.setCompoundDrawables(null, moreDrawable_two, null, null);
			more_two.setTextColor(getResources().getColor(R.color.black));
			
			break;
			
		case 3:
			// 首页
			Drawable homeDrawable_three = res.getDrawable(R.drawable.tabbar_home);
			homeDrawable_three.setBounds(1, 1, 60, 60);
			TextView hometitle_three = (TextView) tabHost.getTabWidget().getChildTabViewAt(0)
					.findViewById(R.id.tv_title);
			hometitle_three.setCompoundDrawables(null, homeDrawable_three, null, null);
			hometitle_three.setTextColor(getResources().getColor(R.color.black));
					
					// 我
			Drawable setDrawable_three = res.getDrawable(R.drawable.tabbar_more_highlighted);
			setDrawable_three.setBounds(1, 1, 60, 60);
			TextView setting_three = (TextView) tabHost.getTabWidget().getChildTabViewAt(3)
					.findViewById(R.id.tv_title);
			setting_three.setCompoundDrawables(null, setDrawable_three, null, null);
			setting_three.setTextColor(getResources().getColor(R.color.yellow_home));
					
					// 查询
			Drawable myDrawable_three = res.getDrawable(R.drawable.tabbar_discover);
			myDrawable_three.setBounds(1, 1, 60, 60);
			TextView my_three = (TextView) tabHost.getTabWidget().getChildTabViewAt(2)
					.findViewById(R.id.tv_title);
			my_three.setCompoundDrawables(null, myDrawable_three, null, null);
			my_three.setTextColor(getResources().getColor(R.color.black));
			
			// 统计
			Drawable moreDrawable_three = res.getDrawable(R.drawable.tabbar_message_center);
			moreDrawable_three.setBounds(1, 1, 60, 60);
			TextView more_three = (TextView) tabHost.getTabWidget().getChildTabViewAt(1)
					.findViewById(R.id.tv_title);
			more_three.setCompoundDrawables(null, moreDrawable_three, null, null);
			more_three.setTextColor(getResources().getColor(R.color.black));
			
			break;

		default:
			break;
		}
	}
	
	
	private class MyPageAdapter extends PagerAdapter {
		private List<View> list;

		private MyPageAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(View v, int position, Object arg2) {
			// Only detaches the view. It stays in the list, and its activity stays alive, so it
			// can be re-added later.
			ViewPager pViewPager = ((ViewPager) v);
			pViewPager.removeView(list.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object instantiateItem(View v, int position) {
			ViewPager pViewPager = ((ViewPager) v);

			// 将要显示的视图（View）添加到ViewPager容器中去。
			// 如果该View已有父容器，要先将它从父容器中remove掉再添加。
			if (list.get(position).getParent() == null) {
				pViewPager.addView(list.get(position));
			} else {
				((ViewGroup) (list.get(position).getParent()))
						.removeView(list.get(position));
				pViewPager.addView(list.get(position));
			}

			// The view itself is the page key, which is what isViewFromObject compares by
			// identity.
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {

			return v == obj;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {

			// No pager state is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
}
