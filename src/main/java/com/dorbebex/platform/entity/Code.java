/*
 * Collects shared error code strings as constants.
 */
package com.dorbebex.platform.entity;

public class Code {
    public static final String CHANNEL_LOGIN_ERROR = "-1";//渠道登录过程出现的异常
}
