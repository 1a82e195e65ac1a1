/*
 * Process-wide singleton holding the configuration gathered during initialization: the host's
 * start parameters parsed by setParams, plus auth, tab, popup and plugin-file data that
 * ESTPluginExecutor reads.
 */
package com.tencent.estv.livesdk.pluginproc;

import android.text.TextUtils;

import com.tencent.estv.http.gson.JsonObject;
import com.tencent.estv.livesdk.utils.GsonUtils;
import com.tencent.estv.livesdk.utils.L;
import com.tencent.estv.shadow.common.whitelist.AuthBean;
import com.tencent.estv.shadow.common.whitelist.InitParamBean;
import com.tencent.estv.shadow.common.whitelist.LocalSwitchBean;
import com.tencent.estv.shadow.common.whitelist.TabConfigBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InitData {
    public static InitData getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final InitData INSTANCE = new InitData();
    }

    public InitParamBean initParamBean;
    public LocalSwitchBean localSwitch;
    public AuthBean authInfo;
    public String appConfig;
    public long pluginVersion;
    public long skinVersion;
    public TabConfigBean tabConfigBean;
    /**
     * Plugin package that ESTPluginExecutor hands to Shadow.startActivity.
     */
    public File pluginZipFile;
    public File skinFilePath;
    public int envId;
    public boolean shouldSpBroadcasting;
    public String msdkParam;
    public List<String> produceIdList = new ArrayList<>();
    public JsonObject popupWinCfg;

    /**
     * Expects a JSON object with "init", "msdk_param" and "local_switch"; optString gives an empty
     * string for a missing key. Invalid JSON throws JSONException before any field is set, leaving
     * every field as it was.
     */
    public void setParams(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            initParamBean = GsonUtils.fromJson(jsonObject.optString("init"), InitParamBean.class);
            msdkParam = jsonObject.optString("msdk_param");
            localSwitch = GsonUtils.fromJson(jsonObject.optString("local_switch"), LocalSwitchBean.class);
            
            // Logging is on if either the local Debug switch is set or isDebug equals "1"; a
            // missing key leaves that side off.
            L.DEBUG = (getInstance().localSwitch != null && getInstance().localSwitch.Debug)
                    || (initParamBean != null && TextUtils.equals("1", initParamBean.isDebug));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
