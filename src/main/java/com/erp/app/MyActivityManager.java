package com.erp.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.erp.activity.SignMainActivtiy;
import com.erp.model.Employeetrack;
import com.erp.util.CommonUtil;
import com.mobile.pm.service.EmployeeTrackService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The application: keeps the open activities, the B2B session and the location client, whose
 * fixes are saved as track rows.
 */
public class MyActivityManager extends Application {
	/** The same table TrackListActivity reads. */
	private static final String TRACK_TABLE_SQL = "CREATE TABLE Employeetrack (id integer primary key autoincrement,et_emcode varchar(50),et_longitude varchar(50),et_latitude varchar(50),et_date varchar(50),et_position varchar(150),et_isUpload integer)";

	private static MyActivityManager instance;

	private final List<Activity> activityList = new ArrayList<Activity>();
	/** JSESSIONID of the B2B portal, set at B2B login. */
	private String JSESSION_B2B;
	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new TrackLocationListener());
	}

	/** The running application; null before its onCreate. */
	public static MyActivityManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/** Finishes every tracked activity and forgets them. */
	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	/** Leaves the app by finishing its activities; the process is left to Android. */
	public void exit() {
		finishAllActivity();
	}

	public String getJSESSION_B2B() {
		return JSESSION_B2B;
	}

	public void setJSESSION_B2B(String jSESSION_B2B) {
		JSESSION_B2B = jSESSION_B2B;
	}

	/** True when an active network is connected. */
	public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/** True when the device runs at least the given SDK version. */
	public static boolean isMethodsCompat(int versionCode) {
		return Build.VERSION.SDK_INT >= versionCode;
	}

	/**
	 * Saves each fix as a track row of the logged-in employee and keeps it as the last known
	 * latitude / longitude.
	 */
	private class TrackLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			String latitude = String.valueOf(location.getLatitude());
			String longitude = String.valueOf(location.getLongitude());
			CommonUtil.setSharedPreferences(MyActivityManager.this, "latitude", latitude);
			CommonUtil.setSharedPreferences(MyActivityManager.this, "longitude", longitude);
			Employeetrack track = new Employeetrack(
					CommonUtil.getSharedPreferences(MyActivityManager.this, "erp_username"),
					latitude, longitude, SignMainActivtiy.getStringDate(new Date().getTime()),
					location.getAddrStr());
			EmployeeTrackService.getInstance(MyActivityManager.this, "myerp.db", TRACK_TABLE_SQL,
					"Employeetrack").save(track);
		}
	}
}
