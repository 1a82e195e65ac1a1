/*
 * Downloads go through the inherited getAsync and getSync. Uploads read the whole file into memory
 * on the caller's thread and post it as an octet-stream body through doAsyncRequest.
 */
package com.dorbebex.common.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * @describe 文件下载与上传
 */
public class FileHttpClient extends DefaultHttpClient {

    public FileHttpClient(HttpConfig config) {
        super(config);
    }

    public <T extends Response> void downloadFile(String url, ResponseHandler<T> responseHandler) {
        getAsync(url, responseHandler);
    }

    public <T extends Response> T downloadFileSync(String url, T response) {
        return getSync(url, response);
    }

    /**
     * Posts the file's bytes as the request body; a file that can't be read fails the response
     * without a request.
     */
    public <T extends Response> void uploadFile(String url, String filePath, ResponseHandler<T> responseHandler) {
        Request request = new Request();
        request.setUrl(url);
        request.setMethod("POST");
        request.setAsync(true);
        try {
            FileInputStream in = new FileInputStream(new File(filePath));
            // data() reads the stream to its end and closes it; Body handles read errors itself,
            // so only errors from opening the file reach the catch below.
            request.setBody(Body.create("application/octet-stream", new Body(null, in).data()));
        } catch (IOException e) {
            // The failure is reported at once on the caller's thread, with the success flag left
            // at its default.
            T response = responseHandler.getResponseObject();
            response.setMessage(e.getMessage());
            response.setThrowable(e);
            responseHandler.onFinish(response);
            return;
        }
        doAsyncRequest(request, responseHandler);
    }
}
