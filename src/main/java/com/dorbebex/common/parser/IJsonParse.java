package com.dorbebex.common.parser;

/**
 * @describe 标记接口：实现者作为嵌套对象被JsonParser序列化
 */
public interface IJsonParse {
}
