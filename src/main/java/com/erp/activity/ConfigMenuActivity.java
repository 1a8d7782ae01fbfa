/*
 * Menu column configuration screen. initData builds nine fixed menu entries, shows them in a
 * checkbox list, and overlays the checked state saved under isSelect. That state lives in the
 * shared isSelected map, keyed by position as a string and toggled by the adapter's checkbox
 * listener. On leaving through the back arrow or the back key, saveSate removes the unchecked
 * entries and stores both the map and the remaining menus in preferences. The adapter must exist
 * before isSelected runs, because the adapter constructor creates the map with every entry true
 * and isSelected calls notifyDataSetChanged on the adapter.
 */
package com.erp.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.erp.base.BaseAcivity;
import com.erp.model.ImageInfo;
import com.erp.util.CommonUtil;
import com.erp.util.FlexJsonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralmetec.pm.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 栏目栏配置
 */
public class ConfigMenuActivity extends BaseAcivity implements
		View.OnClickListener {
	private MeunsAdatper adatper;
	@ViewInject(R.id.lv_menus)
	private ListView lv_menus;
	@ViewInject(R.id.iv_back_setting)
	private TextView iv_back_setting;
	@ViewInject(R.id.tv_top_back_title)
	private TextView tv_top_back_title;
	private ArrayList<ImageInfo> mList = new ArrayList<ImageInfo>();
	private ArrayList<ImageInfo> dList = new ArrayList<ImageInfo>();
	/**
	 * Maps position strings "0", "1" and so on to whether that menu is kept; read by getView and
	 * saveSate.
	 */
	HashMap<Object, Boolean> isSelected;

	@Override
	public void initView() {
		setContentView(R.layout.act_list_menu_config);
		ViewUtils.inject(this); // 注入view和事件
		iv_back_setting.setOnClickListener(this);
		tv_top_back_title.setText("菜单栏");
	}

	@Override
	public void initData() {
		
		// 菜单加入
		dList.add(new ImageInfo(("待办事项"), R.drawable.home_image_01, 0, 0, null));
		dList.add(new ImageInfo(("我的任务"), R.drawable.home_image_02, 0, 0, null));
		dList.add(new ImageInfo(("我的知会"), R.drawable.home_image_03, 0, 0, null));
		dList.add(new ImageInfo(("发起流程"), R.drawable.home_image_04, 0, 0, null));
		dList.add(new ImageInfo(("我的考勤"), R.drawable.home_image_05, 0, 0, null));
		dList.add(new ImageInfo(("我的日程"), R.drawable.home_image_06, 0, 0, null));
		dList.add(new ImageInfo(("我的新闻"), R.drawable.home_image_07, 0, 0, null));
		dList.add(new ImageInfo(("我的单据"), R.drawable.home_image_08, 0, 0, null));
		dList.add(new ImageInfo(("我的报价"), R.drawable.home_image_09, 0, 0, null));

		// Assigns the same list, not a copy, so mList, dList and the adapter's lists are one
		// object and removals in saveSate shrink all three and the visible rows.
		mList = dList;
		adatper = new MeunsAdatper(this, mList);
		lv_menus.setAdapter(adatper);
		// Called after the adapter is built so the saved map replaces the all-true defaults.
		isSelected();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the saved map on each resume, which relies on adatper having been built in
		// initData.
		isSelected();
	}

	public void isSelected() {
		String isSelect = CommonUtil.getSharedPreferences(ct,
				"isSelect");
		// With nothing saved, the constructor's all-true map stays in place.
		if (isSelect != null) {
			isSelected = FlexJsonUtil.fromHJson(isSelect);
			adatper.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_setting:
			saveSate();
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveSate();
			onBackPressed();
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			super.openOptionsMenu();
		}
		// Returns false for every key, after saving and going back on KEYCODE_BACK or opening the
		// options menu on KEYCODE_MENU.
		return false;
	}

	/**
	 * 保存状态
	 */
	public void saveSate() {
		// Collects unchecked entries first and removes them afterwards, so indices stay aligned
		// with the map keys during the loop. For example, with positions 2 and 5 unchecked, seven
		// menus remain and are saved under "menus", while the map still holds all nine keys.
		ArrayList<ImageInfo> temlist = new ArrayList<ImageInfo>();
		for (int i = 0; i < mList.size(); i++) {
			if (!isSelected.get("" + i)) {
				temlist.add(mList.get(i));
			}
		}
		mList.removeAll(temlist);
		String isSelectStr = FlexJsonUtil.toJson(isSelected);
		CommonUtil.setSharedPreferences(ct, "isSelect", isSelectStr);
		String menus = FlexJsonUtil.toJsonArray(mList);
		CommonUtil.setSharedPreferences(ct, "menus", menus);
	}

	/**
	 * 菜单名适配器 MeunsAdatper
	 */
	public class MeunsAdatper extends BaseAdapter {
		public List<ImageInfo> lists;
		private Context context;

		public MeunsAdatper(Context ct, List<ImageInfo> lists) {
			this.lists = lists;
			this.context = ct;
			// Rebuilds isSelected on construction with every position true, replacing any earlier
			// map.
			isSelected = new HashMap<Object, Boolean>();
			for (int i = 0; i < lists.size(); i++) {
				isSelected.put(String.valueOf(i), true);
			}
		}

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
			Store store;
			if (view == null) {
				store = new Store();
				view = LayoutInflater.from(context).inflate(
						R.layout.item_column_config_view, null);
				store.name = (TextView) view.findViewById(R.id.tv_menu_name);
				store.isCheckBox = (CheckBox) view
						.findViewById(R.id.ck_column_button);
				view.setTag(store);
			} else {
				store = (Store) view.getTag();
			}
			store.name.setText(lists.get(position).getImageMsg());
			// A new listener is set on every bind because a recycled row still carries the
			// listener for its older position.
			store.isCheckBox.setChecked(isSelected.get(String.valueOf(position)));
			store.isCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips this position's flag and redraws so the checkbox matches the map.
					if (isSelected.get(String.valueOf(position))) {
						isSelected.put(String.valueOf(position), false);
					} else {
						isSelected.put(String.valueOf(position), true);
					}
					notifyDataSetChanged();
				}
			});
			return view;
		}

		/**
		 * Row holder cached in the view tag so recycled rows skip findViewById.
		 */
		public class Store {
			TextView name;
			CheckBox isCheckBox;
		}
	}

}
