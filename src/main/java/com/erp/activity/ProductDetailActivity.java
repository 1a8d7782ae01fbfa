/*
 * Shows a product's details fetched from the server as label/value rows. initView inflates the
 * layout and wires the two buttons. initData sends the product code from the launching Intent,
 * plus the stored session id, to the detail endpoint. handlerUpdateUI parses the JSON reply and,
 * on the first reply only, passes its data map to CreatePanel, which adds one row per entry to
 * ly_panel_data.
 */
package com.erp.activity;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.erp.base.BaseAcivity;
import com.erp.util.CommonUtil;
import com.erp.util.Constants;
import com.erp.util.FlexJsonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralmetec.pm.activity.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 商品详情
 */
public class ProductDetailActivity extends BaseAcivity implements OnClickListener {

	@ViewInject(R.id.tv_title)
	private TextView tv_tite;
	
	@ViewInject(R.id.tv_condition)
	private TextView tv_condition;
	
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	
	
	@ViewInject(R.id.ly_panel_data)
	private LinearLayout ly_panel_data;
	
	private String url;
	
	/**
	 * Reused for every request; put overwrites the same two keys, so repeated requests send only
	 * code and sessionId.
	 */
	private Map<String,String> params = new HashMap<String, String>();
	
	/**
	 * Stays null until the first reply arrives, and serves as the guard that builds the rows only
	 * once.
	 */
	private Map<String, Object> dataMap = null;
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_condition:
				// Re-sends the same request, but because dataMap is already set, the reply adds no
				// new rows.
				initData();
				break;
			case R.id.tv_back:
				onBackPressed();
				break;
		}
	}
	
	@Override
	public void initView() {
		TAG = "ProductDetailActivity";
		setContentView(R.layout.act_list_product_view);
		// Must follow setContentView so the @ViewInject fields resolve against the inflated
		// layout; the listener calls below depend on them.
		ViewUtils.inject(this);
		tv_condition.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}
	
	@Override
	public void initData() {
		Intent intent = getIntent();
		url = Constants.getAppBaseUrl(this)+"mobile/common/getProductDetail.action";
		// If the Intent has no code extra, null is stored and sent as the code parameter.
		String code = intent.getStringExtra("code");
		String sessionId = CommonUtil.getSharedPreferences(this, "sessionId");
		params.put("code", code);
		params.put("sessionId", sessionId);
		startNetThread(url, params);
	}

	@Override
	public void handlerUpdateUI(Message msg) {
		String result = msg.getData().getString("result");
		Map<String, Object> rMap = FlexJsonUtil.fromJson(result);
		
		if(dataMap==null){
			// Unchecked cast: the reply's data entry must be a JSON object mapping field names to
			// displayable values.
			dataMap = (Map<String, Object>) rMap.get("data");
			CreatePanel(dataMap);
		}
	}
	
	/**
	 * 动态创建控件
	 * @param data
	 */
	public void CreatePanel(Map<String,Object> data){
		 Set<Entry<String, Object>> set = data.entrySet();  
         Iterator<Entry<String, Object>> iter = set.iterator();  
         while (iter.hasNext()) {
              Map.Entry<String, Object> entry = iter.next();  
              String key = entry.getKey();    
              Object value = entry.getValue(); 
              // Each entry becomes its own row at least 30dp high, holding a label and a value.
              RelativeLayout rLayout = new RelativeLayout(ct);
              LayoutParams rLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
              rLayout.setMinimumHeight(CommonUtil.dip2px(ct, 30));
              
              TextView tView = new TextView(ct);
              // Yields an id from 1 to 100, because the cast truncates 0 to 99.x down to 0 to 99
              // before adding 1, so the value view can refer to the label through RIGHT_OF.
              tView.setId((int)(Math.random() * 100) + 1);
              LayoutParams tViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
              tViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
              tViewParams.leftMargin = 30;
              tViewParams.rightMargin = 10;
              // A fixed label width lines the values up in one column across rows.
              tView.setWidth(CommonUtil.dip2px(ct, 90));
              tView.setMaxWidth(CommonUtil.dip2px(ct, 100));
              tView.setTextSize(16);
              tView.setGravity(Gravity.RIGHT);
              tView.setText(key+":");
              tView.setLayoutParams(tViewParams);
              rLayout.addView(tView);
              
              TextView mView = new TextView(ct);
              LayoutParams mViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
              mViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
              mViewParams.addRule(RelativeLayout.RIGHT_OF, tView.getId());
              mViewParams.leftMargin = 30;
              mViewParams.rightMargin = 20;
              mView.setTextSize(16);
              // String concatenation prints numbers through toString and a null value as the text
              // null.
              mView.setText(""+value);
              mView.setLayoutParams(mViewParams);
              rLayout.addView(mView);
              
              rLayout.setLayoutParams(rLayoutParams);
              ly_panel_data.addView(rLayout);
         }  
	}
	
}
