/*
 * Provides the SDK's extension calls through one privately constructed instance. Server, goods and
 * notice lists are fetched with async POSTs that carry the logged-in user's access token, and each
 * result is handed to the caller's Callback. Goods lists first receive local currency values and
 * may be passed through INodeGetGoodsList nodes. The update and obb calls do no work here: they
 * only forward to installed INodeForceUpdate, INodeDynamicUpdate or INodeObb nodes, so with no
 * such node installed, their callbacks are never called.
 */
package com.dorbebex.platform;

import android.app.Activity;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.platform.data.HpURL;
import com.dorbebex.platform.entity.HpGoodsInfo;
import com.dorbebex.platform.entity.HpGoodsList;
import com.dorbebex.platform.entity.HpNoticeList;
import com.dorbebex.platform.entity.HpServerList;
import com.dorbebex.platform.entity.HpUserInfo;
import com.dorbebex.platform.entity.ResultDownload;
import com.dorbebex.platform.entity.ResultGetDynamic;
import com.dorbebex.platform.entity.ResultGetForce;
import com.dorbebex.platform.entity.ResultObbDownload;
import com.dorbebex.platform.entity.bridge.Bridge;
import com.dorbebex.platform.impl.HpResponse;
import com.dorbebex.platform.impl.HpResponseHandler;
import com.dorbebex.platform.node.INodeDynamicUpdate;
import com.dorbebex.platform.node.INodeForceUpdate;
import com.dorbebex.platform.node.INodeGetGoodsList;
import com.dorbebex.platform.node.INodeObb;
import com.dorbebex.platform.utils.HpHttpUtils;

import java.util.ArrayList;
import java.util.Currency;

/**
 * 扩展接口：服务器列表、商品列表、通知列表、更新及obb相关
 */
public class HonorExpand {

    /**
     * This is the single shared instance; the private constructor below keeps other classes from
     * making more.
     */
    static HonorExpand expand = new HonorExpand();

    private HonorExpand() {
    }

    /**
     * 获取服务器列表
     */
    public void getServerList(Activity activity, final Callback<HpServerList> callback) {
        ParameterMap<String> map = new ParameterMap<>();
        // Unlike the goods and notice requests, which omit the key, this request always sends
        // access_token, empty when no user is logged in.
        if (HonorApi.api.getUserInfo() == null) {
            map.put("access_token", "");
        } else {
            map.put("access_token", HonorApi.api.getUserInfo().getAccessToken());
        }

        HpHttpUtils.getHttpClient().postAsync(HpURL.SERVER_LIST.url(), map, new HpResponseHandler<HpServerList>() {

            @Override
            public void onFinish(HpResponse response, final HpServerList serverList) {
                // The parsed list is forwarded as is, whether or not the request succeeded.
                callback.onFinish(serverList);
            }
        });
    }

    /**
     * 获取商品列表
     */
    public void getGoodsList(final Activity activity, String server, String category, String currency, final Callback<HpGoodsList> callback) {
        ParameterMap<String> map = new ParameterMap<>();
        // Like getNoticeList, the token is left out when no user is logged in.
        HpUserInfo userInfo = HonorApi.api.getUserInfo();
        if (userInfo != null) {
            map.put("access_token", userInfo.getAccessToken());
        }
        map.put("server", server);
        map.put("category", category);
        map.put("currency", currency);

        HpHttpUtils.getHttpClient().postAsync(HpURL.GOODS_LIST.url(), map, new HpResponseHandler<HpGoodsList>() {

            @Override
            public void onFinish(HpResponse response, final HpGoodsList goodsList) {
                // A failed response goes back to the caller without local values or node
                // processing.
                if (!goodsList.success()) {
                    callback.onFinish(goodsList);
                    return;
                }

                //处理本地结果
                //默认本地币种和价格，与国际值一样
                for (HpGoodsInfo goodsInfo : goodsList.getList()) {
                    goodsInfo.setLocalCurrency(goodsInfo.getCurrency());
                    goodsInfo.setLocalPrice(goodsInfo.getPrice());

                    // Currency.getInstance throws for null or for a code it does not know; the
                    // error is only printed and setLocalSymbol is skipped for that item, while the
                    // rest of the list is still processed.
                    try {
                        Currency c = Currency.getInstance(goodsInfo.getLocalCurrency());
                        goodsInfo.setLocalSymbol(c.getSymbol());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //交给商品列表节点处理
                ArrayList<INodeGetGoodsList> list = NodeInstaller.getInstaller().loadNodes(INodeGetGoodsList.class);
                // With no node installed, the caller gets the list straight away.
                if (list.size() == 0) {//如果没有节点。直接调用回调函数即可。
                    callback.onFinish(goodsList);
                } else {//有节点。则进行相关处理
                    // Each node gets its own Bridge around the same goodsList, and whatever result
                    // that Bridge's callback receives goes straight to the caller, so with several
                    // nodes the caller's callback can run more than once.
                    for (INodeGetGoodsList getGoodsList : list) {
                        getGoodsList.getGoodsList(activity, new Bridge<>(goodsList, new Callback<HpGoodsList>() {

                            @Override
                            public void onFinish(HpGoodsList result) {

                                callback.onFinish(result);
                            }
                        }));
                    }
                }
            }
        });
    }

    /**
     * 获取商品列表
     */
    public void getGoodsList(final Activity activity, String server, final Callback<HpGoodsList> callback) {
        // Empty strings are sent for category and currency.
        getGoodsList(activity, server, "", "", callback);
    }

    /**
     * 获取通知列表
     */
    public void getNoticeList(final Activity activity, Callback<HpNoticeList> callback) {
        // Null is passed for server, type, lan and country; the token is still sent when a user is
        // logged in.
        getNoticeList(activity, null, null, null, null, callback);
    }

    /**
     * 获取通知列表
     */
    public void getNoticeList(final Activity activity, String server, String type, String lan, String country, final Callback<HpNoticeList> callback) {
        ParameterMap<String> map = new ParameterMap<>();
        HpUserInfo userInfo = HonorApi.api.getUserInfo();
        if (userInfo != null) {
            map.put("access_token", userInfo.getAccessToken());
        }
        map.put("type", type);
        map.put("server", server);
        map.put("lan", lan);
        map.put("country", country);

        HpHttpUtils.getHttpClient().postAsync(HpURL.NOTICE_LIST.url(), map, new HpResponseHandler<HpNoticeList>() {

            @Override
            public void onFinish(HpResponse response, final HpNoticeList noticeList) {
                callback.onFinish(noticeList);
            }
        });
    }

    /**
     * HonorSDK 强制更新
     */
    public void getForceUpdate(final Activity activity, final Callback<ResultGetForce> callback) {
        //加载更新处理节点
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeForceUpdate>() {

            @Override
            public void iterator(INodeForceUpdate node, boolean isChannelNode) {
                // The caller's callback is handed straight to each node, so every installed node
                // may answer it.
                node.getForceUpdate(activity, callback);
            }
        });
    }

    /**
     * HonorSDK 下载强制更新
     */
    public void downForceUpdate(final Activity activity, final Callback<ResultDownload> callback) {
        //加载更新处理节点
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeForceUpdate>() {

            @Override
            public void iterator(INodeForceUpdate node, boolean isChannelNode) {
                // Download results reach the caller only through the nodes.
                node.downForceUpdate(activity, callback);
            }
        });
    }

    /**
     * HonorSDK 动态更新
     */
    public void getDynamicUpdate(final Activity activity, final String resDir, final Callback<ResultGetDynamic> callback) {
        //加载更新处理节点
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeDynamicUpdate>() {

            @Override
            public void iterator(INodeDynamicUpdate node, boolean isChannelNode) {
                // resDir is passed unchanged to every node.
                node.getDynamicUpdate(activity, resDir, callback);
            }
        });
    }

    /**
     * HonorSDK 动态更新
     */
    public void downDynamicUpdate(final Activity activity, final Callback<ResultDownload> callback) {
        //加载更新处理节点
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeDynamicUpdate>() {

            @Override
            public void iterator(INodeDynamicUpdate node, boolean isChannelNode) {
                node.downDynamicUpdate(activity, callback);
            }
        });
    }

    /**
     * HonorSDK 动态更新修复
     */
    public void repairDynamicUpdate(final Activity activity) {
        //加载更新处理节点
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeDynamicUpdate>() {

            @Override
            public void iterator(INodeDynamicUpdate node, boolean isChannelNode) {
                // Repair takes no callback, so the caller gets no result from this call.
                node.repairDynamicUpdate(activity);
            }
        });
    }

    /**
     * HonorSDK obb 资源加载
     */
    public void reloadObb(final Activity activity) {
        //加载更新处理节点
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeObb>() {

            @Override
            public void iterator(INodeObb node, boolean isChannelNode) {
                node.reloadObb(activity);
            }
        });
    }

    /**
     * obb 下载
     */
    public void downObbUpdate(final Activity activity, final Callback<ResultObbDownload> callback) {
        //加载更新处理节点
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeObb>() {

            @Override
            public void iterator(INodeObb node, boolean isChannelNode) {
                node.downObbUpdate(activity, callback);
            }
        });
    }

    /**
     * honorSdk 是否进行obb 更新
     *
     * @return true 表示需要下载资源。false 表示不需要下载资源
     */
    public boolean hasObbUpdate(Activity activity) {
        // Only the first installed obb node is asked, and its answer is returned directly; with no
        // node, the result is false.
        for (INodeObb obb : NodeInstaller.getInstaller().loadNodes(INodeObb.class)) {
            return obb.hasObbUpdate(activity);
        }

        return false;
    }

    /**
     * 继续根据情况进行更新obb
     */
    public void continueUpdateObb(final Activity activity) {
        // Like the other obb calls, this loops over every installed node without waiting for any
        // result.
        NodeInstaller.getInstaller().loadNodes(new NodeInstaller.IteratorListener<INodeObb>() {

            @Override
            public void iterator(INodeObb node, boolean isChannelNode) {
                node.continueUpdateObb(activity);
            }
        });
    }
}
