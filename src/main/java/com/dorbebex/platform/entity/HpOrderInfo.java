/*
 * Describes one purchase order: the buying role, the goods and count, and the platform order id.
 * Once set, it also holds the ResponsePayOrder and HpGoodsInfo tied to the order. All fields are
 * set through setters, and toString renders the object through JsonParser.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.parser.IJsonParse;
import com.dorbebex.common.parser.JsonParser;
import com.dorbebex.platform.entity.response.ResponsePayOrder;

/**
 * Order info
 */
public class HpOrderInfo implements IJsonParse {
    private String serverId;
    private String roleId;
    private String roleName;
    /**
     * Role and VIP level are int here, unlike the string levels in GameRoleInfo.
     */
    private int roleLevel;
    /**
     * goodsId is kept apart from goodsInfo; setGoodsInfo does not update it.
     */
    private String goodsId;
    private int vipLevel;
    private String extra;

    private String platformOrderId;

    /**
     * The getter is isFirstPay and the setter setFirstPay.
     */
    private boolean isFirstPay;

    /**
     * Stored as int, but getBalance returns it widened to double, e.g. 100 reads as 100.0.
     */
    private int balance;

    /**
     * Defaults to 1, so an order with no setCount call counts one item; setCount accepts zero or
     * negatives unchecked.
     */
    private int count = 1;
    /**
     * goodsInfo and responsePayOrder stay null until their setters run.
     */
    private HpGoodsInfo goodsInfo;

    private ResponsePayOrder responsePayOrder;

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public boolean isFirstPay() {
        return isFirstPay;
    }

    public void setFirstPay(boolean isFirstPay) {
        this.isFirstPay = isFirstPay;
    }

    public int getCount() {
        return count;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }


    public void setCount(int count) {
        this.count = count;
    }

    public HpGoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(HpGoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public ResponsePayOrder getResponsePayOrder() {
        return responsePayOrder;
    }

    public void setResponsePayOrder(ResponsePayOrder responsePayOrder) {
        this.responsePayOrder = responsePayOrder;
    }


    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }


    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Gives the JsonParser rendering.
     */
    @Override
    public String toString() {
        return JsonParser.toJsonString(this);
    }
}
