/*
 * Parses the server's JSON reply of code, message and details, and puts details into the holder
 * given to onResponseCreate. A String holder is replaced by the details text, a JSONObject holder
 * by the details object, and any other object is filled by JsonParser. Success needs both HTTP
 * success and code "0".
 */
package com.dorbebex.platform.impl;

import com.dorbebex.common.net.DefaultResponse;
import com.dorbebex.common.parser.JsonParser;
import com.dorbebex.platform.utils.HpLog;

import org.json.JSONObject;

public class HpResponse extends DefaultResponse
{
	public static final String RESPONSE_SUCCESS = "0";
	protected String code;
	Object genericResult;
	

	@Override
	protected void parseBody(String body)
	{
		HpLog.getLog().d("response : " + body);
		try
		{
			JSONObject result = new JSONObject(body);
			this.code = result.optString("code");
			this.message = result.optString("message");
			JSONObject details = result.optJSONObject("details");
			
			// If details is missing, details.toString() throws, so a String holder ends in the
			// -1005 branch. A JSONObject holder becomes null instead.
			if(genericResult instanceof String)
			{
				genericResult = details.toString();
			}else if(genericResult instanceof JSONObject)
			{
				
				genericResult = details;
			}else
			{
				JsonParser.parseJson(genericResult, details);
			}
		}
		catch (Exception e)
		{
			// Any parse exception sets this fixed code and message and keeps the cause.
			this.code = "-1005";
			this.message = "parse body error";
			this.setThrowable(e);
			HpLog.getLog().d("HpResponse:Exception:" + e.getMessage());
		}
	}
	
	public <T> void onResponseCreate(T genericResult)
	{
		this.genericResult = genericResult;
	}
	
	@Override
	public boolean success()
	{
		return super.success() && RESPONSE_SUCCESS.equals(code);
	}

	public boolean logicSuccess()
	{
		return RESPONSE_SUCCESS.equals(code);
	}
	
	public boolean httpSuccess()
	{
		return super.success();
	}

	/**
	 * 获取错误代码。HTTP失败时为HTTP响应码，解析失败时为-1005，其余为服务端返回的代码
	 * @return 代码
	 */
	public String getCode()
	{
		if(!this.httpSuccess())
		{
			// On HTTP failure the stored code is overwritten with the HTTP status, so a 404 reply
			// returns "404" even after parsing.
			this.code = getResponseCode() + "";
		}
		return this.code;
	}
}
