/*
 * Groups one IMultipleNode interface per Activity lifecycle or result callback, each taking the
 * Activity plus the arguments of the matching Android callback. A plugin implements only the
 * events it needs, as AntiAddictionImpl does with OnResume, OnStop and OnDestroy.
 */
package com.dorbebex.platform.node;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorbebex.platform.node.flag.IMultipleNode;

public interface INodeGameLife {

    public interface OnCreate extends IMultipleNode {
        void onCreate(Activity activity, Bundle savedInstanceState);
    }

    public interface OnStart extends IMultipleNode {
        void onStart(Activity activity);
    }

    public interface OnRestart extends IMultipleNode {
        void onRestart(Activity activity);
    }

    public interface OnResume extends IMultipleNode {
        void onResume(Activity activity);
    }

    public interface OnPause extends IMultipleNode {
        void onPause(Activity activity);
    }

    public interface OnStop extends IMultipleNode {
        void onStop(Activity activity);
    }

    public interface OnDestroy extends IMultipleNode {
        void onDestroy(Activity activity);
    }

    public interface OnNewIntent extends IMultipleNode {
        void onNewIntent(Activity activity, Intent intent);
    }

    public interface OnActivityResult extends IMultipleNode {
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    /**
     * The arrays mirror Activity.onRequestPermissionsResult: grantResults[i] holds the outcome for
     * permissions[i] under the same requestCode.
     */
    public interface OnRequestPermissionsResult extends IMultipleNode {
        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }

}
