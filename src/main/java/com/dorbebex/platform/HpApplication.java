package com.dorbebex.platform;

import android.app.Application;
import android.content.Context;
import android.os.Process;

/**
 * 应用入口：把 Application 生命周期交给 AppLife，由此安装 honor_config.xml 中的插件
 */
public class HpApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        HonorSDK.appLife().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HonorSDK.appLife().onCreate(this);
    }

    @Override
    public void onTerminate() {
        HonorSDK.appLife().onTerminate(this);
        super.onTerminate();
    }

    /**
     * Ends the process after a crash has been logged.
     */
    public void exitApp() {
        Process.killProcess(Process.myPid());
    }
}
