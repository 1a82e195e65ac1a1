package com.dorbebex.common.net;

/**
 * @describe 默认实现的网络请求处理
 */
public class DefaultHttpClient extends HttpClient {
    public DefaultHttpClient(HttpConfig config) {
        super(config);
    }

    public DefaultHttpClient() {
        // Uses getDefault(): 5000 ms connect and read timeouts, redirects followed, caching on and
        // a "connection: close" header.
        super(getDefault());
    }

    /**
     * 获取配置默认配置
     *
     * @return 默认配置对象，执行了以下操作<br>
     * <pre>
     *    config.setConnectTimeout(5000);
     *    config.setReadTimeout(5000);
     *    config.setFollowRedirect(true);
     *    config.setUseCache(true);
     *    config.addHeader("connection", "close");
     * </pre>
     * @see #DefaultHttpClient()
     */
    public static HttpConfig getDefault() {
        HttpConfig config = new HttpConfig();
        config.setConnectTimeout(5000);
        config.setReadTimeout(5000);
        config.setFollowRedirect(true);
        config.setUseCache(true);
        config.addHeader("connection", "close");
        return config;
    }

    /**
     * 异步进行POST请求
     *
     * @param url 请求的链接
     */
    public void postAsync(String url) {
        postAsync(url, null, null);
    }

    /**
     * 异步进行POST请求
     *
     * @param url      请求的链接
     * @param paramMap 请求的参数
     */
    public void postAsync(String url, ParameterMap<String> paramMap) {
        postAsync(url, paramMap, null);
    }

    /**
     * 异步进行POST请求
     *
     * @param url             请求的链接
     * @param responseHandler 请求回调的Handler
     */
    public <T extends Response> void postAsync(String url, ResponseHandler<T> responseHandler) {
        postAsync(url, null, responseHandler);
    }

    /**
     * 异步进行POST请求
     *
     * @param url             请求的链接
     * @param map             请求的参数
     * @param responseHandler 请求回调的Handler
     */
    public <T extends Response> void postAsync(String url, ParameterMap<String> map, ResponseHandler<T> responseHandler) {
        Request request = createRequest(url, map, true);
        doAsyncRequest(request, responseHandler);
    }

    /**
     * 同步进行POST请求
     *
     * @param url 请求的链接
     * @return 返回response
     */
    public <T extends Response> T postSync(String url) {
        return postSync(url, null, null);
    }

    /**
     * 同步进行POST请求
     *
     * @param url      请求的链接
     * @param response 返回 {@link Response }的实现对象
     * @return 返回response
     */
    public <T extends Response> T postSync(String url, T response) {
        return postSync(url, null, response);
    }

    /**
     * 同步进行POST请求
     *
     * @param url      请求的链接
     * @param response 返回 {@link Response }的实现对象
     * @param paramMap 请求参数
     * @return 返回response
     */
    public <T extends Response> T postSync(String url, ParameterMap<String> paramMap, T response) {
        Request request = createRequest(url, paramMap, true);
        return doSyncRequest(request, response);
    }

    /**
     * 异步执行Get请求
     *
     * @param url 请求的链接
     */
    public void getAsync(String url) {
        getAsync(url, (ResponseHandler<Response>) null);
    }

    /**
     * 异步执行Get请求
     *
     * @param url             请求的链接
     * @param responseHandler 请求回调的Handler
     */
    public <T extends Response> void getAsync(String url, ResponseHandler<T> responseHandler) {
        Request request = createRequest(url, null, false);
        doAsyncRequest(request, responseHandler);
    }

    /**
     * 同步执行Get请求
     *
     * @param url 请求的链接
     * @return 返回response
     */
    public <T extends Response> T getSync(String url) {
        return getSync(url, null);
    }

    /**
     * 同步执行Get请求
     *
     * @param url      请求的链接
     * @param response 返回 {@link Response }的实现对象
     * @return 返回response
     */
    public <T extends Response> T getSync(String url, T response) {
        Request request = createRequest(url, null, false);
        return doSyncRequest(request, response);
    }

    /**
     * 创建 request请求参数
     *
     * @param url     web请求的访问路径
     * @param map     请求的参数
     * @param isPost  是否是POST请求
     * @return 创建Request
     */
    private Request createRequest(String url, ParameterMap<String> map, boolean isPost) {
        Request request = new Request();
        if (isPost) {
            request.setMethod("POST");
        } else {
            request.setMethod("GET");
        }
        // The async flag is set to true for every request built here, including those sent through
        // postSync and getSync.
        request.setAsync(true);
        request.setUrl(url);
        // GET requests carry no body: base params and the encoder apply only to POST, and no map
        // is attached.
        if (!isPost) {
            return request;
        }
        // A null map becomes an empty one so that POST still sends the base params.
        if (map == null) {
            map = new ParameterMap<>();
        }
        IParamsEncode encode = config.getParamsEncode();
        // A custom encoder receives base and request params separately and supplies its own
        // Content-Type.
        if (encode != null) {
            byte[] body = encode.encode(config.getBaseParams(), map);
            request.setBody(Body.create(encode.getContentType(), body));
        } else {
            // Without an encoder, base params are merged into the caller's map, overwriting
            // request keys of the same name. The map is sent as an unsorted form string that is
            // not URL-encoded, using the config Content-Type.
            map.putAll(config.getBaseParams());
            request.setBody(Body.create(config.getContentType(), map.toFormString()));
        }
        return request;
    }
}
