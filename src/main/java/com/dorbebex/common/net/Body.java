package com.dorbebex.common.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * @describe 请求或响应的消息体。响应体按流读取，data()/string()会一次读完并缓存
 */
public class Body {
    private String contentType;
    private InputStream inputStream;
    private byte[] data;

    public Body(String contentType, InputStream inputStream) {
        this.contentType = contentType;
        this.inputStream = inputStream;
    }

    public static Body create(String contentType, byte[] content) {
        Body body = new Body(contentType, null);
        body.data = content == null ? new byte[0] : content;
        return body;
    }

    public static Body create(String contentType, String content) {
        return create(contentType, content == null ? null : content.getBytes(Charset.forName("utf-8")));
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Once the data has been read the stream is replaced by one over the cached bytes.
     */
    public InputStream getInputStream() {
        if (data != null) {
            return new ByteArrayInputStream(data);
        }
        return inputStream;
    }

    /**
     * Reads the rest of the stream; a read error keeps what was read before it.
     */
    public byte[] data() {
        if (data == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buff = new byte[4096];
                int len;
                while ((len = inputStream.read(buff)) != -1) {
                    out.write(buff, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            data = out.toByteArray();
            close();
        }
        return data;
    }

    public String string() {
        return new String(data(), Charset.forName("utf-8"));
    }

    /**
     * The length of the whole body, read in full if needed, so it holds for chunked responses too.
     */
    public long getContentLength() {
        return data().length;
    }

    public void close() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
