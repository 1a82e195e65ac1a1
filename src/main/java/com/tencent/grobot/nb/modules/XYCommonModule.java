/*
 * Exposes to Hippy JavaScript, under the name XYCommonModule, general native services. It shows an
 * image browser dialog, closes the main view, and hands back login and user details along with the
 * device details. It also returns the native version, writes log lines and hides the soft
 * keyboard. Each method is called from the JS side. Only showImageBrowser moves work onto the main
 * thread; the rest run on the calling thread.
 */
package com.tencent.grobot.nb.modules;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.grobot.DeviceUtils;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.XYEnterManager;
import com.tencent.grobot.common.Debug;
import com.tencent.grobot.common.FuncUtils;
import com.tencent.grobot.common.HandlerUtils;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.ui.dialog.PhotoBrowsingDialog;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import java.util.ArrayList;

@HippyNativeModule(name = "XYCommonModule")
public class XYCommonModule extends HippyNativeModuleBase {
    static final String CLASSNAME = "XYCommonModule";

    private HippyEngineContext hippyContext;

    public XYCommonModule(HippyEngineContext context) {
        super(context);
        this.hippyContext = context;
    }

    @HippyMethod(name = "showImageBrowser")
    public void showImageBrowser(final HippyMap hippyMap) {
        // The URL list is copied on the calling thread, before the post, so the posted task reads
        // only the local list and the map.
        final HippyArray hippyArray = hippyMap.getArray("images");
        final ArrayList<String> imageUrls = new ArrayList<String>();
        for (int i = 0; i < hippyArray.size(); i++) {
            imageUrls.add(hippyArray.getString(i));
        }
        // The dialog is built on the main handler because Android views must be created on the
        // main thread.
        HandlerUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // currentIndex arrives as a string. If it is missing or empty the index is 0, and
                // Integer.valueOf throws on text that isn't a number.
                String currentIndexStr = hippyMap.getString("currentIndex");
                int currentIndex = 0;
                if (!TextUtils.isEmpty(currentIndexStr)) {
                    currentIndex = Integer.valueOf(currentIndexStr);
                }
                PhotoBrowsingDialog photoBrowsingDialog = new PhotoBrowsingDialog(GRobotApplication.self());
                photoBrowsingDialog.setCanceledOnTouchOutside(true);
                // Images are set and the dialog shown first; the save button and dot colours are
                // applied afterwards.
                photoBrowsingDialog.setImagesAndShow(imageUrls, currentIndex);
                String saveButtonImage = hippyMap.getString("saveButtonImage");
                if (!TextUtils.isEmpty(saveButtonImage)) {
                    photoBrowsingDialog.setSaveButtonImage(saveButtonImage);
                }
                String pageColor = hippyMap.getString("pageColor");
                String currentPageColor = hippyMap.getString("currentPageColor");
                // Dot colours are set only when both values are present, and setDotImageColor
                // takes the current-page colour first.
                if (!TextUtils.isEmpty(pageColor) && !TextUtils.isEmpty(currentPageColor)) {
                    photoBrowsingDialog.setDotImageColor(currentPageColor, pageColor);
                }
            }
        });

    }

    @HippyMethod(name = "closeCurrentPage")
    public void closeCurrentPage() {
        XYEnterManager.getInstance().closeMainView();
    }

    @HippyMethod(name = "getUserInfo")
    public void getUserInfo(Promise promise) {
        // With no promise there is no way to return data, so nothing is built.
        if (promise == null) {
            return;
        }
        HippyMap userInfo = new HippyMap();
        GRobotApplication.LoginInfo loginInfo = GRobotApplication.getInstance().getLoginInfo();
        GRobotApplication.UserInfo robotUserInfo = GRobotApplication.getInstance().getUserInfo();

        // The timestamp in seconds is written back into the shared LoginInfo. The same value is
        // pushed as "timestamp" and, for ticket type 6, goes into the signed string, so the two
        // always agree.
        loginInfo.timestamp = (int) (System.currentTimeMillis() / 1000);
        userInfo.pushInt("paramsType", loginInfo.ticketType);
        userInfo.pushString("appId", loginInfo.appId); // appid
        userInfo.pushInt("timestamp", loginInfo.timestamp); // 时间戳
        userInfo.pushInt("enc", loginInfo.enc);
        userInfo.pushInt("loginType", loginInfo.loginType);
        userInfo.pushString("gameId", robotUserInfo.gameId);
        // ticketType selects the credentials sent. Type 3 passes the stored sig, token and openId;
        // type 6 sends the ITop fields and a computed sig; any other type sends none of sig, token
        // or openId.
        if (loginInfo.ticketType == 3) {
            userInfo.pushString("sig", loginInfo.sig);
            userInfo.pushString("token", loginInfo.token);
            userInfo.pushString("openId", loginInfo.openId);
        } else if (loginInfo.ticketType == 6) {
            userInfo.pushString("itopGameId", robotUserInfo.itopGameId);
            userInfo.pushInt("channelId", loginInfo.itopChannelId);
            userInfo.pushString("openId", loginInfo.openId);
            // MD5 signature over the verify_login path, the token payload and the sig key
            String sigString =  "/v2/auth/verify_login?channelid=" + loginInfo.itopChannelId + "&gameid=" + robotUserInfo.itopGameId + "&os=4&source=" + 0 + "&ts="
            + loginInfo.timestamp+ "{\"openid\":\"" + loginInfo.itopOpenId + "\",\"token\":\"" + loginInfo.itopToken + "\"}" + loginInfo.itopSigKey;
            // The token and openId pushed below are the same itopToken and itopOpenId embedded in
            // the signed string, so changing one without the other breaks the match.
            userInfo.pushString("sig", FuncUtils.getStringMD5(sigString));
            userInfo.pushString("token", loginInfo.itopToken);
            userInfo.pushString("openId", loginInfo.itopOpenId);
        }
        userInfo.pushString("source", robotUserInfo.source);
        userInfo.pushString("partitionId", robotUserInfo.partitionId);
        userInfo.pushString("roleId", robotUserInfo.roleId);
        userInfo.pushInt("systemId", robotUserInfo.systemId);
        userInfo.pushInt("platId", robotUserInfo.platId);
        userInfo.pushInt("areaId", robotUserInfo.areaId);
        userInfo.pushInt("regionId", robotUserInfo.regionId);
        userInfo.pushString("gameCode", robotUserInfo.gameCode);
        userInfo.pushString("headUrl", robotUserInfo.headerUrlStr);
        userInfo.pushString("userName", robotUserInfo.userName);
        userInfo.pushString("question", robotUserInfo.question);
        userInfo.pushString("ext", robotUserInfo.ext);
        userInfo.pushString("scene", robotUserInfo.scene);
        userInfo.pushString("gcloudGameId", FuncUtils.getGCloudGameId());
        userInfo.pushString("phoneRelease", DeviceUtils.getSystemVersion());
        userInfo.pushString("phoneBrand", DeviceUtils.getDeviceBrand());
        userInfo.pushString("phoneModel", DeviceUtils.getSystemModel());
        if (promise != null) {
            promise.resolve(userInfo);
        }
        TLog.d("getUserInfo", "userInfo resolved, paramsType = " + loginInfo.ticketType);
    }

    @HippyMethod(name = "getNativeVersion")
    public void getNativeVersion(Promise promise) {
        if (promise != null) {
            // Resolves with DeviceUtils.verName as it stands.
            promise.resolve(DeviceUtils.verName);
        }
    }

    @HippyMethod(name = "log")
    public void log(String value) {
        // Log lines from JS are written at error level under the tag Weblog.
        Log.e("Weblog",value);
    }

    @HippyMethod(name = "debug")
    public void debug(String value) {
        Debug.debug(value);
    }

    @HippyMethod(name = "hideSoftkeyboard")
    public void hideSoftkeyboard() {
        TLog.d("JsCommonModule", "enter hideSoftkeyboard");
        FuncUtils.hideSoftkeyboard();
    }
}
