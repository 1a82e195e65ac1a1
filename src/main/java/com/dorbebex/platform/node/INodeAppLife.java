/*
 * Groups three Application lifecycle callbacks as separate IMultipleNode interfaces, so a node
 * implements only the hooks it needs and several nodes can share one hook.
 */
package com.dorbebex.platform.node;

import android.app.Application;
import android.content.Context;

import com.dorbebex.platform.node.flag.IMultipleNode;

/**
 * Application lifecycle hooks, one multiple-node interface each, like INodeGameLife.
 */
public interface INodeAppLife {
    interface AttachBaseContext extends IMultipleNode {
        void attachBaseContext(Application app, Context base);
    }

    interface OnCreate extends IMultipleNode {
        void onCreate(Application app);
    }

    interface OnTerminate extends IMultipleNode {
        void onTerminate(Application app);
    }
}
