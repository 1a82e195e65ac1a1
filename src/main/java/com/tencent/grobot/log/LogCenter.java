/*
 * Turns one JSON event string into a flat report record enriched with login and game info, then
 * sends it through PresenterService. The event value is a JSON string inside the outer object and
 * is parsed a second time. The result callback discards the outcome.
 */
package com.tencent.grobot.log;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.core.IServiceCallback;
import com.tencent.grobot.presenter.PresenterService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LogCenter {

    private IServiceCallback callback = new IServiceCallback() {
        @Override
        public void onResult(int result, String message, Object... args) {

        }
    };

    public void reportAction(String info){
        // When no PresenterService is registered, the event is dropped without error.
        PresenterService presenterService = (PresenterService) GRobotManager.getInstance().getServices(PresenterService.class.getSimpleName());
        if (presenterService != null){
            List<String> logInfos = new ArrayList<String>();
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateString = sdf.format(date);

            // The outer object needs sessionId and an event value whose text is an object holding
            // moduleId, clickId, content and extension. Any missing key or parse error throws here
            // and is swallowed, which leaves logInfos empty, so nothing is sent.
            try {
                JSONObject jsonObject = new JSONObject(info);
                String event = jsonObject.getString("event");
                String sessionId = jsonObject.getString("sessionId");
                JSONObject eventObject = new JSONObject(event);
                String moduleId = eventObject.getString("moduleId");
                String clickId = eventObject.getString("clickId");
                String content = eventObject.getString("content");
                String extension = eventObject.getString("extension");

                JSONObject dataJsonObject = new JSONObject();
                dataJsonObject.put("module_id", moduleId);
                dataJsonObject.put("click_id", clickId);
                dataJsonObject.put("content", content);
                dataJsonObject.put("extension", extension);
                dataJsonObject.put("date_time", dateString);
                // The same open id fills both log_id and user_id.
                dataJsonObject.put("log_id", GRobotApplication.getInstance().getLoginInfo().itopOpenId);
                dataJsonObject.put("user_id", GRobotApplication.getInstance().getLoginInfo().itopOpenId);
                dataJsonObject.put("system_id", 1);
                // loginType 1 maps to wx and every other value to qq.
                dataJsonObject.put("user_type",GRobotApplication.getInstance().getLoginInfo().loginType == 1 ? "wx":"qq");
                dataJsonObject.put("source_id","1");
                dataJsonObject.put("game_id",GRobotApplication.getInstance().getUserInfo().gameId);
                dataJsonObject.put("level_id","2");
                // Start and end are both the current time in whole seconds since the epoch.
                dataJsonObject.put("start_time", System.currentTimeMillis()/1000);
                dataJsonObject.put("end_time", System.currentTimeMillis()/1000);
                dataJsonObject.put("client_ip", "");
                dataJsonObject.put("err_code", 0);
                dataJsonObject.put("err_msg", "");
                dataJsonObject.put("url","");
                dataJsonObject.put("session_id", sessionId);


                logInfos.add(dataJsonObject.toString());
            }catch (Exception e){

            }

            // The list holds at most one record, added only when every field was read.
            if (logInfos.size() > 0){
                presenterService.reportActionInfo(logInfos, callback);
            }

        }
    }

}
