/*
 * Blocking HTTP helper built on HttpURLConnection: the public get and post methods each build a
 * query string or body and pass it to request, which sends the call and returns the response text
 * only for HTTP 200, otherwise null. In its finally block, request works out a status code, partly
 * from the JSON body, and the elapsed time. It passes these to the GlobalData logger wrapper and,
 * when Constant.sNeedRealTimeUploadMonitor is set, to reportHttpCost, whose upload goes back
 * through postData. The header builders merge device and app fields with caller headers or cookie
 * values.
 */
package com.kwai.opensdk.allin.internal.utils;

import android.text.TextUtils;
import android.util.Log;

import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetUtil {

  private static final String TAG = "NetUtil";

  private static final AtomicLong mCallId = new AtomicLong(System.currentTimeMillis());

  public static String get(String urlStr, Map<String, String> data,
      Map<String, String> headers) {
    // Data goes only into the query string; no body is written.
    return request(urlStr, data, null, true, false, headers);
  }

  public static String postData(String urlStr, Map<String, String> data, String postData,
      Map<String, String> headers) {
    // Data becomes query parameters, and postData is sent as the body under a JSON Content-Type.
    return request(urlStr, data, postData, false, false, headers);
  }

  public static String postFrom(String urlStr, Map<String, String> data,
      Map<String, String> headers) {
    // The map is form-encoded into the body instead of the URL, so no query string is added.
    return request(urlStr, null, buildForm(data), false, true, headers);
  }

  public static String postFormJSON(String urlStr, Map<String, String> data,
      Map<String, String> headers) {
    // The map is serialized as a flat JSON object of strings and sent as the body.
    return request(urlStr, null, buildJson(data), false, false, headers);
  }

  private static String request(String urlStr, Map<String, String> data, String postData,
      boolean isGet, boolean isForm, Map<String, String> headers) {
    // Wall-clock time is what the monitor reports, while nanoTime gives a duration that clock
    // changes cannot skew.
    long startTimestamp = System.currentTimeMillis();
    long start = System.nanoTime();

    HttpURLConnection connection = null;
    BufferedReader reader = null;
    String result = null;
    // Set only by a socket timeout, so that the finally block can tell a timeout from other
    // failures.
    boolean didFail = false;
    int errorCode = 0;
    try {
      URL url = new URL(buildUrl(urlStr, data));
      connection = (HttpURLConnection) url.openConnection();
      // Both timeouts are 300000 ms, five minutes.
      connection.setReadTimeout(300000);
      connection.setConnectTimeout(300000);
      // Caller headers are applied first, so for a POST the Content-Type set below replaces any
      // caller value for that key.
      if (headers != null && headers.size() > 0) {
        for (String key : headers.keySet()) {
          connection.setRequestProperty(key, headers.get(key));
        }
      }
      if (!isGet) {
        if (!isForm) {
          connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        } else {
          connection.setRequestProperty("Content-Type",
              "application/x-www-form-urlencoded; charset=utf-8");
        }
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // getBytes() uses the platform charset, which is UTF-8 on Android and so matches the
        // declared charset.
        OutputStream os = connection.getOutputStream();
        if (postData != null) {
          os.write(postData.getBytes());
        }
        os.flush();
        os.close();
      } else {
        connection.setRequestMethod("GET");
      }
      int code = connection.getResponseCode();
      // Copied out of the try so the finally block still has the HTTP status if reading the body
      // throws.
      errorCode = code;
      // Any status other than 200, including other 2xx codes, leaves result null.
      if (code == 200) {
        InputStream is = connection.getInputStream();
        reader = new BufferedReader(new InputStreamReader(is));
        String line = null;
        StringBuffer buffer = new StringBuffer();
        // readLine drops line breaks, so a multi-line body is joined into one line.
        while ((line = reader.readLine()) != null) {
          buffer.append(line);
        }
        result = buffer.toString();
      }
    } catch (SocketTimeoutException e) {
      didFail = true;
      Flog.e(TAG, e.getMessage());
    } catch (MalformedURLException e) {
      Flog.e(TAG, e.getMessage());
    } catch (IOException e) {
      Flog.e(TAG, e.getMessage());
    } catch (Exception e) {
      Flog.e(TAG, e.getMessage());
    } catch (Throwable t) {
      Flog.e(TAG, t.getMessage());
    } finally {
      try {
        long end = System.nanoTime();
        long costMs = TimeUnit.NANOSECONDS.toMillis(end - start);

        String url = URLEncoder.encode(urlStr, "UTF-8");
        // On HTTP 200 the body's own status replaces the code. For {"result":5} the code is 5, and
        // {"code":"SUCCESS"} or {"code":"1"} gives 1. {"code":"FAIL"}, or a body that is not a
        // JSON object, leaves 200. A non-numeric "result" falls back to 200.
        if (errorCode == 200) {
          if (!TextUtils.isEmpty(result)) {
            try {
              JSONObject returnJson = new JSONObject(result);
              if (!returnJson.isNull("result")) {
                errorCode = returnJson.optInt("result", 200);
              } else if (!returnJson.isNull("code")) {
                String codeStr = returnJson.optString("code", "200");
                if ("SUCCESS".equals(codeStr) || "1".equals(codeStr)) {
                  errorCode = 1;
                }
              }
            } catch (JSONException e) {
              Flog.e(TAG, e.getMessage() + "");
            }
          }
        }
        // a timeout before any response code was received is reported as 999
        if (didFail && errorCode == 0) {
          errorCode = 999;
        }
        // Errors from the logger wrapper are caught here so they cannot change what request
        // returns.
        if (GlobalData.getLoggerWrapper() != null) {
          try {
            GlobalData.getLoggerWrapper()
                .onMonitor(url, errorCode, startTimestamp, costMs);
          } catch (Throwable e) {
            Flog.e(TAG, e.getMessage() + "");
          }
        }
        if (Constant.sNeedRealTimeUploadMonitor) {
          reportHttpCost(url, startTimestamp, costMs, errorCode);
        }
      } catch (Exception e) {
        Flog.e(TAG, e.getMessage() + "");
      }

      // Cleanup runs after monitoring and on every path, including when the connection was never
      // opened.
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          Flog.e(TAG, e.getMessage());
        }
      }
      if (connection != null) {
        connection.disconnect();
      }
    }
    return result;
  }

  public static String buildUrl(String baseUrl, Map<String, String> params) {
    if (params == null) {
      return baseUrl;
    }
    StringBuilder url = new StringBuilder(baseUrl);
    if (baseUrl.contains("?")) {
      url.append("&");
    } else {
      url.append("?");
    }
    for (String key : params.keySet()) {
      String value = params.get(key);
      if (value == null) {
        continue;
      }
      url.append(key);
      url.append("=");
      try {
        url.append(URLEncoder.encode(value, "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        Flog.e(TAG, e.getMessage());
      }
      url.append("&");
    }
    // Removes the trailing "&", or the lone "?"/"&" separator when nothing was appended.
    url.deleteCharAt(url.length() - 1);
    return url.toString();
  }

  /**
   * Same encoding as buildUrl but with no separator prefix; for example {a:"1", b:"2"} gives
   * "a=1&b=2", in the map's iteration order.
   */
  private static String buildForm(Map<String, String> params) {
    if (params == null) {
      return null;
    }
    StringBuilder formData = new StringBuilder();
    for (String key : params.keySet()) {
      String value = params.get(key);
      if (value == null) {
        continue;
      }
      formData.append(key);
      formData.append("=");
      try {
        formData.append(URLEncoder.encode(value, "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        Flog.e(TAG, e.getMessage());
      }
      formData.append("&");
    }
    if (formData.length() > 0) {
      formData.deleteCharAt(formData.length() - 1);
    }
    return formData.toString();
  }

  /**
   * Returns null for a null or empty map, so no body is produced. Null values are left out, and
   * any exception stops the loop but still returns whatever keys were added.
   */
  private static String buildJson(Map<String, String> map) {
    if (map == null || map.size() == 0) {
      return null;
    }
    JSONObject jsonObj = new JSONObject();
    try {
      for (String key : map.keySet()) {
        String value = map.get(key);
        if (value == null) {
          continue;
        }
        jsonObj.put(key, map.get(key));
      }
    } catch (Exception e) {
    }
    return jsonObj.toString();
  }

  /**
   * Caller headers override defaults with the same name, and a null value is sent as an empty
   * string.
   */
  public static Map<String, String> getDefaultRequestBuild(
      Map<String, String> customerRequestHeaders) {
    Map<String, String> defaultHeaders = getDefaultHeaders();
    if (customerRequestHeaders != null && customerRequestHeaders.size() > 0) {
      for (Map.Entry<String, String> entry : customerRequestHeaders.entrySet()) {
        defaultHeaders
            .put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
      }
    }
    return defaultHeaders;
  }

  /**
   * The game token and id come from GlobalData only when a game id is set, and only if the caller
   * has not supplied them. Note that they are written into the caller's own map when one is
   * passed.
   */
  public static Map<String, String> getCookieWithDefaultHeaders(
      Map<String, String> cookieValues) {
    Map<String, String> defaultHeaders = getDefaultHeaders();
    if (cookieValues == null) {
      cookieValues = new HashMap<>();
    }
    if (!TextUtils.isEmpty(GlobalData.getAccount().getGameId())) {
      if (cookieValues.get("game_token") == null) {
        cookieValues.put("game_token", GlobalData.getAccount().getGameToken());
      }
      if (cookieValues.get("game_id") == null) {
        cookieValues.put("game_id", GlobalData.getAccount().getGameId());
      }
    }
    if (cookieValues != null && cookieValues.size() > 0) {
      StringBuilder cookie = new StringBuilder();
      for(Map.Entry<String, String> entry : cookieValues.entrySet()) {
        // Produces "k1=v1;k2=v2"; the deleteCharAt below removes the final ";". An empty map adds
        // no Cookie header.
        cookie.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
      }
      cookie.deleteCharAt(cookie.length() - 1);

      defaultHeaders.put("Cookie", cookie.toString());
    }
    return defaultHeaders;
  }

  public static Map<String, String> getDefaultHeaders() {
    Map<String, String> defaultHeaders = new HashMap<>();
    defaultHeaders.put("device-id", DataUtil.getDeviceId());
    // kanas-device-id and gid are added only when their values are non-empty, so these headers may
    // be absent.
    if (!TextUtils.isEmpty(DataUtil.getKanasId())) {
      defaultHeaders.put("kanas-device-id", DataUtil.getKanasId());
    }
    defaultHeaders.put("os", "android");
    defaultHeaders.put("os-version", DataUtil.getSystemVersion());
    // Only the device model is URL-encoded here, using the single-argument encode, which relies on
    // the platform charset.
    defaultHeaders.put("device-model", URLEncoder.encode(DataUtil.getDeviceModel()));
    defaultHeaders
        .put("network-type", NetworkUtil.getNetWorkType(GlobalData.getContext()));
    defaultHeaders.put("sdk-version", DataUtil.getSDKVersion());
    // The first element of getPackageVersion fills app-version and the second fills
    // app-version-code.
    defaultHeaders.put("app-version", DataUtil.getPackageVersion()[0]);
    defaultHeaders.put("app-version-code", DataUtil.getPackageVersion()[1]);
    defaultHeaders.put("package", DataUtil.getPackageName());
    defaultHeaders.put("channel", DataUtil.getChannel());
    defaultHeaders.put("user-agent", "game-cloud-sdk");
    if (!TextUtils.isEmpty(DataUtil.getGlobalId())) {
      defaultHeaders.put("gid", DataUtil.getGlobalId());
    }
    defaultHeaders.put("cp", "msdk");
    defaultHeaders
        .put("distribution-channels", "");

    return defaultHeaders;
  }

  private static void reportHttpCost(final String url, final long timestamp, final long cost, final int code) {
    if(url.endsWith("monitor")) {//防止死循环调用
      return;
    }
    // The report is built and sent inside a Runnable given to ThreadUtil.execute. Its request goes
    // through postData and so reaches request and reportHttpCost again, which is what the suffix
    // check above stops.
    ThreadUtil.execute(new Runnable() {
      @Override
      public void run() {
        // The payload is one object with device fields and a monitorInfos array holding a single
        // entry for this call. Inside it the error code is a string and the cost is in
        // milliseconds.
        JSONArray infos = new JSONArray();
        JSONObject params = new JSONObject();
        JSONObject innerInfo = new JSONObject();
        try {
          params.put("model", DataUtil.getDeviceModel());
          params.put("deviceId", DataUtil.getDeviceId());
          params.put("clientType", "Android");
          innerInfo.put("apnType", NetworkUtil.getNetType(GlobalData.getContext()));
          innerInfo.put("appVersion", DataUtil.getAppVersionName());
          innerInfo.put("kwaiGameSDKVersion", DataUtil.getSDKVersion());
          innerInfo.put("gameAppId", DataUtil.getAppId());
          innerInfo.put("uid", GlobalData.getAccount().getGameId());
          innerInfo.put("systemVersion", DataUtil.getSystemVersion());
          innerInfo.put("packageChannel", DataUtil.getChannel());
          innerInfo.put("clientTimestamp", timestamp);
          innerInfo.put("cmd", url);
          innerInfo.put("errorCode", String.valueOf(code));
          innerInfo.put("cost", cost);
          infos.put(innerInfo);
          params.put("monitorInfos", infos);
          // The upload's response is only logged; a JSON failure just prints the stack trace, so
          // nothing is reported for that call.
          String result = NetUtil.postData(Constant.getMonitorUrl(), null, params.toString(), null);
          Log.d("monitor", "report:" + result);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });

  }

}
