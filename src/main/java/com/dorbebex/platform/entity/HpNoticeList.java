/*
 * Wraps a list of HpNoticeInfo that starts empty and has no setter; getNotice returns that same
 * list.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;
import com.dorbebex.common.parser.IJsonParse;

import java.util.ArrayList;

public class HpNoticeList extends Result implements IJsonParse {
    private ArrayList<HpNoticeInfo> notice = new ArrayList<HpNoticeInfo>();

    public ArrayList<HpNoticeInfo> getNotice() {
        return notice;
    }
}
