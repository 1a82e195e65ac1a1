/*
 * Payment credentials used by GetMidasParamCaller and MidasPayCaller.
 */
package com.tencent.estv.livesdk.gameproc.callmethod;

public class MidasParam {
    public String openKey;
    public String pf;
    public String pfKey;
    public String openId;
}
