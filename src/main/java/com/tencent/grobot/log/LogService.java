/*
 * Forwards action reports to a LogCenter created lazily on first use.
 */
package com.tencent.grobot.log;

import com.tencent.grobot.core.IService;

public class LogService implements IService {

    private LogCenter logCenter;

    public void reportAction(String info){
        if (logCenter == null){
            logCenter = new LogCenter();
        }
        logCenter.reportAction(info);
    }

}
