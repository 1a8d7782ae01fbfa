package com.ralmetec.pm.activity;

/**
 * 我的任务: the process entries whose typecode contains "task".
 */
public class TaskActivity extends ScheduleActivity {

	@Override
	protected String getTitleText() {
		return "我的任务";
	}

	@Override
	protected boolean accept(String typecode) {
		return typecode.contains("task");
	}
}
