package com.dorbebex.common.callback;

/**
 * @describe 权限结果回调接口
 */
public interface PermissionCallback {
    /**
     * 判断权限是否请求成功，并返回权限结果
     *
     * @param isGranted 授权结果
     * @param index 权限在本次请求中的序号
     * @param permission 请求的权限
     * @param isShowRationale 是否展示自定义授权说明界面
     */
    void onResult(boolean isGranted, int index, String permission, boolean isShowRationale);
}
