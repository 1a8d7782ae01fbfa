package com.erp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralmetec.pm.activity.R;

/**
 * 首页 (tab 0): the home grid page inside a pull-to-refresh scroll view.
 */
public class HomeActivity extends Activity {

	@ViewInject(R.id.sv_home_scroll)
	private PullToRefreshScrollView sv_home_scroll;

	private HomeGirdsPage homePage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
		ViewUtils.inject(this);
		homePage = new HomeGirdsPage(this, 0);
		sv_home_scroll.getRefreshableView().addView(homePage.getRootView());
		homePage.initData();
		// 下拉刷新
		sv_home_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				homePage.initData();
				sv_home_scroll.onRefreshComplete();
			}
		});
	}

	@Override
	protected void onDestroy() {
		homePage.onDestroy();
		super.onDestroy();
	}
}
