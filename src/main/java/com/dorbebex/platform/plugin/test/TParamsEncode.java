/*
 * Signs each request body: merges the base params and the request params, adds an MD5 "sign" of
 * their form string followed by the secret, and returns the final form string as bytes.
 */
package com.dorbebex.platform.plugin.test;

import com.dorbebex.common.net.IParamsEncode;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.common.utils.EncryptUtil;

class TParamsEncode implements IParamsEncode {

    @Override
    public byte[] encode(ParameterMap baseParams, ParameterMap params) {
        ParameterMap map = new ParameterMap();
        map.putAll(baseParams);
        map.putAll(params);
        String secret = TConfig.getConfig().getSecret();
        map.put("sign", EncryptUtil.md5(map.toFormString(true) + secret));
        // getBytes uses the platform default charset.
        return map.toFormString(false, true).getBytes();
    }

    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }
}
