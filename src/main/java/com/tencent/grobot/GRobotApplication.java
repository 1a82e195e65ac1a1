/*
 * A process-wide singleton that holds the game parameters and the contexts. init stores the root
 * context and parses the parameter JSON, falling back to the copy saved in shared preferences. It
 * then derives LoginInfo and UserInfo from that JSON, and only on the first call also writes
 * preference data, calls QbSdk.initX5Environment and sets up the voice service. Activities
 * register themselves through setCurrContext, and self() returns that context or the root one. The
 * other getters read from the parsed GameParameters and return empty or default values while
 * nothing has been parsed.
 */
package com.tencent.grobot;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.grobot.common.FuncUtils;
import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.voice.VoiceService;
import com.tencent.smtt.sdk.QbSdk;

public class GRobotApplication {
  private final static String PREFERENCE_NAME = "XIAOYUE_PREF";
  private final static String GAME_PARAMETERS_KEY = "XIAOYUE_PREF_GAME_PARAMETERS";
  private Context currContext;
  private Context rootContext;
  /**
   * Static, set once in init from GRobotManager and then reused.
   */
  static VoiceService voiceService;
  private boolean hasBackground = false;
  private boolean hasInit = false;
  private GameParameters gameParam;
  private UserInfo userInfo;
  private LoginInfo loginInfo;
  /**
   * setBackground keeps this as the inverse of hasBackground.
   */
  public boolean hasShowMainView = false;
  private GRobotApplication() {
    hasBackground = false;
  }

  // +++++++++++++ 懒汉模式单例 +++++++++++++++
  private volatile static GRobotApplication instance = null;

  /**
   * Double-checked locking. The volatile field lets other threads see a fully built instance, and
   * the lock ensures only one instance is created.
   */
  public static GRobotApplication getInstance() {
    if (instance == null) {
      synchronized (GRobotApplication.class) {
        if (instance == null) {
          instance = new GRobotApplication();
        }
      }
    }

    return instance;
  }

  public void init(Context context, String parameters) {
    rootContext = context;
    // Parameters are parsed on every call and before the one-time work, because initSharedBugly
    // reads gameParam.gameId and the voice setup needs the open ID.
    parseGameParameters(parameters);
    if (!hasInit) {
      initSharedBugly(context);
      initTBS(context);
      // context must be an Activity here because of the cast.
      FuncUtils.gVoiceInitInvoke(context.getApplicationContext(), (Activity) context);
      if (voiceService == null) {
        voiceService =
            (VoiceService) GRobotManager.getInstance().getServices(VoiceService.class.getSimpleName());
        voiceService.initVoice(GRobotApplication.self(),GRobotApplication.getInstance().getITopOpenId());
      }
    }
    hasInit = true;
  }

  /**
   * Returns the context registered through setCurrContext if there is one, otherwise the context
   * given to init. Returns null before getInstance has ever been called.
   */
  public static Context self() {
    if (instance == null) {
      return null;
    }
    if (instance.currContext != null) {
      return instance.currContext;
    }
    return instance.rootContext;
  }

  public void setCurrContext(Context context) {
    instance.currContext = context;
  }

  public Context getCurrContext() {
    return instance.currContext;
  }

  public boolean isBackground() {
    return hasBackground;
  }

  public void setBackground(boolean isBackground) {
    this.hasBackground = isBackground;
    hasShowMainView = !this.hasBackground;
  }

  public void initSharedBugly(Context context) {
    if (null == context || null == gameParam) {
      return;
    }

    Context applicationContext = context;

    if (context instanceof Activity) {
      applicationContext = ((Activity) context).getApplication();
    }

    SharedPreferences preferences =
            applicationContext.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    // Joins DeviceUtils.verName and the game ID with an underscore, e.g. "1.0" and "100" give
    // "1.0_100". commit writes before returning.
    editor.putString("ab2a76e3c4", DeviceUtils.verName + "_" + gameParam.gameId);
    editor.commit();
  }

  public void initTBS(Context context) {
    // Both callbacks are empty, so the outcome of the environment setup is not used here.
    QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
      @Override
      public void onViewInitFinished(boolean isX5) {
      }

      @Override
      public void onCoreInitFinished() {
      }
    };

    // An activity is swapped for its Application before the call.
    Context applicationContext = context;
    if (context instanceof Activity) {
      applicationContext = ((Activity) context).getApplication();
    }
    QbSdk.initX5Environment(applicationContext, callback);
  }

  private void parseGameParameters(String parameters) {
    // Empty input reuses the JSON saved by an earlier init, while non-empty input replaces the
    // saved copy. getSharedParam returns null for a null context, and that null counts as empty on
    // the next check.
    if (TextUtils.isEmpty(parameters)) {
      parameters = getSharedParam(rootContext, GAME_PARAMETERS_KEY, "");
    } else {
      setSharedParam(rootContext, GAME_PARAMETERS_KEY, parameters);
    }

    // When there is nothing to parse, gameParam, loginInfo and userInfo keep what they held
    // before, which is null on the first call.
    if (TextUtils.isEmpty(parameters)) {
      return;
    }

    gameParam = new GameParameters(parameters);

    try {
      // A zero itopGameId is filled from the manifest meta-data key XYGameId, or 0 if that key is
      // absent. A failed lookup, such as an app with no meta-data bundle, is printed and leaves
      // the value at 0.
      if (gameParam.itopGameId == 0 && self() != null) {
        Context context = self();
        ApplicationInfo appInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
        gameParam.itopGameId = appInfo.metaData.getInt("XYGameId", 0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Both derived objects copy from gameParam, so they run only after it and the manifest
    // fallback are settled.
    initLoginInfo();
    initUserInfo();
  }

  public GameParameters getGameParam() {
    return gameParam;
  }

  public String getITopOpenId() {
    return null != gameParam ? gameParam.itopOpenId : "";
  }

  public String getRoleId() {
    return null != gameParam ? gameParam.roleId : "";
  }

  public String getTipSuffix() {
    if (null == gameParam) {
      return "";
    }
    StringBuilder builder = new StringBuilder();
    // Example: gameId "100", source "xy_sdk" and openId "o1" give
    // "gameId=100&source=xy_sdk&openId=o1". Values are appended exactly as stored.
    builder.append("gameId").append('=').append(gameParam.gameId).append('&').append("source").append('=');
    builder.append(gameParam.source).append('&').append("openId").append('=').append(gameParam.itopOpenId);

    return builder.toString();
  }

  public int getServerKey(){
    if (null == gameParam) {
      return 0;
    }
    // Returns the debug field, which GRobotActivity uses to choose its URL prefix: 1 for test,
    // anything else for official.
    return gameParam.debug;
  }

  public boolean  isDebug(){
    if (null == gameParam) {
      return false;
    }
    return gameParam.debugLog == 1;
  }

  public String getInitQuestion(){
    return null != gameParam ? gameParam.getQuestion() : "";
  }

  public String getHeaderUrlStr(){
    return null != gameParam ? gameParam.headerUrlStr : "";
  }

  private String getSharedParam(Context context, String key, String defaultValue) {
    if (null == context) {
      return null;
    }

    SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

    return (settings != null) ? settings.getString(key, defaultValue) : defaultValue;
  }

  private void setSharedParam(Context context, String key, String val) {
    if (null == context) {
      return;
    }

    SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

    if (null != settings) {
      settings.edit().putString(key, val).apply();
    }
  }

  /**
   * 读取布尔开关
   *
   * @param context 应用上下文
   *
   * @return 保存的值，未保存时返回默认值
   */
  public boolean getIntroStatus(Context context, String key, boolean defaultValue) {
    if (null == context) {
      return defaultValue;
    }

    // This reads the same preference file as the saved game parameters, so a key here must not be
    // GAME_PARAMETERS_KEY, which holds a string.
    SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

    return (settings != null) ? settings.getBoolean(key, defaultValue) : defaultValue;
  }

  /**
   * 保存布尔开关
   *
   * @param context 应用上下文
   * @param val 值
   */
  public void setIntroStatus(Context context, String key, boolean val) {
    if (null == context) {
      return;
    }

    SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

    if (null != settings) {
      settings.edit().putBoolean(key, val).apply();
    }
  }

  public String getAccountId() {
    // Example: open ID "o1" and role "r9" give "o1_r9". Without parameters the fixed placeholder
    // is returned instead.
    return gameParam == null ? "unkonwn" : gameParam.itopOpenId + "_" + gameParam.roleId;
  }

  /**
   * LoginInfo and UserInfo are inner, non-static classes, so each object is tied to the singleton
   * that made it. initLoginInfo and initUserInfo fill their fields.
   */
  public class LoginInfo {
    public String appId;
    public int ticketType;
    public String token;
    public String sig;
    public String openId;
    public int timestamp;
    public int loginType;
    public int enc;
    public int itopChannelId;
    public String itopOpenId;
    public String itopSig;
    public String itopToken;
    public String itopSigKey;
  }

  public class UserInfo {
    public String itopGameId;
    public String gameId;
    public String partitionId;
    public String roleId;
    public String source = "xy_sdk";
    public int platId;
    public int areaId;
    public int systemId = 1;
    public int regionId = 1;
    public String headerUrlStr;
    public String userName;
    public String gameCode;
    public String question;
    public String ext;
    public String scene;
  }

  public void initLoginInfo() {
    // The new object is created before the null check, so with no gameParam it holds only default
    // field values.
    loginInfo = new LoginInfo();
    if (gameParam == null) {
      return;
    }

    // Example: itopGameId 100 gives ticket type 6, and the itop credentials are copied. itopGameId
    // 0 gives type 3, where token is overwritten with itopToken in place of accessToken, and
    // loginType and enc are copied.
    loginInfo.ticketType = gameParam.itopGameId > 0 ? 6 : 3;
    loginInfo.appId = gameParam.appid;
    loginInfo.token = gameParam.accessToken;
    loginInfo.sig = gameParam.sig;
    loginInfo.openId = gameParam.itopOpenId;
    if (loginInfo.ticketType == 6) {
      loginInfo.itopToken = gameParam.itopToken;
      loginInfo.itopChannelId = gameParam.itopChannelId;
      loginInfo.itopOpenId = gameParam.itopOpenId;
      loginInfo.itopSigKey = gameParam.itopSigKey;
    } else {
      loginInfo.token = gameParam.itopToken;
      loginInfo.loginType = gameParam.loginType;
      loginInfo.enc = gameParam.enc;
    }
  }

  public void initUserInfo() {
    userInfo = new UserInfo();
    if (gameParam == null) {
      return;
    }

    // The numeric ID becomes text, e.g. 0 becomes "0". source, systemId and regionId are not
    // copied and keep UserInfo's own defaults.
    userInfo.itopGameId = String.valueOf(gameParam.itopGameId);
    userInfo.gameId = gameParam.gameId;
    userInfo.partitionId = gameParam.partitionId;
    userInfo.roleId = gameParam.roleId;
    userInfo.platId = gameParam.platId;
    userInfo.areaId = gameParam.areaId;
    userInfo.headerUrlStr = gameParam.headerUrlStr;
    userInfo.userName = gameParam.userName;
    userInfo.gameCode = gameParam.gameCode;
    userInfo.question = gameParam.question;
    userInfo.ext = gameParam.ext;
    userInfo.scene = gameParam.scene;
  }

  public LoginInfo getLoginInfo() {
    return loginInfo;
  }

  public UserInfo getUserInfo() {
    return userInfo;
  }


  public long startTime = 0;
  public void setStartTime(){
    startTime = System.currentTimeMillis();
  }

  /**
   * Logs the milliseconds since setStartTime. If setStartTime was never called, startTime is 0
   * and the figure is the time since the epoch.
   */
  public void calculateTime(){
    Log.d("启动时间","启动耗时"+(System.currentTimeMillis() - startTime)+"毫秒");
  }
}
