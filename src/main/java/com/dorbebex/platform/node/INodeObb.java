/*
 * Contract for Android OBB expansion files: hasObbUpdate answers synchronously, downObbUpdate
 * reports a ResultObbDownload by callback, and continueUpdateObb and reloadObb return nothing.
 */
package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.platform.entity.ResultObbDownload;
import com.dorbebex.platform.node.flag.ISingletonNode;

public interface INodeObb extends ISingletonNode {
    /**
     * 是否有obb更新
     *
     * @param activity activity
     * @return
     */
    boolean hasObbUpdate(Activity activity);

    /**
     * 检查obb更新
     *
     */
    void downObbUpdate(Activity activity, Callback<ResultObbDownload> callback);

    /**
     * 继续版本更新
     *
     * @param activity
     */
    void continueUpdateObb(Activity activity);

    void reloadObb(Activity activity);
}
