/*
 * OkHttp Dns implementation that asks the system resolver first. Only when that throws
 * UnknownHostException does it query a DnsManager built over two resolvers, whose addresses come
 * from system properties with fallback defaults. Addresses from the fallback are turned into
 * InetAddress objects and merged into one list. Every failure path is rethrown as
 * UnknownHostException with the stack trace and hostname folded into the message, so OkHttp sees a
 * single exception type.
 */
package com.dorbebex.common.net;

import android.util.Log;

import com.dorbebex.common.utils.Utils;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.Resolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * @describe DNS解析，系统解析失败时使用备用DNS服务器
 */
public class HttpDns implements Dns {
    private static final String TAG = "HttpDns";
    private DnsManager dnsManager;

    public HttpDns() {
        try {
            // If building either resolver fails, the exception is printed and dnsManager stays
            // null. The fallback is then unavailable, and lookup reports that as an
            // UnknownHostException.
            IResolver primary = new Resolver(InetAddress.getByName(System.getProperty("honor.dns.primary", "8.8.8.8")));
            IResolver secondary = new Resolver(InetAddress.getByName(System.getProperty("honor.dns.secondary", "8.8.4.4")));
            dnsManager = new DnsManager(NetworkInfo.normal, new IResolver[]{primary, secondary});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析主机名，系统解析失败时通过备用DNS查询
     *
     * @param hostname 主机名
     * @return 返回查询到服务器列表
     * @throws UnknownHostException 无法解析域名异常
     */
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        Log.d(TAG, "lookup==" + hostname);

        List<InetAddress> hosts = null;
        try {
            hosts = Dns.SYSTEM.lookup(hostname);
        } catch (UnknownHostException e) {
            if (dnsManager == null) {
                throw new UnknownHostException(Utils.getStackTrace(e) + "\n" + "dnsManager == null\n" + "hostname:" + hostname);
            }
            try {
                String[] ips = dnsManager.query(hostname);
                if (ips == null || ips.length == 0) {
                    throw new UnknownHostException(Utils.getStackTrace(e) + "\n" + "ips == null || ips.length == 0\n" + "hostname:" + hostname);
                }
                hosts = new ArrayList<>();
                for (String ip : ips) {
                    // getAllByName on an IP literal returns that address without another query.
                    // Each returned ip adds its entries to hosts.
                    hosts.addAll(Arrays.asList(InetAddress.getAllByName(ip)));
                    Log.d(TAG, "" + ip);
                }
            } catch (IOException ioE) {
                throw new UnknownHostException("IOException:" + Utils.getStackTrace(ioE) + "\n" + "hostname:" + hostname);
            }
        }

        // Guards against a null list; an empty list from the system resolver passes through
        // unchanged.
        if (hosts == null) {
            throw new UnknownHostException("hosts==null" + "\n" + "hostname:" + hostname);
        }
        return hosts;
    }
}
