/*
 * Lists values taken from two JSON strings passed in the launching Intent, grouped under pinned
 * section headers, and reports the tapped value by broadcast. onCreate injects the back button and
 * calls initializeAdapter. initializeAdapter parses "sale_falg" and "sale_data" into maps and
 * builds SimpleAdapter, which fills itself in its constructor through generateDataset. A tap on a
 * plain row broadcasts "com.erp.sale.dataupdate" with the value and the field name, then opens
 * SaleSelectActivity.
 */
package com.erp.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.erp.util.FlexJsonUtil;
import com.hb.views.PinnedSectionListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralmetec.pm.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SaleSectionListActivity extends ListActivity implements
		View.OnClickListener {
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	public Map<String, Object> map_data;
	/**
	 * map_falg must hold a "dbfield" entry, since both generateDataset and onListItemClick read
	 * it.
	 */
	public Map<String, Object> map_falg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_list_section_view);
		ViewUtils.inject(this);
		tv_back.setOnClickListener(this);
		initializeAdapter();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Both extras are parsed before the adapter is built because its constructor walks the maps at
	 * once.
	 */
	private void initializeAdapter() {
		Intent it = getIntent();
		String data = it.getStringExtra("sale_data");
		String falg = it.getStringExtra("sale_falg");
		map_falg = FlexJsonUtil.fromJson(falg);
		map_data = FlexJsonUtil.fromJson(data);
		setListAdapter(new SimpleAdapter(SaleSectionListActivity.this,
				R.layout.simple_list_item_2, R.id.tv_simple_item_2, map_falg,
				map_data));
	}

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		// back
		case R.id.tv_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	static class SimpleAdapter extends ArrayAdapter<Item> implements
			PinnedSectionListView.PinnedSectionListAdapter {
		private static final int[] COLORS = new int[] { R.color.linen,
				R.color.yellow_home, R.color.lightgrey, R.color.red };

		public SimpleAdapter(Context context, int resource,
				int textViewResourceId, Map<String, Object> falg,
				Map<String, Object> data) {
			super(context, resource, textViewResourceId);
			generateDataset('A', 'Z', false, falg, data);
		}

		/**
		 * Walks data's "conditions" list and appends rows for every condition whose "field" equals
		 * falg's "dbfield". A List under "data" gives plain rows with no header, while a map gives
		 * one SECTION per key followed by that key's rows. Example: data
		 * {"East":[{f:"a"}],"West":[{f:"b"}]} with dbfield f yields the rows East, a, West, b,
		 * with the sections in the map's iteration order.
		 */
		public void generateDataset(char from, char to, boolean clear,
				Map<String, Object> falg, Map<String, Object> data) {

			String dbfield = (String) falg.get("dbfield");
			ArrayList<HashMap<String, Object>> pareList = (ArrayList<HashMap<String, Object>>) data
					.get("conditions");
			ArrayList<String> dblist = new ArrayList<String>();
			for (int i = 0; i < pareList.size(); i++) {
				String key = (String) pareList.get(i).get("field");
				if (dbfield.equals(key)) {
					Object isdata = pareList.get(i).get("data");
					if (isdata instanceof List) {
						List<HashMap<String, String>> tem = (List<HashMap<String, String>>) pareList
								.get(i).get("data");
						for (int j = 0; j < tem.size(); j++) {
							// Each row's display text is the value stored under the same dbfield
							// key.
							String dataname = tem.get(j).get(dbfield);
							dblist.add(dataname);
							Item item = new Item(Item.ITEM, dataname);
							add(item);
						}
					} else {
						// grouped data: each key becomes a section header followed by its rows
						ArrayList<String> dbSelection = new ArrayList<String>();
						// dbSelection and obArrayList are filled in step, so index j pairs a
						// header with its rows.
						ArrayList<List<HashMap<String, Object>>> obArrayList = new ArrayList<List<HashMap<String, Object>>>();

						HashMap<String, Object> tem = (HashMap<String, Object>) pareList
								.get(i).get("data");
						Iterator<Map.Entry<String, Object>> iter = tem.entrySet()
								.iterator();
						while (iter.hasNext()) {
							Map.Entry<String, Object> entry = iter.next();
							dbSelection.add(entry.getKey());
							obArrayList.add((List<HashMap<String, Object>>) entry.getValue());
						}
						for (int j = 0; j < dbSelection.size(); j++) {
							Item section = new Item(Item.SECTION,
									dbSelection.get(j));
							add(section);
							List<HashMap<String, Object>> tableData = obArrayList.get(j);
							for (int m = 0; m < tableData.size(); m++) {
								HashMap<String, Object> tHashMap = tableData
										.get(m);
								// toString lets non-string values display as text.
								dblist.add(tHashMap.get(dbfield).toString());
								Item item = new Item(Item.ITEM, tHashMap.get(
										dbfield).toString());
								add(item);
							}
						}
					}
				}
			}
		}

		protected void onSectionAdded(Item section, int sectionPosition) {
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The cast holds only if the list item layout inflates to a TextView.
			TextView view = (TextView) super.getView(position, convertView,
					parent);
			view.setTextColor(Color.DKGRAY);
			view.setTag(position + "");
			Item item = getItem(position);
			// Only headers get the grey background. Header and row have separate view types, so a
			// recycled header view is never handed back for a plain row and the color does not
			// carry over.
			if (item.type == Item.SECTION) {
				view.setBackgroundColor(parent.getResources().getColor(
						COLORS[2]));
			}
			return view;
		}

		@Override
		public int getViewTypeCount() {
			// getItemViewType returns Item.type directly, so the two types must stay 0 and 1.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).type;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// PinnedSectionListView keeps rows of this type pinned at the top while the list
			// scrolls.
			return viewType == Item.SECTION;
		}
	}

	/**
	 * A list entry holding its type, ITEM or SECTION, and the text shown; toString returns text,
	 * which ArrayAdapter writes into the row.
	 */
	static class Item {
		public static final int ITEM = 0;
		public static final int SECTION = 1;
		public int listPosition;
		public int sectionPosition;

		public final int type;
		public final String text;

		public Item(int type, String text) {
			this.type = type;
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Item item = (Item) getListView().getAdapter().getItem(position);
		// Headers are ignored; only plain rows send their value back.
		if (item != null && item.type == Item.ITEM) {
			Intent it = new Intent("com.erp.sale.dataupdate");
			it.putExtra("value", item.text);
			it.putExtra("field", map_falg.get("dbfield").toString());
			sendBroadcast(it);
			Intent it2 = new Intent();
			it2.setClass(SaleSectionListActivity.this, SaleSelectActivity.class);
			startActivity(it2);
		}
	}

}
