package com.erp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, so it can sit inside a ScrollView.
 */
public class NScrollerGridView extends GridView {
	public NScrollerGridView(Context context) {
		super(context);
	}

	public NScrollerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NScrollerGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
