/*
 * Extends Result with a ParameterMap of custom string parameters that starts empty and has no
 * setter.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.ParameterMap;

public class ResultInit extends Result {
    private ParameterMap<String> customParams = new ParameterMap<String>();

    public ParameterMap<String> getCustomParams() {
        return customParams;
    }
}
