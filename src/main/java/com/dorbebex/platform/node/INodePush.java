package com.dorbebex.platform.node;

import android.content.Context;

import com.dorbebex.platform.node.flag.ISingletonNode;

public interface INodePush extends ISingletonNode {

    /**
     * Id identifies the notification so that nodeCleanNotification can clear it later.
     */
    void nodePushNotification(Context context, String content, int delay, int id);

    void nodeUdpPush(Context context, String ip, String port, String message);

    void nodeCleanNotification(Context context, int id);

    void nodeCleanAllNotification(Context context);
}
