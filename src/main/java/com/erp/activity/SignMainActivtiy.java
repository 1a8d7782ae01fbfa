/*
 * Attendance hub screen where query tiles open SaleSelectActivity for one form type each and add
 * icons open the matching form activity. onCreate registers the activity with MyActivityManager,
 * sets the layout and injects the @ViewInject fields. It then runs initViewID, which finds the
 * remaining views and attaches click listeners. Every listener is an onEventOnclik, which picks
 * the action by view id; each query case passes a "caller" code, a title and "from" set to
 * "SignMain".
 */
package com.erp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.erp.app.MyActivityManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralmetec.pm.activity.R;

import java.text.SimpleDateFormat;

public class SignMainActivtiy extends Activity {

    /**
     * These tiles and the three TextViews below are looked up by hand in initViewID rather than
     * injected.
     */
    private RelativeLayout sign_leave, sign_trip, sign_extrawork, sign_special;
    private TextView sign_result, sign_agency, t_sign_select;
    @ViewInject(R.id.iv_back_setting)
    private TextView iv_back_setting;
    @ViewInject(R.id.tv_top_back_title)
    private TextView tv_top_back_title;
    @ViewInject(R.id.iv_add_leavea)
    private ImageView iv_add_leavea;
    @ViewInject(R.id.iv_add_trave)
    private ImageView iv_add_trave;
    @ViewInject(R.id.iv_add_extrawork)
    private ImageView iv_add_extrawork;
    @ViewInject(R.id.iv_add_speical)
    private ImageView iv_add_speical;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.main_sign_view);
        // inject must follow setContentView so the annotated fields resolve. The title is set
        // right after, and initViewID also relies on the injected back button and add icons.
        ViewUtils.inject(this);
        tv_top_back_title.setText("考勤");

        initViewID();

    }


    private void initViewID() {
        sign_result = (TextView) findViewById(R.id.t_sign_message);// 考勤结果
        sign_agency = (TextView) findViewById(R.id.t_sign_agency);// 外勤考勤
        t_sign_select = (TextView) findViewById(R.id.t_sign_select);// 考勤查询
        //r代表relativelayout布局
        sign_leave = (RelativeLayout) findViewById(R.id.r_sign_leave);// 请假考勤
        sign_trip = (RelativeLayout) findViewById(R.id.r_sign_trip);//出差
        sign_extrawork = (RelativeLayout) findViewById(R.id.r_sign_extrawork);// 加班
        sign_special = (RelativeLayout) findViewById(R.id.r_sign_special);// 特殊考勤
        // Each view gets its own onEventOnclik instance, but the instances hold no state, so one
        // shared instance would behave the same.
        sign_result.setOnClickListener(new onEventOnclik());
        sign_agency.setOnClickListener(new onEventOnclik());
        sign_leave.setOnClickListener(new onEventOnclik());
        sign_trip.setOnClickListener(new onEventOnclik());
        sign_extrawork.setOnClickListener(new onEventOnclik());
        sign_special.setOnClickListener(new onEventOnclik());
        t_sign_select.setOnClickListener(new onEventOnclik());
        iv_back_setting.setOnClickListener(new onEventOnclik());
        iv_add_extrawork.setOnClickListener(new onEventOnclik());
        iv_add_leavea.setOnClickListener(new onEventOnclik());
        iv_add_speical.setOnClickListener(new onEventOnclik());
        iv_add_trave.setOnClickListener(new onEventOnclik());
    }

    /**
     * Formats epoch milliseconds with the pattern "yyyy-MM-dd HH:mm:ss" in the device's default
     * time zone. A new formatter is created on each call, so callers share no formatter state. A
     * null argument fails because DateFormat.format(Object) accepts only a Date or a Number.
     */
    public static String getStringDate(Long date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(date);
        return dateString;
    }

    /**
     * Single dispatcher for every click on this screen; ids without a case reach default and do
     * nothing.
     */
    private class onEventOnclik implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back_setting:
                    onBackPressed();
                    break;
                case R.id.r_sign_leave:
                    // 请假查询
                    Intent it_scale = new Intent(SignMainActivtiy.this, SaleSelectActivity.class);
                    it_scale.putExtra("caller", "Ask4Leave"); //请假
                    it_scale.putExtra("title", "请假单查询");
                    it_scale.putExtra("from", "SignMain");
                    startActivity(it_scale);
                    break;
                case R.id.iv_add_leavea:
                    //请假申请
                    Intent leave = new Intent(SignMainActivtiy.this, LeaveActivity.class);
                    startActivity(leave);
                    break;
                case R.id.r_sign_trip:
                    //出差申请查询
                    Intent it_scale1 = new Intent(SignMainActivtiy.this, SaleSelectActivity.class);
                    // The caller string is passed as is, including the "!" part.
                    it_scale1.putExtra("caller", "FeePlease!CCSQ");
                    it_scale1.putExtra("title", "出差单查询");
                    it_scale1.putExtra("from", "SignMain");
                    startActivity(it_scale1);
                    break;
                case R.id.iv_add_trave:
                    //出差申请
                    Intent travel = new Intent(SignMainActivtiy.this, TravelActivity.class);
                    startActivity(travel);
                    break;
                case R.id.r_sign_extrawork:
                    //加班查询
                    Intent it_scale2 = new Intent(SignMainActivtiy.this, SaleSelectActivity.class);
                    it_scale2.putExtra("caller", "Workovertime"); //Workovertime
                    it_scale2.putExtra("title", "加班申请查询");
                    it_scale2.putExtra("from", "SignMain");
                    startActivity(it_scale2);
                    break;
                case R.id.iv_add_extrawork:
                    //加班申请
                    Intent workExtra = new Intent(SignMainActivtiy.this, WorkExtraActivity.class);
                    startActivity(workExtra);
                    break;
                case R.id.r_sign_special:
                    //特殊考勤查询
                    Intent it_scale3 = new Intent(SignMainActivtiy.this, SaleSelectActivity.class);
                    it_scale3.putExtra("caller", "SpeAttendance");
                    it_scale3.putExtra("title", "特殊考勤查询");
                    it_scale3.putExtra("from", "SignMain");
                    startActivity(it_scale3);
                    break;
                case R.id.iv_add_speical:
                    //特殊申请考勤
                    Intent extraLeave = new Intent(SignMainActivtiy.this, ExtraLeaveActivity.class);
                    startActivity(extraLeave);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Returns true when an active network exists and is connected or still connecting.
     * getActiveNetworkInfo returns null when no network is active, which yields false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }
}
