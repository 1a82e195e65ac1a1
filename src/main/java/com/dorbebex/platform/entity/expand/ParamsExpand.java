/*
 * Request for an extended function call: the function name picks the operation and the JSON object
 * holds its arguments. Both stay null until they are set.
 */
package com.dorbebex.platform.entity.expand;

import org.json.JSONObject;

public class ParamsExpand
{
	/**
	 * @see ExpandFunction
	 */
	private String functionName;
	private JSONObject params;
	
	public String getFunctionName()
	{
		return functionName;
	}
	
	public void setFunctionName(String functionName)
	{
		this.functionName = functionName;
	}
	
	public JSONObject getParams()
	{
		return params;
	}
	
	public void setParams(JSONObject params)
	{
		this.params = params;
	}
	
}
