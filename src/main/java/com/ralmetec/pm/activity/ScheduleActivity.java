/*
 * Fetches the user's process entries from getallprocess.action on a background thread, keeps those
 * that accept() lets through, and lists them with each entry's name on the first line and its time
 * and creator on the second. loadData() builds the request from the stored login, parses the
 * allProcess array, filters it and posts the result to the handler. The handler replaces the
 * shared processes list on the UI thread and tells the adapter. Between the three accept() rules
 * each typecode lands on exactly one screen: one with "task" goes to TaskActivity, one with
 * "pagingrelease" but no "task" to InformActivity, and any other to this one.
 */
package com.ralmetec.pm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.erp.model.AllProcess;
import com.erp.util.CommonUtil;
import com.erp.util.Constants;
import com.erp.util.FlexJsonUtil;
import com.mobile.pm.net.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待办事项: the allProcess entries of getallprocess.action whose typecode is neither a task nor a
 * notice (the rule HomeGirdsPage counts its badges by). TaskActivity and InformActivity override
 * the title and accept().
 */
public class ScheduleActivity extends Activity {

	private TextView tv_top_back_title;
	private ListView lv_process;
	private ProcessAdapter adapter;
	/**
	 * Read by the adapter and changed only in the handler, so the list and what the ListView last
	 * heard of never differ.
	 */
	private List<AllProcess> processes = new ArrayList<AllProcess>();

	/**
	 * Built while the activity is constructed, so its messages run on the UI thread; what 1
	 * carries the filtered list, and any other what means failure.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Cleared in both cases, so a failed reload empties the list instead of keeping the
			// old rows.
			processes.clear();
			if (msg.what == 1) {
				processes.addAll((List<AllProcess>) msg.obj);
			} else {
				Toast.makeText(getApplicationContext(), "网络加载不给力！请重试！", Toast.LENGTH_SHORT).show();
			}
			adapter.notifyDataSetChanged();
		}
	};

	protected String getTitleText() {
		return "待办事项";
	}

	/** 待办: neither a task nor a notice */
	protected boolean accept(String typecode) {
		// Example: "xtask" and "pagingrelease" are both refused here, while a typecode with
		// neither word is listed.
		return !typecode.contains("task") && !typecode.contains("pagingrelease");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_process_list);
		tv_top_back_title = (TextView) findViewById(R.id.tv_top_back_title);
		lv_process = (ListView) findViewById(R.id.lv_process);
		tv_top_back_title.setText(getTitleText());
		findViewById(R.id.iv_back_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter is set before the load thread starts, because handleMessage calls
		// adapter.notifyDataSetChanged() and would meet a null adapter otherwise.
		adapter = new ProcessAdapter();
		lv_process.setAdapter(adapter);
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}).start();
	}

	public void loadData() {
		String reString = null;
		String url = Constants.getAppBaseUrl(this) + "mobile/getallprocess.action";
		Map<String, String> param = new HashMap<String, String>();
		param.put("employeeCode", CommonUtil.getSharedPreferences(this, "erp_username"));
		param.put("currentMaster", CommonUtil.getSharedPreferences(this, "erp_master"));
		param.put("sessionId", CommonUtil.getSharedPreferences(this, "sessionId"));
		try {
			reString = new HttpClient().sendGetRequest(url, param);
			// A null body or the literal "500" counts as a failure, as does a body without
			// allProcess.
			if (reString != null && !reString.equals("500")) {
				Object all = FlexJsonUtil.fromJson(reString).get("allProcess");
				if (all != null) {
					List<AllProcess> list = new ArrayList<AllProcess>();
					// allProcess is turned back into JSON and parsed again as a typed array of
					// AllProcess.
					for (AllProcess p : FlexJsonUtil.fromJsonArray(FlexJsonUtil.toJson(all), AllProcess.class)) {
						// A null typecode throws here; the catch below then turns it into the
						// failure message.
						if (accept(p.getTypecode())) {
							list.add(p);
						}
					}
					handler.sendMessage(handler.obtainMessage(1, list));
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on every path that did not return with a list, including any exception.
		handler.sendEmptyMessage(0);
	}

	private class ProcessAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return processes.size();
		}

		@Override
		public Object getItem(int position) {
			return processes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, since entries carry no id of their own here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled: a new view is inflated only when the list gives none to
				// reuse.
				convertView = LayoutInflater.from(ScheduleActivity.this).inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			AllProcess p = processes.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(p.getName());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(p.getDatetime() + "  " + p.getCreator());
			return convertView;
		}
	}
}
