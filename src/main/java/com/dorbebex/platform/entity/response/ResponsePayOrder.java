/*
 * Exposes two string fields of an order reply: getOrderInfo returns prepared and getOrderId
 * returns order. Nothing here sets either field.
 */
package com.dorbebex.platform.entity.response;

import com.dorbebex.common.parser.IJsonParse;

public class ResponsePayOrder implements IJsonParse
{
	private String order;
	private String prepared;
	
	/**
	 * 获取下单信息
	 * @return
	 */
	public String getOrderInfo()
	{
		return prepared;
	}
	
	/**
	 * 获取订单号
	 * @return
	 */
	public String getOrderId()
	{
		return order;
	}

	
}
