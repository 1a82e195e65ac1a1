/*
 * A Result holding a list of servers, each with id, name and address strings; the list starts
 * empty rather than null.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;
import com.dorbebex.common.parser.IJsonParse;

import java.util.ArrayList;

/**
 * 服务器列表
 */
public class HpServerList extends Result implements IJsonParse {
    private ArrayList<Server> list = new ArrayList<Server>();

    public static class Server implements IJsonParse {
        private String id;
        private String name;
        private String address;
    }
}
