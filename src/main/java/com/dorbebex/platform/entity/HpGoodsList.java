/*
 * Wraps a list of HpGoodsInfo that starts empty and has no setter; getList returns that same list.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;
import com.dorbebex.common.parser.IJsonParse;

import java.util.ArrayList;

public class HpGoodsList extends Result implements IJsonParse {
    private ArrayList<HpGoodsInfo> list = new ArrayList<HpGoodsInfo>();

    public ArrayList<HpGoodsInfo> getList() {
        return list;
    }
}
