/*
 * Runs application-level startup and shutdown work. attachBaseContext initialises the node
 * installer with the config, sets log debugging and notifies AttachBaseContext nodes. onCreate
 * registers the battery receiver, notifies OnCreate nodes, picks the crash and error log paths and
 * installs a process-wide crash handler. onTerminate unregisters the receiver and notifies
 * OnTerminate nodes. The installer is initialised in attachBaseContext, ahead of the node loading
 * in the other two methods.
 */
package com.dorbebex.platform;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dorbebex.common.utils.FileUtils;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.node.INodeAppLife;
import com.dorbebex.platform.node.INodeOnApplicationCrash;
import com.dorbebex.platform.utils.HpLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppLife {

    static AppLife appLife = new AppLife();


    public String crashLogPath;

    public String errorLogPath;


    public void attachBaseContext(final Application app, final Context base) {

        NodeInstaller.getInstaller().init(app, HpConfig.getConfig());

        //初始化Log
        HpLog.debug(HpConfig.getConfig().getBooleanValue(HpConfig.K_LOG_DEBUG));

        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeAppLife.AttachBaseContext>() {

            @Override
            public void iterator(INodeAppLife.AttachBaseContext node, boolean isChannelNode) {
                node.attachBaseContext(app, base);
            }
        });
    }

    public void onCreate(final Application app) {

        //注册电池状态
        Utils.registerBatteryReceiver(app);

        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeAppLife.OnCreate>() {

            @Override
            public void iterator(INodeAppLife.OnCreate node, boolean isChannelNode) {
                node.onCreate(app);
            }
        });

        //配置默认的错误日志
        //sd卡中 优先
        File file = app.getExternalFilesDir("");
        // Paths already set on this instance are kept. Otherwise both logs go under honorsdk in
        // the app's external files dir, or in internal storage when getExternalFilesDir returns
        // null.
        if (crashLogPath == null) {
            if (file != null) {
                crashLogPath = file.getAbsolutePath() + "/honorsdk/crash_log.txt";
            } else {//无法使用SD卡的情况
                crashLogPath = app.getFilesDir().getAbsolutePath() + "/honorsdk/crash_log.txt";
            }
        }

        if (errorLogPath == null) {
            if (file != null) {
                errorLogPath = file.getAbsolutePath() + "/honorsdk/error_log.txt";
            } else {
                errorLogPath = app.getFilesDir().getAbsolutePath() + "/honorsdk/error_log.txt";
            }
        }

        //默认处理错误
        //默认将错误日志输出到SD卡
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread t, Throwable e) {
                String exception = Utils.getStackTrace(e);

                // Each crash node's class and return value are appended to the stack trace, so the
                // saved log includes what every node reports.
                for (INodeOnApplicationCrash node : NodeInstaller.getInstaller().loadNodes(INodeOnApplicationCrash.class)) {
                    exception = exception + "\n" + node.getClass() + ":" + node.onApplicationCrash(app);
                }

                //保存错误日志信息
                saveCrashLog(app, exception);

                // After the previous handler runs, exitApp is called; app must be an
                // HpApplication, or the cast throws ClassCastException.
                defaultHandler.uncaughtException(t, e);

                //退出应用
                ((HpApplication)app).exitApp();
            }
        });
    }

    private void saveCrashLog(Context context, String exceptionInfo) {
        // With no path set, nothing is written and the crash is only passed on.
        if (TextUtils.isEmpty(crashLogPath)) return;

        //添加信息
        String info = "";

        //添加时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        // Date, app version name and Android release are appended after the exception text, each
        // on its own line, e.g. "date:" followed by the formatted time.
        info += "\ndate:   " + format.format(new Date());

        //包名 版本
        info += "\nversion:   " + Utils.getVersionName(context);
        info += "\nsVersion:   " + Build.VERSION.RELEASE;

        exceptionInfo += info;
        FileUtils.writeFile(crashLogPath, exceptionInfo, true);
    }

    public void onTerminate(final Application app) {

        //取消电池监听
        Utils.unregisterBatteryReceiver(app);

        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeAppLife.OnTerminate>() {

            @Override
            public void iterator(INodeAppLife.OnTerminate node, boolean isChannelNode) {
                node.onTerminate(app);
            }
        });
    }
}
