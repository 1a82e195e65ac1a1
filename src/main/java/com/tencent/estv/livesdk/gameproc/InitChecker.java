/*
 * Decides whether a new init JSON belongs to a different user than the stored parameters, by
 * comparing openId and gameUid.
 */
package com.tencent.estv.livesdk.gameproc;

import android.text.TextUtils;

import com.tencent.estv.livesdk.utils.GsonUtils;
import com.tencent.estv.livesdk.utils.L;
import com.tencent.estv.shadow.common.whitelist.InitParamBean;

public class InitChecker {

    private static final String TAG = "livesdk_InitChecker";

    public static boolean isChangeUser(String newInitStr, InitParamBean oldInitParam) {
        // With no earlier init there is nothing to compare, so the first init never counts as a
        // change.
        if (oldInitParam == null) return false;
        try {
            InitParamBean newInitParamBean = GsonUtils.fromJson(newInitStr, InitParamBean.class);
            if (!TextUtils.equals(newInitParamBean.openId, oldInitParam.openId)
                    || !TextUtils.equals(newInitParamBean.gameUid, oldInitParam.gameUid)
            ) {
                L.d(TAG, String.format("User changed , from %s to %s", oldInitParam.openId, newInitParamBean.openId));
                return true;
            }
        } catch (Exception e) {
            // Any parse failure, including a null parse result, is treated as no change.
            e.printStackTrace();
        }
        return false;
    }
}
