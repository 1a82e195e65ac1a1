package com.dorbebex.platform.plugin.video;

import com.dorbebex.common.net.DefaultResponse;

public class FileUploadResponse extends DefaultResponse {

    private String downUrl;

    @Override
    protected void parseBody(String body) {
        try {
            // Drops the first and last character and splits on "~"; a first field "success" yields
            // downUrl from the second, any other marks the response failed with that field as the
            // message. A body under two characters or with no second field throws and marks the
            // response failed with -1005.
            String real = body.substring(1, body.length() - 1);
            String[] result = real.split("~");
            if ("success".equals(result[0])) {
                downUrl = result[1];
            } else {
                success(false);
                setMessage(result[0]);
            }
        } catch (Exception e) {
            success(false);
            setResponseCode(-1005);
            setMessage("parse body error");
            setThrowable(e);
        }
    }

    public String getDownUrl() {
        return downUrl;
    }
}
