package com.erp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.erp.util.Constants;
import com.erp.util.StringUtils;
import com.erp.util.ViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralmetec.pm.activity.R;

/**
 * 查询 (tab 2): opens the query screens.
 */
public class FindGridActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.tv_find_track)
	private TextView tv_find_track;
	@ViewInject(R.id.tv_find_product)
	private TextView tv_find_product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_find_grid);
		ViewUtils.inject(this);
		tv_find_track.setOnClickListener(this);
		tv_find_product.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_find_track:
			// 轨迹记录
			startActivity(new Intent(this, TrackListActivity.class));
			break;
		case R.id.tv_find_product:
			// 商品查询
			if (!StringUtils.isEmpty(Constants.getAppBaseUrl(this))) {
				Intent it_product = new Intent(this, SaleSelectActivity.class);
				it_product.putExtra("caller", "Product");
				it_product.putExtra("title", "商品查询");
				it_product.putExtra("from", "FindGrid");
				startActivity(it_product);
			} else {
				ViewUtil.ShowBasicNoTitle(this);
			}
			break;
		default:
			break;
		}
	}
}
