/*
 * Names the platform calls; create(id) maps an ordinal back to its constant, so 0 gives
 * SWITCH_ACCOUNT and 7 gives EXIT.
 */
package com.dorbebex.platform.node;

public enum Api {

    SWITCH_ACCOUNT,
    LOGOUT,
    BIND,
    START_NEW_GAME,
    IDENTIFY,
    AGREEMENT,
    UNBIND,
    EXIT;

    public static Api create(int id) {
        return Api.values()[id];
    }

}
