/*
 * Describes a purchasable item parsed through IJsonParse: its id, price and currency, plus display
 * values in the local currency. Price and currency are read-only here, while the local values are
 * written through setters, and of those only local_currency can be read back.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.parser.IJsonParse;

/**
 * 商品信息；local_* 为本地币种的展示值
 */
public class HpGoodsInfo implements IJsonParse {
    private String goods_id;
    private String price;
    private String currency;
    private String local_currency;
    private String local_price;
    private String local_symbol;

    public String getGoodsId() {
        return goods_id;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLocalCurrency() {
        return local_currency;
    }

    public void setLocalCurrency(String localCurrency) {
        this.local_currency = localCurrency;
    }

    public void setLocalPrice(String localPrice) {
        this.local_price = localPrice;
    }

    public void setLocalSymbol(String localSymbol) {
        this.local_symbol = localSymbol;
    }
}
