package com.dorbebex.common.net;

/**
 * @describe 默认处理网络回调, 该类被用在假定网络返回数据总是String的情景
 */
public class DefaultResponse extends Response {

    @Override
    protected void parseBody(Body body) {
        // Reads the whole body as a string and then closes it, so subclasses only ever see text.
        parseBody(body.string());
        // 请强制关闭，否则会造成资源浪费
        close();
    }

    /**
     * 子类需要重写此方法以做出对应的Response处理
     *
     * @param body string类型的body
     */
    protected void parseBody(String body) {
    }
}
