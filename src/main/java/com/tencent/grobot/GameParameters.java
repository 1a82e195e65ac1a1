/*
 * Holds the game and login settings that arrive as one JSON string, parsed field by field in the
 * constructor. Every field starts with a default and is overwritten only when its key is present
 * and not null. GRobotApplication builds one instance per non-empty parameter string and derives
 * its login and user info from it.
 */
package com.tencent.grobot;

import android.text.TextUtils;

import org.json.JSONObject;

public class GameParameters {
   public String gameId = "";

   public String source = "xy_sdk";

   public int platId;

   public int areaId;

   public int systemId = 1;

   public int regionId = 1;

   public String partitionId = "";

   public String roleId = "";

   public String sig = "";

   public String appid = "";

   public String timestamp = "";

   public String msdkEncodeParam = "";

   public String headerUrlStr = "";

   public String userName ="";

   public String question ="";

   public int enc;

   public int loginType;

   public String accessToken = "";

   public String gameCode = "";
   //服务器状态 0 线上 其他
   public int debug = 0;
   //日志开关 0关闭 1打开
   public int debugLog = 0;

   //itop 平台参数
   public int itopGameId = 0;

   public int itopChannelId = 0;

   public String itopSigKey = "";

   public String itopOpenId = "";

   public String itopToken = "";
   //NB 开关 0关闭 1打开
   public boolean debugNB = false;

   public boolean debugLocal = false;

   public String ext = "";

   public String scene = "";

   public boolean newActivity = true;

   /**
    * Some JSON keys differ from the field names: appId fills appid, timeStamp fills timestamp,
    * openNB fills debugNB and openLocal fills debugLocal. source, systemId and regionId are never
    * read from the JSON.
    */
   public GameParameters(String parametersJson) {
      try {
         JSONObject jsonObj = new JSONObject(parametersJson);
         // isNull is true both for a missing key and for an explicit JSON null, so either case
         // keeps the default.
         if(!jsonObj.isNull("gameId"))
            gameId = jsonObj.getString("gameId");
         if(!jsonObj.isNull("platId"))
            platId = jsonObj.getInt("platId");
         if(!jsonObj.isNull("areaId"))
            areaId = jsonObj.getInt("areaId");
         if(!jsonObj.isNull("partitionId"))
            partitionId = jsonObj.getString("partitionId");
         if(!jsonObj.isNull("roleId"))
            roleId = jsonObj.getString("roleId");
         if(!jsonObj.isNull("sig"))
            sig = jsonObj.getString("sig");
         if(!jsonObj.isNull("appId"))
            appid = jsonObj.getString("appId");
         if(!jsonObj.isNull("timeStamp"))
            timestamp = jsonObj.getString("timeStamp");
         if(!jsonObj.isNull("msdkEncodeParam"))
            msdkEncodeParam = jsonObj.getString("msdkEncodeParam");
         if(!jsonObj.isNull("headerUrlStr"))
            headerUrlStr = jsonObj.getString("headerUrlStr");
         if(!jsonObj.isNull("userName"))
            userName = jsonObj.getString("userName");
         if(!jsonObj.isNull("question"))
            question = jsonObj.getString("question");
         if(!jsonObj.isNull("enc"))
            enc = jsonObj.getInt("enc");
         if(!jsonObj.isNull("loginType"))
            loginType = jsonObj.getInt("loginType");
         if(!jsonObj.isNull("accessToken"))
            accessToken = jsonObj.getString("accessToken");
         if(!jsonObj.isNull("gameCode"))
            gameCode = jsonObj.getString("gameCode");
         if(!jsonObj.isNull("debug"))
            debug = jsonObj.getInt("debug");
         if(!jsonObj.isNull("debugLog"))
            debugLog = jsonObj.getInt("debugLog");

         if(!jsonObj.isNull("itopGameId"))
            itopGameId = jsonObj.getInt("itopGameId");
         if(!jsonObj.isNull("itopChannelId"))
            itopChannelId = jsonObj.getInt("itopChannelId");
         if(!jsonObj.isNull("itopSigKey"))
            itopSigKey = jsonObj.getString("itopSigKey");
         if(!jsonObj.isNull("itopOpenId"))
            itopOpenId = jsonObj.getString("itopOpenId");
         if(!jsonObj.isNull("itopToken"))
            itopToken = jsonObj.getString("itopToken");

         // Only the integer 1 turns a switch on; 0 or 2, for example, give false.
         if(!jsonObj.isNull("openNB"))
            debugNB = jsonObj.getInt("openNB") == 1;

         if(!jsonObj.isNull("openLocal"))
            debugLocal = jsonObj.getInt("openLocal") == 1;

         if(!jsonObj.isNull("ext"))
            ext = jsonObj.getString("ext");

         if(!jsonObj.isNull("scene"))
            scene = jsonObj.getString("scene");

         // True when the key is absent, but any present value other than 1, e.g. 0, sets it to
         // false.
         if(!jsonObj.isNull("newActivity"))
            newActivity = jsonObj.getInt("newActivity") == 1;
      } catch (Exception e) {
         // Malformed JSON or a value of the wrong type stops the parse here. Fields read before it
         // keep their new values, and the rest keep their defaults.
         e.printStackTrace();
      }
   }

   public String getQuestion(){
      // Trims surrounding whitespace, e.g. "  hi " gives "hi". Null or empty input gives "".
      return !TextUtils.isEmpty(question) ? question.trim() : "";
   }
}
