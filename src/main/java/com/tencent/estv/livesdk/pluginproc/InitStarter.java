/*
 * Runs the initialization pipeline as ordered steps over the shared InitData singleton and reports
 * to the given callback. InitState becomes INITIALIZING before anything runs, and only the
 * callback's owner moves it on, so if the flow never reports, later init calls keep returning
 * early.
 */
package com.tencent.estv.livesdk.pluginproc;

import android.content.Context;

import com.tencent.estv.host.flowTaskLib.FlowTaskExecutor;
import com.tencent.estv.host.flowTaskLib.FlowTaskResult;
import com.tencent.estv.livesdk.pluginproc.flowtask.AuthRequestTask;
import com.tencent.estv.livesdk.pluginproc.flowtask.FetchPluginTask;
import com.tencent.estv.livesdk.pluginproc.flowtask.FetchSkinTask;
import com.tencent.estv.livesdk.pluginproc.flowtask.GetPopupWinRequestTask;
import com.tencent.estv.livesdk.pluginproc.flowtask.InitBuglyTask;
import com.tencent.estv.livesdk.pluginproc.flowtask.InitPluginDataTask;
import com.tencent.estv.livesdk.pluginproc.flowtask.ParseSkinConfigTask;
import com.tencent.estv.livesdk.pluginproc.flowtask.PlatformVerifyTask;
import com.tencent.estv.livesdk.pluginproc.flowtask.PrepareTask;
import com.tencent.estv.livesdk.pluginproc.flowtask.ShadowPreloadTask;
import com.tencent.estv.livesdk.pluginproc.flowtask.ShadowPrepareTask;
import com.tencent.estv.livesdk.pluginproc.flowtask.TabRequestTask;
import com.tencent.estv.livesdk.utils.L;

public class InitStarter {

    private static final String TAG = "livesdk_InitStarter";

    /**
     * addFlow order is the step order; where two tasks are passed to one addFlow they form one
     * step.
     */
    public static void start(Context context, FlowTaskResult<InitData> callback) {
        L.d(TAG, "InitStarter start");
        // Set first so a second init arriving while the flow runs sees INITIALIZING and does not
        // start another.
        InitState.curState = InitState.INITIALIZING;
        // 设置流程
        FlowTaskExecutor.create(InitData.getInstance())
                .addFlow(new PlatformVerifyTask())
                .addFlow(new PrepareTask(context))
                .addFlow(new AuthRequestTask())
                .addFlow(new TabRequestTask())
                .addFlow(new FetchPluginTask(context), new FetchSkinTask(context))
                .addFlow(new ParseSkinConfigTask(context))
                .addFlow(new GetPopupWinRequestTask(context), new InitBuglyTask(context))
                .addFlow(new InitPluginDataTask())
                .addFlow(new ShadowPrepareTask(context))
                .addFlow(new ShadowPreloadTask(context))
                .execute(callback);
    }
}
