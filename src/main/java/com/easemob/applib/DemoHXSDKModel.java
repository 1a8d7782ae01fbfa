/*
 * Turns on the chat SDK's roster use and debug mode, and returns a fixed process name to the base
 * model.
 */
package com.easemob.applib;

import android.content.Context;

public class DemoHXSDKModel extends DefaultHXSDKModel {

    public DemoHXSDKModel(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean getUseHXRoster() {
        return true;
    }

    @Override
    public boolean isDebugMode() {
        return true;
    }

    @Override
    public String getAppProcessName() {
        return "com.ralmetec.pm.activity";//返回自己应用的android:process="this name"
    }
    
}
