/*
 * Shows today's location-track records from the local Employeetrack table in a pull-to-refresh
 * list beside a Baidu map, and moves the map to a record when its row is tapped. initView builds
 * the views and the date filter. initData opens EmployeeTrackService, loads the first page of 100
 * rows and posts message 2 to center the map on the last saved coordinates. The handler serves
 * pull-down (message 0 reloads page 0) and pull-up (message 1 appends the next page), and both
 * write into the tracks list the adapter also holds.
 */
package com.erp.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.erp.base.BaseAcivity;
import com.erp.model.Employeetrack;
import com.erp.util.CommonUtil;
import com.erp.util.ListUtils;
import com.erp.util.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mobile.pm.service.EmployeeTrackService;
import com.ralmetec.pm.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 功能:位置追踪查询
 *
 */

public class TrackListActivity extends BaseAcivity implements View.OnClickListener {
	@ViewInject(R.id.iv_back_setting)
	private TextView iv_back_setting;
	@ViewInject(R.id.tv_top_back_title)
	private TextView tv_top_back_title;
	@ViewInject(R.id.lv_track)
	private PullToRefreshListView lv_track;
	private TrackAdatper adapter;
	private EmployeeTrackService trackService;
	/**
	 * Set in initView and read by every query, so initView must run before initData or any
	 * refresh.
	 */
	private String where;
	/**
	 * Shared with the adapter by reference; the handler clears or extends this list and then calls
	 * notifyDataSetChanged.
	 */
	private List<Employeetrack> tracks;
	/**
	 * A page starts at offset pager * pagerSize, so the first pull-up reads rows 100 to 199.
	 */
	private int pagerSize = 100;// 每次显示多少条
	private int pager = 0;
	@ViewInject(R.id.bmapView)
	private MapView bmapView;
	BaiduMap mBaiduMap;

	@Override
	public void initView() {
		setContentView(R.layout.act_track_location);
		ViewUtils.inject(this);
		iv_back_setting.setOnClickListener(this);
		tv_top_back_title.setText("轨迹记录");
		// 获取当前时间
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// 查询条件
		where = "et_date like '%" + date + "%'";
		mBaiduMap = bmapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// BOTH enables pull-down and pull-up, which post messages 0 and 1 to the handler instead
		// of querying inline.
		lv_track.setMode(PullToRefreshBase.Mode.BOTH);
		// 刷新
		lv_track.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				handler.sendEmptyMessage(1);
			}
		});
		lv_track.getRefreshableView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int postion, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		lv_track.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list puts a header row before the data, so the list position
				// is one past the index in tracks.
				Employeetrack tmodel = tracks.get(position - 1);
				// Coordinates are stored as text and parsed here; a non-numeric value throws
				// NumberFormatException.
				updateMap(Double.valueOf(tmodel.et_latitude), Double.valueOf(tmodel.et_longitude));
			}
		});

	}

	@Override
	public void initData() {
		// Posted 200 ms later, so the map centering runs after initData has returned.
		handler.sendEmptyMessageDelayed(2, 200);
		// Longitude, latitude and date are varchar columns, which is why they are parsed with
		// Double.valueOf and filtered with LIKE.
		String sqlCreateTable = "CREATE TABLE Employeetrack (id integer primary key autoincrement,et_emcode varchar(50),et_longitude varchar(50),et_latitude varchar(50),et_date varchar(50),et_position varchar(150),et_isUpload integer)";
		trackService = EmployeeTrackService.getInstance(this, "myerp.db", sqlCreateTable, "Employeetrack");
		tracks = trackService.findList(pagerSize, pager * pagerSize, where);
		// With no rows the adapter stays unset; the first refresh that finds rows creates and
		// attaches it.
		if (!ListUtils.isEmpty(tracks)) {
			adapter = new TrackAdatper(ct, tracks);
			lv_track.setAdapter(adapter);
		} else {
			System.out.println("track null");
		}
	}

	public class TrackAdatper extends BaseAdapter {
		private Context context;
		/**
		 * 创建绑定的数据源
		 */
		public List<Employeetrack> lists;

		public class Store {
			TextView location;
			TextView time;
			TextView latitude;
			TextView longitude;
		}

		public TrackAdatper(Context ct, List<Employeetrack> lists) {
			this.lists = lists;
			context = ct;
		}

		/**
		 * 取得数据源本身
		 */
		@Override
		public int getCount() {
			return lists != null ? lists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Store caches the four TextViews in the row's tag, so a recycled row skips
			// findViewById.
			Store store = null;

			if (view == null) {
				store = new Store();
				// 填充控件--->填充入真实的控件中
				view = LayoutInflater.from(context).inflate(R.layout.item_track_view, null);
				// 实例化对象，赋值
				store.location = (TextView) view.findViewById(R.id.tv_position_value);
				store.time = (TextView) view.findViewById(R.id.tv_time);
				store.latitude = (TextView) view.findViewById(R.id.tv_latitude_value);
				store.longitude = (TextView) view.findViewById(R.id.tv_longitude_value);
				view.setTag(store);
			} else {
				store = (Store) view.getTag();
			}
			// 绑定数据与控件
			store.location.setText(lists.get(position).getEt_position());
			store.time.setText(lists.get(position).getEt_date());
			store.latitude.setText(lists.get(position).getEt_latitude());
			store.longitude.setText(lists.get(position).getEt_longitude());

			return view;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<Employeetrack> track;
			String latitude;
			String longitude;
			switch (msg.what) {
			case 0:// 下拉刷新
				// Pull-down resets to page 0 and replaces the list only when rows come back, so an
				// empty result keeps the old rows on screen.
				pager = 0;
				track = trackService.findList(pagerSize, pager * pagerSize, where);
				if (!ListUtils.isEmpty(track)) {
					tracks.clear();
					tracks.addAll(track);
					if (adapter == null) {
						adapter = new TrackAdatper(ct, tracks);
						lv_track.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				lv_track.onRefreshComplete();
				break;
			case 1:// 上拉加载更多
				// pager advances before the query, so the first pull-up asks for offset 100.
				pager++;
				System.out.println("pager:"+pager);
				track = trackService.findList(pagerSize, pager * pagerSize, where);// 加载数据
				if (!ListUtils.isEmpty(track)) {
					tracks.addAll(track);
					if (adapter == null) {
						adapter = new TrackAdatper(ct, tracks);
						lv_track.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				lv_track.onRefreshComplete();
				break;
			case 2:
				latitude = CommonUtil.getSharedPreferences(ct, "latitude");
				longitude = CommonUtil.getSharedPreferences(ct, "longitude");
				// Skipped unless both saved values are non-empty.
				if (!(StringUtils.isEmpty(latitude) || StringUtils.isEmpty(longitude))) {
					updateMap(Double.valueOf(latitude), Double.valueOf(longitude));
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 地图信息写入
	 */
	public void updateMap(Double latitude, Double longitude) {
		// 获取经纬度
		LatLng latLng = new LatLng(latitude, longitude);

		// Feeds the point to the my-location layer with a fixed accuracy radius and direction 100;
		// the map then animates its center to the same point.
		MyLocationData locData = new MyLocationData.Builder().accuracy(67.447365f)//定位精度
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(100).latitude(latitude).longitude(longitude).build();
		mBaiduMap.setMyLocationData(locData);

		// 更新地图状态
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);// 移动地图中心点到该经纬度
		mBaiduMap.animateMapStatus(u);

		// NORMAL mode does not move the map on later location updates; true shows the direction
		// arrow and null keeps the default marker.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
	}

	/**
	 * 百度地图生命周期管理
	 */
	@Override
	protected void onPause() {
		bmapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		bmapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The location layer is turned off before the map view is destroyed, and the view
		// reference is dropped afterwards.
		mBaiduMap.setMyLocationEnabled(false);
		bmapView.onDestroy();
		bmapView = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_setting:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
