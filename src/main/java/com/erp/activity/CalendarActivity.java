package com.erp.activity;

/**
 * 我的日程: the first commit gives only its name; title (the manifest label) and back, as ProcessActivity.
 */
public class CalendarActivity extends ProcessActivity {
}
