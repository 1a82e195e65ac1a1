/*
 * Forwards an Activity's lifecycle callbacks, plus onNewIntent and onActivityResult, to the
 * installed nodes that implement the matching INodeGameLife interface. Each call goes through
 * NodeInstaller.loadNodes with its own anonymous listener, and nodes are reached in whatever order
 * the installer yields. onCreate also records a start time, and onDestroy first lets HonorTool
 * handle the activity.
 */
package com.dorbebex.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorbebex.platform.node.INodeGameLife;

public class GameLife {

    /**
     * This is the single shared instance. Each method forwards one activity callback to every
     * installed node of the matching INodeGameLife type and ignores the isChannelNode flag.
     */
    static GameLife activityLife = new GameLife();

    /**
     * Wall-clock milliseconds from the most recent onCreate; it stays 0 until one runs and is
     * overwritten by each later onCreate, e.g. when an activity is recreated.
     */
    public long timeAppStart;

    public void onCreate(final Activity activity, final Bundle savedInstanceState) {

        // Set before any node is notified, so OnCreate nodes already see the new value.
        timeAppStart = System.currentTimeMillis();

        // The arguments are final so the anonymous listener can pass them unchanged to each node.
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeGameLife.OnCreate>() {

            @Override
            public void iterator(INodeGameLife.OnCreate node, boolean isChannelNode) {
                node.onCreate(activity, savedInstanceState);
            }
        });
    }

    /**
     * No state is kept by the remaining callbacks; each only loops over its nodes.
     */
    public void onStart(final Activity activity) {

        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeGameLife.OnStart>() {

            @Override
            public void iterator(INodeGameLife.OnStart node, boolean isChannelNode) {
                node.onStart(activity);
            }
        });
    }

    public void onRestart(final Activity activity) {

        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeGameLife.OnRestart>() {

            @Override
            public void iterator(INodeGameLife.OnRestart node, boolean isChannelNode) {
                node.onRestart(activity);
            }
        });
    }

    public void onResume(final Activity activity) {

        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeGameLife.OnResume>() {

            @Override
            public void iterator(INodeGameLife.OnResume node, boolean isChannelNode) {
                node.onResume(activity);
            }
        });
    }

    public void onPause(final Activity activity) {

        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeGameLife.OnPause>() {

            @Override
            public void iterator(INodeGameLife.OnPause node, boolean isChannelNode) {
                node.onPause(activity);
            }
        });
    }

    public void onStop(final Activity activity) {

        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeGameLife.OnStop>() {

            @Override
            public void iterator(INodeGameLife.OnStop node, boolean isChannelNode) {
                node.onStop(activity);
            }
        });
    }

    public void onDestroy(final Activity activity) {

        // HonorTool's onDestroy runs before any OnDestroy node is notified.
        HonorTool.tool.onDestroy(activity);

        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeGameLife.OnDestroy>() {

            @Override
            public void iterator(INodeGameLife.OnDestroy node, boolean isChannelNode) {
                node.onDestroy(activity);
            }
        });
    }

    public void onNewIntent(final Activity activity, final Intent intent) {

        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeGameLife.OnNewIntent>() {

            @Override
            public void iterator(INodeGameLife.OnNewIntent node, boolean isChannelNode) {
                node.onNewIntent(activity, intent);
            }
        });
    }

    /**
     * requestCode, resultCode and data pass through untouched, so each node must pick out the
     * requests it handles.
     */
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {

        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeGameLife.OnActivityResult>() {

            @Override
            public void iterator(INodeGameLife.OnActivityResult node, boolean isChannelNode) {
                node.onActivityResult(activity, requestCode, resultCode, data);
            }
        });
    }
}
