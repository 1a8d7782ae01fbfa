package com.erp.activity;

/**
 * 特殊考勤: the first commit gives only its name; title (the manifest label) and back, as ProcessActivity.
 */
public class ExtraLeaveActivity extends ProcessActivity {
}
