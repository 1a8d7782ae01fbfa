package com.erp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.erp.util.CommonUtil;
import com.erp.util.Constants;
import com.erp.util.FlexJsonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mobile.pm.net.HttpClient;
import com.ralmetec.pm.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 单据查询: lists mobile/common/list.action for the caller of the intent. Each condition field of
 * the answer gets a button that opens SaleSectionListActivity; the value chosen there comes back
 * as the "com.erp.sale.dataupdate" broadcast and the query runs again with field='value'.
 */
public class SaleSelectActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.ly_sale_conditions)
	private LinearLayout ly_sale_conditions;
	@ViewInject(R.id.lv_sale_select)
	private ListView lv_sale_select;

	private String caller;
	// the last answer, handed to SaleSectionListActivity as "sale_data"
	private String saleData;
	// field -> chosen value; a later pick of the same field replaces it
	private Map<String, String> conditions = new LinkedHashMap<String, String>();
	private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	private ArrayAdapter<String> adapter;
	// number of the latest query; answers of older ones are dropped
	private int query;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == query) {
				showResult((String) msg.obj);
			}
		}
	};

	private BroadcastReceiver saleUpdate = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			conditions.put(intent.getStringExtra("field"), intent.getStringExtra("value"));
			loadData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sale_select);
		ViewUtils.inject(this);
		tv_back.setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		lv_sale_select.setAdapter(adapter);
		lv_sale_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ("Product".equals(caller)) {
					Intent it = new Intent(SaleSelectActivity.this, ProductDetailActivity.class);
					it.putExtra("code", String.valueOf(rows.get(position).get("pr_code")));
					startActivity(it);
				}
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.erp.sale.dataupdate");
		registerReceiver(saleUpdate, filter);
		start(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// SaleSectionListActivity comes back without extras (its broadcast carries the value);
		// a new caller starts a new query.
		if (intent.getStringExtra("caller") != null) {
			setIntent(intent);
			start(intent);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(saleUpdate);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void start(Intent intent) {
		caller = intent.getStringExtra("caller");
		tv_title.setText(intent.getStringExtra("title"));
		conditions.clear();
		loadData();
	}

	/** field='value' for each chosen field, joined with " and "; empty when none */
	public String getCondition() {
		StringBuilder condition = new StringBuilder();
		for (Map.Entry<String, String> entry : conditions.entrySet()) {
			if (condition.length() > 0) {
				condition.append(" and ");
			}
			condition.append(entry.getKey()).append("='").append(entry.getValue()).append("'");
		}
		return condition.toString();
	}

	private void loadData() {
		final int current = ++query;
		final String url = Constants.getAppBaseUrl(this) + "mobile/common/list.action";
		final Map<String, String> params = new HashMap<String, String>();
		params.put("caller", caller);
		params.put("condition", getCondition());
		params.put("sessionId", CommonUtil.getSharedPreferences(this, "sessionId"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					result = new HttpClient().sendGetRequest(url, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(handler.obtainMessage(0, current, 0, result));
			}
		}).start();
	}

	@SuppressWarnings("unchecked")
	private void showResult(String result) {
		rows.clear();
		adapter.clear();
		List<Map<String, Object>> listdata = null;
		List<Map<String, Object>> fields = null;
		try {
			if (result != null && !result.equals("500")) {
				Map<String, Object> rMap = FlexJsonUtil.fromJson(result);
				listdata = (List<Map<String, Object>>) rMap.get("listdata");
				fields = (List<Map<String, Object>>) rMap.get("conditions");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listdata == null) {
			Toast.makeText(getApplicationContext(), "网络加载不给力！请重试！", Toast.LENGTH_SHORT).show();
			return;
		}
		saleData = result;
		for (Map<String, Object> row : listdata) {
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, Object> entry : row.entrySet()) {
				if (text.length() > 0) {
					text.append("  ");
				}
				text.append(entry.getKey()).append(":").append(entry.getValue());
			}
			rows.add(row);
			adapter.add(text.toString());
		}
		ly_sale_conditions.removeAllViews();
		if (fields != null) {
			for (Map<String, Object> item : fields) {
				final String field = (String) item.get("field");
				Button button = new Button(this);
				button.setText(field);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, String> falg = new HashMap<String, String>();
						falg.put("dbfield", field);
						Intent it = new Intent(SaleSelectActivity.this, SaleSectionListActivity.class);
						it.putExtra("sale_data", saleData);
						it.putExtra("sale_falg", FlexJsonUtil.toJson(falg));
						startActivity(it);
					}
				});
				ly_sale_conditions.addView(button);
			}
		}
	}
}
