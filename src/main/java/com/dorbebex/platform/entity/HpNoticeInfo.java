/*
 * A notice made of id, title and content strings, parsed through IJsonParse.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.parser.IJsonParse;

/**
 * 公告
 */
public class HpNoticeInfo implements IJsonParse {
    private String id;
    private String title;
    private String content;
}
