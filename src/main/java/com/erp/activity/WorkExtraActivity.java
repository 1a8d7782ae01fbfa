package com.erp.activity;

/**
 * 加班申请: the first commit gives only its name; title (the manifest label) and back, as ProcessActivity.
 */
public class WorkExtraActivity extends ProcessActivity {
}
