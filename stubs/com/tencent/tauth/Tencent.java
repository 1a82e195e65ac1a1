// Stand-in for the QQ sign-in SDK (tauth, a sign-in service, not rebuilt): keeps the consent flag.
package com.tencent.tauth;

public class Tencent {
    public static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
