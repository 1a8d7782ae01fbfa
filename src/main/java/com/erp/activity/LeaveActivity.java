package com.erp.activity;

/**
 * 请假申请: the first commit gives only its name; title (the manifest label) and back, as ProcessActivity.
 */
public class LeaveActivity extends ProcessActivity {
}
