// Stand-in for the UP NB SDK's file store (maker's SDK, not rebuilt): where the page's files lie.
package com.tencent.up.nb.update.download.storage;

import com.tencent.up.nbsdk.EnterManager;

import java.io.File;

public class DownloadFileManager {
    public static String getNBRealUseFilesDir() {
        return new File(EnterManager.activity.getFilesDir(), "nb").getPath();
    }
}
