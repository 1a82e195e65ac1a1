/*
 * Holds the custom permission name strings of the com.tencent.dm package as constants, grouped in
 * a nested permission class so code can refer to them.
 */
package com.tencent.dm;

public final class Manifest {
	public static final class permission {
        public static final String C2D_MESSAGE = "com.tencent.dm.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.tencent.dm.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.tencent.dm.permission.MIPUSH_RECEIVE";
        public static final String XGPUSH_RECEIVE = "com.tencent.dm.permission.XGPUSH_RECEIVE";
    }
}
