/*
 * Holds process-wide game state built from the game's init JSON: the parsed init parameters and
 * the engine-specific caller that forwards messages to the game. ESTPluginManager calls init on
 * each SDK init, and later reads initParam to detect a user change and gameCaller to forward
 * messages.
 */
package com.tencent.estv.livesdk.gameproc;

import com.tencent.estv.livesdk.gameproc.gamecaller.AndroidCaller;
import com.tencent.estv.livesdk.gameproc.gamecaller.CocosCreatorGameCaller;
import com.tencent.estv.livesdk.gameproc.gamecaller.CocosGameCaller;
import com.tencent.estv.livesdk.gameproc.gamecaller.IGameCaller;
import com.tencent.estv.livesdk.gameproc.gamecaller.UE4GameCaller;
import com.tencent.estv.livesdk.gameproc.gamecaller.UnityGameCaller;
import com.tencent.estv.livesdk.utils.GsonUtils;
import com.tencent.estv.shadow.common.whitelist.InitParamBean;

import org.json.JSONObject;

public class ESTGameData {

    public IGameCaller gameCaller;

    public InitParamBean initParam;

    /**
     * Holder-class idiom: the instance is created lazily on the first getInstance call, and JVM
     * class initialization prevents it from being created twice.
     */
    private static class Holder {
        private static final ESTGameData INSTANCE = new ESTGameData();
    }

    private ESTGameData() {
    }

    public static ESTGameData getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 初始化参数，使用GsonUtils解析
     * 该方法可重复调用，按引擎类型创建对应的gameCaller
     */
    public void init(String params, int engineType) {
        try {
            // Gson fills the shared InitParamBean, and org.json below pulls the engine-specific
            // keys. If either parse throws, the catch leaves gameCaller as it was, and a failure
            // in the second parse keeps the new initParam.
            initParam = GsonUtils.fromJson(params, InitParamBean.class);
            JSONObject json = new JSONObject(params);
            if (engineType == 1) {//unity
                String gameCallObjName = json.optString("gameCallObjName");
                String gameCallObjMethod = json.optString("gameCallObjMethod");
                gameCaller = new UnityGameCaller(gameCallObjName, gameCallObjMethod);
            } else if (engineType == 2) {//ue4
                int clientType = json.optInt("clientType");
                gameCaller = new UE4GameCaller(clientType);
            } else if (engineType == 4) {//cocos2dx
                int clientType = json.optInt("clientType");
                gameCaller = new CocosGameCaller(clientType);
            } else if (engineType == 3) {//android
                gameCaller = new AndroidCaller();
            } else if (engineType == 5) {//cocosCreator
                int clientType = json.optInt("clientType");
                gameCaller = new CocosCreatorGameCaller(clientType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
