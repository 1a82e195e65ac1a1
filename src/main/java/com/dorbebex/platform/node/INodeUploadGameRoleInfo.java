package com.dorbebex.platform.node;

import android.app.Activity;

import com.dorbebex.platform.entity.GameRoleInfo;
import com.dorbebex.platform.node.flag.IMultipleNode;

/**
 * IBeforeNode nodes run before the role upload request, the others after its response.
 */
public interface INodeUploadGameRoleInfo extends IMultipleNode {
    void nodeUploadGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo);
}
