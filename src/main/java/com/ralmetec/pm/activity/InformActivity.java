package com.ralmetec.pm.activity;

/**
 * 我的知会: the process entries whose typecode contains "pagingrelease" (and not "task", which
 * HomeGirdsPage counts first).
 */
public class InformActivity extends ScheduleActivity {

	@Override
	protected String getTitleText() {
		return "我的知会";
	}

	@Override
	protected boolean accept(String typecode) {
		return !typecode.contains("task") && typecode.contains("pagingrelease");
	}
}
