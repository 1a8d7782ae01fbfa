/*
 * Builds the main screen: four child activities (home, statistics, find, user) are started through
 * a LocalActivityManager, and their window decor views become the pages of a ViewPager. A TabHost
 * with custom indicators sits alongside, and each side drives the other: swiping a page selects
 * the matching tab, and tapping a tab moves the pager and recolours the tab icons through
 * changeTabImage. onCreate also registers push when a phone number is stored, requests an update
 * check, and configures and starts the shared location client. The lifecycle callbacks forward to
 * the LocalActivityManager so the embedded children follow this activity's state.
 */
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

public class ViewPagerActivity extends Activity {
	/**
	 * Points to the most recently created instance; it is set in onCreate and cleared in onDestroy.
	 */
	public static ViewPagerActivity instance = null;
	/**
	 * 1000 * 60 * 5 = 300000 ms, five minutes; InitLocation passes it to setScanSpan as the
	 * interval between location requests.
	 */
	private final int gps_time_send = 1000 * 60 * 5;

	/**
	 * 定位客户端
	 */
	private LocationClient mLocationClient;

	/**
	 * Handles the back key; onKeyDown returns whatever this helper returns.
	 */
	private DoubleClickExitHelper mDoubleClickExitHelper;

	/**
	 * Reassigned on every page selection from the home page's view, so it always refers to the
	 * scroll view inside page 0.
	 */
	private PullToRefreshScrollView vScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// finishAllActivity runs before addActivity, so the finish call is made before this
		// instance is registered.
		MyActivityManager.getInstance().finishAllActivity();
		MyActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.viewpager);
		instance = this;
		// Push registration needs a non-empty stored "user_phone". "isPush" defaults to true when
		// unset, so a stored phone alone is enough to register.
		if (!StringUtils.isEmpty(CommonUtil.getSharedPreferences(this,
				"user_phone"))) {
			// ViewUtil.ct is set whenever a phone is stored, even if push is turned off.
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
		InitLocation();
		mLocationClient.start();

		context = this;
		pager = (ViewPager) findViewById(R.id.viewpager);

		listViews = new ArrayList<View>();
		// 初始化List中的元素
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		// The add order fixes the page indices: home 0, statis 1, find 2, user 3. The tab order
		// and the cases in changeTabImage rely on the same numbering.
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
		RelativeLayout statisTab = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.tabwidget, null);
		TextView statisTitle = (TextView) statisTab.findViewById(R.id.tv_title);
		Drawable statisDrawable = res.getDrawable(R.drawable.tabbar_message_center);
		// setCompoundDrawables uses the drawable's current bounds, so each icon is given a 1..60
		// box first; without it the icon has no size.
		statisDrawable.setBounds(1, 1, 60, 60);
		statisTitle.setCompoundDrawables(null, statisDrawable, null, null);
		statisTitle.setText("统计");

		RelativeLayout findTab = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.tabwidget, null);
		TextView findTitle = (TextView) findTab.findViewById(R.id.tv_title);
		Drawable findDrawable = res.getDrawable(R.drawable.tabbar_discover);
		findDrawable.setBounds(1, 1, 60, 60);
		findTitle.setCompoundDrawables(null, findDrawable, null, null);
		findTitle.setText("查询");

		RelativeLayout userTab = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.tabwidget, null);
		TextView userTitle = (TextView) userTab.findViewById(R.id.tv_title);
		Drawable userDrawable = res.getDrawable(R.drawable.tabbar_more);
		userDrawable.setBounds(1, 1, 60, 60);
		userTitle.setCompoundDrawables(null, userDrawable, null, null);
		userTitle.setText("我");

		RelativeLayout homeTab = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.tabwidget, null);
		TextView homeTitle = (TextView) homeTab.findViewById(R.id.tv_title);
		Drawable homeDrawable = res.getDrawable(R.drawable.tabbar_home_highlighted);
		homeDrawable.setBounds(1, 1, 60, 60);
		homeTitle.setCompoundDrawables(null, homeDrawable, null, null);
		// Home starts in its highlighted state because the pager opens on page 0.
		homeTitle.setTextColor(getResources().getColor(R.color.yellow_home));
		homeTitle.setText("首页");
		// Every tab gets the same EmptyActivity intent, so the TabHost acts only as an indicator
		// bar. The visible content is the ViewPager page.
		Intent i = new Intent(context, EmptyActivity.class);
		// Tabs are added in the same order as the pages, so tab index equals page index; the tab
		// ids "d", "A", "B", "C" are matched in onTabChanged.
		tabHost.addTab(tabHost
				.newTabSpec("d")
				.setIndicator(homeTab)
				.setContent(i));
		tabHost.addTab(tabHost
				.newTabSpec("A")
				.setIndicator(statisTab)
				.setContent(i));
		tabHost.addTab(tabHost
				.newTabSpec("B")
				.setIndicator(findTab)
				.setContent(i));
		tabHost.addTab(tabHost
				.newTabSpec("C")
				.setIndicator(userTab)
				.setContent(i));

		pager.setAdapter(new MyPageAdapter(listViews));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// On every page change, the home page's scroll view is scrolled back to the top,
			// whichever page was chosen. Then the matching tab is selected. Example: swiping to
			// page 2 calls setCurrentTab(2), which fires onTabChanged("B"), which calls
			// setCurrentItem(2) (already current) and changeTabImage(2).
			public void onPageSelected(int arg0) {
				vScrollView =  (PullToRefreshScrollView) listViews.get(0).findViewById(R.id.sv_home_scroll);
				vScrollView.getRefreshableView().smoothScrollTo(0, 0);
				tabHost.setCurrentTab(arg0);
			}

			public void onPageScrollStateChanged(int arg0) {
				
			}

		});

		// The tab-tap path maps each tab id to its page index, moves the pager, and recolours the
		// icons. An unknown id changes nothing.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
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

	/**
	 * Set in onCreate before the child intents are built, because those intents use it as their
	 * context.
	 */
	private Context context = null;
	/**
	 * Hosts the four page activities and the tab content; the lifecycle methods below forward to
	 * it.
	 */
	LocalActivityManager manager = null;
	private TabHost tabHost = null;
	private ViewPager pager = null;

	/**
	 * Holds the four child decor views in page order; MyPageAdapter shares the same list.
	 */
	private List<View> listViews; // Tab页面列表

	/**
	 * Starts the activity for the intent under the given id, and returns its window's decor view
	 * to be used as a page.
	 */
	private View getView(String id, Intent intent) {

		return manager.startActivity(id, intent).getDecorView();

	}

	/**
	 * Back presses go to the double-click helper, and its result is returned. Menu opens the
	 * options menu and returns false. Every other key also returns false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 双击退出
			returnValue = mDoubleClickExitHelper.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			super.openOptionsMenu();
		}
		return returnValue;
	}

	/**
	 * Location is requested in high-accuracy mode with GPS on, in bd09ll coordinates, with an
	 * address, every gps_time_send milliseconds.
	 */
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
		// instance is cleared only if it still points here, so a newer instance already set by its
		// own onCreate is kept.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause, stop and resume are forwarded so the embedded child activities follow this
		// activity's lifecycle.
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

	/**
	 * Asks the Baidu update SDK to run its UI update check. The completion callback does nothing.
	 */
	public void updateVersion() {
		BDAutoUpdateSDK.uiUpdateAction(this, new UICheckUpdateCallback() {
			@Override
			public void onCheckComplete() {
			}
		});
	}

	/**
	 * For tabIndex 0 to 3, the selected tab gets its highlighted drawable and the yellow_home text
	 * colour, and the other three get normal drawables and black text. Tab views are looked up by
	 * child index, which matches the addTab order. Any other index falls to default and changes
	 * nothing. Example: changeTabImage(2) highlights tabbar_discover_highlighted on child 2 and
	 * resets children 0, 1 and 3.
	 */
	public void changeTabImage(int tabIndex) {
		Resources res = getResources();
		switch (tabIndex) {
		case 0:
			// 首页
			Drawable homeDrawable = res.getDrawable(R.drawable.tabbar_home_highlighted);
			homeDrawable.setBounds(1, 1, 60, 60);
			TextView hometitle = (TextView) tabHost.getTabWidget().getChildTabViewAt(0)
					.findViewById(R.id.tv_title);
			hometitle.setCompoundDrawables(null, homeDrawable, null, null);
			hometitle.setTextColor(getResources().getColor(R.color.yellow_home));
			
			// 我
			Drawable userDrawable = res.getDrawable(R.drawable.tabbar_more);
			userDrawable.setBounds(1, 1, 60, 60);
			TextView user = (TextView) tabHost.getTabWidget().getChildTabViewAt(3)
					.findViewById(R.id.tv_title);
			user.setCompoundDrawables(null, userDrawable, null, null);
			user.setTextColor(getResources().getColor(R.color.black));
			
			// 查询
			Drawable findDrawable = res.getDrawable(R.drawable.tabbar_discover);
			findDrawable.setBounds(1, 1, 60, 60);
			TextView find = (TextView) tabHost.getTabWidget().getChildTabViewAt(2)
					.findViewById(R.id.tv_title);
			find.setCompoundDrawables(null, findDrawable, null, null);
			find.setTextColor(getResources().getColor(R.color.black));

			// 统计
			Drawable statisDrawable = res.getDrawable(R.drawable.tabbar_message_center);
			statisDrawable.setBounds(1, 1, 60, 60);
			TextView statis = (TextView) tabHost.getTabWidget().getChildTabViewAt(1)
					.findViewById(R.id.tv_title);
			statis.setCompoundDrawables(null, statisDrawable, null, null);
			statis.setTextColor(getResources().getColor(R.color.black));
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
			Drawable userDrawable_one = res.getDrawable(R.drawable.tabbar_more);
			userDrawable_one.setBounds(1, 1, 60, 60);
			TextView user_one = (TextView) tabHost.getTabWidget().getChildTabViewAt(3)
					.findViewById(R.id.tv_title);
			user_one.setCompoundDrawables(null, userDrawable_one, null, null);
			user_one.setTextColor(getResources().getColor(R.color.black));
			
			// 查询
			Drawable findDrawable_one = res.getDrawable(R.drawable.tabbar_discover);
			findDrawable_one.setBounds(1, 1, 60, 60);
			TextView find_one = (TextView) tabHost.getTabWidget().getChildTabViewAt(2)
					.findViewById(R.id.tv_title);
			find_one.setCompoundDrawables(null, findDrawable_one, null, null);
			find_one.setTextColor(getResources().getColor(R.color.black));

			// 统计
			Drawable statisDrawable_one = res.getDrawable(R.drawable.tabbar_message_center_highlighted);
			statisDrawable_one.setBounds(1, 1, 60, 60);
			TextView statis_one = (TextView) tabHost.getTabWidget().getChildTabViewAt(1)
					.findViewById(R.id.tv_title);
			statis_one.setCompoundDrawables(null, statisDrawable_one, null, null);
			statis_one.setTextColor(getResources().getColor(R.color.yellow_home));
			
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
			Drawable userDrawable_two = res.getDrawable(R.drawable.tabbar_more);
			userDrawable_two.setBounds(1, 1, 60, 60);
			TextView user_two = (TextView) tabHost.getTabWidget().getChildTabViewAt(3)
					.findViewById(R.id.tv_title);
			user_two.setCompoundDrawables(null, userDrawable_two, null, null);
			user_two.setTextColor(getResources().getColor(R.color.black));
					
					// 查询
			Drawable findDrawable_two = res.getDrawable(R.drawable.tabbar_discover_highlighted);
			findDrawable_two.setBounds(1, 1, 60, 60);
			TextView find_two = (TextView) tabHost.getTabWidget().getChildTabViewAt(2)
					.findViewById(R.id.tv_title);
			find_two.setCompoundDrawables(null, findDrawable_two, null, null);
			find_two.setTextColor(getResources().getColor(R.color.yellow_home));
	
			// 统计
			Drawable statisDrawable_two = res.getDrawable(R.drawable.tabbar_message_center);
			statisDrawable_two.setBounds(1, 1, 60, 60);
			TextView statis_two = (TextView) tabHost.getTabWidget().getChildTabViewAt(1)
					.findViewById(R.id.tv_title);
			statis_two.setCompoundDrawables(null, statisDrawable_two, null, null);
			statis_two.setTextColor(getResources().getColor(R.color.black));
			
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
			Drawable userDrawable_three = res.getDrawable(R.drawable.tabbar_more_highlighted);
			userDrawable_three.setBounds(1, 1, 60, 60);
			TextView user_three = (TextView) tabHost.getTabWidget().getChildTabViewAt(3)
					.findViewById(R.id.tv_title);
			user_three.setCompoundDrawables(null, userDrawable_three, null, null);
			user_three.setTextColor(getResources().getColor(R.color.yellow_home));
					
					// 查询
			Drawable findDrawable_three = res.getDrawable(R.drawable.tabbar_discover);
			findDrawable_three.setBounds(1, 1, 60, 60);
			TextView find_three = (TextView) tabHost.getTabWidget().getChildTabViewAt(2)
					.findViewById(R.id.tv_title);
			find_three.setCompoundDrawables(null, findDrawable_three, null, null);
			find_three.setTextColor(getResources().getColor(R.color.black));
			
			// 统计
			Drawable statisDrawable_three = res.getDrawable(R.drawable.tabbar_message_center);
			statisDrawable_three.setBounds(1, 1, 60, 60);
			TextView statis_three = (TextView) tabHost.getTabWidget().getChildTabViewAt(1)
					.findViewById(R.id.tv_title);
			statis_three.setCompoundDrawables(null, statisDrawable_three, null, null);
			statis_three.setTextColor(getResources().getColor(R.color.black));
			
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Serves a fixed list of already-built views. The same View object is both the page and its
	 * key.
	 */
	private class MyPageAdapter extends PagerAdapter {
		private List<View> list;

		private MyPageAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(View v, int position, Object arg2) {
			ViewPager pViewPager = ((ViewPager) v);
			// The view is only detached from the pager. It stays in the list, so instantiateItem
			// can add it again later.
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
			// A View can have only one parent, and adding it while it is still attached elsewhere
			// throws IllegalStateException. So an attached page is first removed from its current
			// parent, then added to the pager.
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

			// The view is returned as the page key, which isViewFromObject compares by identity.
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

			// Returning null means the adapter saves no state, and restoreState ignores what it
			// receives.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
}
