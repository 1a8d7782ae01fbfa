/* Stand-in for the Baidu map SDK's MapView (not served by Maven Central; the map renderer is not
 * rebuilt): a plain view that shows its BaiduMap's centre as text, and the user's position when
 * the location layer is on. It draws nothing while paused or after onDestroy. */
package com.baidu.mapapi.map;

import java.util.Locale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean paused;
	private boolean destroyed;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
		invalidate();
	}

	public void onDestroy() {
		destroyed = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (paused || destroyed) {
			return;
		}
		float line = paint.getTextSize() * 1.5f;
		LatLng center = map.getCenter();
		canvas.drawText(String.format(Locale.US, "%.6f, %.6f", center.latitude, center.longitude),
				getPaddingLeft(), getPaddingTop() + line, paint);
		MyLocationData me = map.getLocationData();
		if (map.isMyLocationEnabled() && me != null) {
			canvas.drawText(String.format(Locale.US, "\u25CF %.6f, %.6f \u00B1%.0fm", me.latitude, me.longitude,
					me.accuracy), getPaddingLeft(), getPaddingTop() + 2 * line, paint);
		}
	}
}
