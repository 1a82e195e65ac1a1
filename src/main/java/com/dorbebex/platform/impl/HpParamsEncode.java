/*
 * Encodes request parameters as a signed form body. The public and request-specific maps are
 * merged, then an MD5 "sign" is computed over the form string plus the configured secret and
 * added. The signed map is sent as bytes.
 */
package com.dorbebex.platform.impl;

import com.dorbebex.common.net.IParamsEncode;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.common.utils.EncryptUtil;
import com.dorbebex.platform.HpConfig;

public class HpParamsEncode implements IParamsEncode
{

	@Override
	public String getContentType()
	{
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] encode(ParameterMap publicParams, ParameterMap otherParams)
	{
		ParameterMap parameterMap = new ParameterMap();
		parameterMap.putAll(publicParams);
		parameterMap.putAll(otherParams);//put at last

		String key = HpConfig.getConfig().getSecrete();
		parameterMap.put("sign", EncryptUtil.md5(parameterMap.toFormString(true) + key));
		// getBytes uses the platform's default charset.
		return parameterMap.toFormString(false, true).getBytes();
	}

}
