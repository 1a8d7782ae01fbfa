/*
 * Dialog that lists account sets by their ma_function names. Tapping a row passes its position and
 * its Master to the listener, then closes the dialog. The rows come only from initViewData, so the
 * list stays empty until that is called.
 */
package com.erp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.erp.model.Master;
import com.ralmetec.pm.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 账套选择对话框：列出各账套的名称，点击后回调并关闭
 */
public class MasterDialog extends Dialog {

	public interface PickDialogListener {
		void onListItemClick(int position, Master master);
	}

	private PickDialogListener listener;
	private ListView lv_master;
	private List<Master> masters = new ArrayList<Master>();

	public MasterDialog(Context context, String title, PickDialogListener listener) {
		super(context);
		this.listener = listener;
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_master);
		((TextView) findViewById(R.id.tv_master_title)).setText(title);
		lv_master = (ListView) findViewById(R.id.lv_master);
		lv_master.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// masters and the adapter's names are built in the same order, so position picks
				// the matching Master.
				MasterDialog.this.listener.onListItemClick(position, masters.get(position));
				dismiss();
			}
		});
	}

	/**
	 * 填充账套列表（在show()之后调用）
	 */
	public void initViewData(List<Master> list) {
		// The given list replaces the current one, and the click handler reads it from then on.
		masters = list;
		List<String> names = new ArrayList<String>();
		for (Master master : list) {
			names.add(master.getMa_function());
		}
		lv_master.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
	}
}
