package com.dorbebex.common.entity;

import com.dorbebex.common.parser.IJsonParse;
import com.dorbebex.common.parser.JsonParser;

/**
 * @describe 返回值基类：成功标志、消息和代码
 */
public class Result implements IResult, IJsonParse {
    private boolean success;
    private String message;
    private String code;

    @Override
    public boolean success() {
        return success;
    }

    @Override
    public void success(boolean isSuccess) {
        this.success = isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * JsonParser reads only the fields declared on the runtime class, so a subclass renders its own
     * fields.
     */
    @Override
    public String toString() {
        return JsonParser.toJsonString(this);
    }
}
