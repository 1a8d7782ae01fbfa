package com.erp.activity;

/**
 * 出差申请: the first commit gives only its name; title (the manifest label) and back, as ProcessActivity.
 */
public class TravelActivity extends ProcessActivity {
}
