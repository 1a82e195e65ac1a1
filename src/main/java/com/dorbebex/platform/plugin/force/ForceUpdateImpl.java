/*
 * Checks whether the SDK's init response carries a forced update, and for a downloadable update
 * fetches the APK with resumable range requests, then opens the system installer. getForceUpdate
 * has to run before downForceUpdate, because it fills totalSize, which the download compares
 * against the saved offset to decide between resuming and restarting. During a download the offset
 * field, the open RandomAccessFile and the record file at offsetRecordFilePath are shared between
 * the request handler and the progress callback. Type 2 updates open their address in a viewer.
 * Once installApk is set, every later onResume opens the installer again.
 */
package com.dorbebex.platform.plugin.force;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.FileHttpClient;
import com.dorbebex.common.net.HttpClient;
import com.dorbebex.common.net.HttpConfig;
import com.dorbebex.common.net.Response;
import com.dorbebex.common.net.ResponseHandler;
import com.dorbebex.common.utils.FileUtils;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.HonorSDK;
import com.dorbebex.platform.entity.ResultDownload;
import com.dorbebex.platform.entity.ResultGetForce;
import com.dorbebex.platform.entity.response.ResponseInit;
import com.dorbebex.platform.impl.FileDownloadResponse;
import com.dorbebex.platform.node.INodeForceUpdate;
import com.dorbebex.platform.node.INodeGameLife;
import com.dorbebex.platform.utils.HpLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ForceUpdateImpl implements INodeForceUpdate, INodeGameLife.OnResume {
    private String apkStorePath;
    private String apkStoreDir;
    private String offsetRecordFilePath;
    private RandomAccessFile randomAccessFile;
    /**
     * Byte position where the current download starts; it is parsed from the offset record file
     * and used for both the Range header and the file seek.
     */
    private long offset;
    /**
     * Result of the last external-storage check in getForceUpdate.
     */
    private boolean hasSDCard;
    public static final String NET_ERROR = "networkAnomaly";
    public static final String NO_SDCARD = "lowDisk";
    public static final String WRITE_FILE_FAILED = "write_file_failed";

    /**
     * Set by the first install launch and never cleared, so each later onResume reopens the
     * installer.
     */
    private boolean installApk;

    @Override
    public void getForceUpdate(final Activity activity, Callback<ResultGetForce> callback) {
        // Cleared first, so a failed storage check leaves totalSize at 0, which makes a later
        // downForceUpdate discard any saved offset and start from byte 0.
        totalSize = 0;
        // Any storage state other than MEDIA_MOUNTED (for example read-only or removed) is
        // reported as NO_SDCARD, with code "-1".
        hasSDCard = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        final ResultGetForce resultGetForce = new ResultGetForce();
        if (!hasSDCard) {
            resultGetForce.setMessage(NO_SDCARD);
            resultGetForce.setCode("-1");
            resultGetForce.success(false);
            callback.onFinish(resultGetForce);
            return;
        }
        getForceUpdate(activity, resultGetForce, callback);
    }

    private void getForceUpdate(final Activity activity, final ResultGetForce resultGetForce, final Callback<ResultGetForce> callback) {
        // Preset to success, so the "nothing to update" paths (no upgrade block, or an
        // unrecognised type) report success with no total size.
        resultGetForce.success(true);

        ResponseInit.ProgramUpdate programUpdate = HonorSDK.api().getResponseInit().getUpgrade();
        if (programUpdate == null) {
            callback.onFinish(resultGetForce);
            return;
        }

        // Type 2 needs no download; the total size is set to 1 rather than a byte count.
        if (programUpdate.getType() == 2) {
            resultGetForce.setTotalSize(1);
            totalSize = 1;
            callback.onFinish(resultGetForce);
        } else if (programUpdate.getType() == 1) {
            // Type 1: a request is made only to learn the content length, and the body is never
            // read.
            HttpClient.getFileHttpClient().downloadFile(programUpdate.getAddress(), new ResponseHandler<Response>() {
                @Override
                public void onFinish(Response result) {
                    resultGetForce.success(result.success());
                    if (resultGetForce.success()) {
                        resultGetForce.setTotalSize(result.getContentLength());
                        totalSize = result.getContentLength();
                    } else {
                        resultGetForce.setMessage(NET_ERROR);
                        resultGetForce.setCode("-1");
                    }

                    // Closing here releases the probe connection, since the real download uses a
                    // separate client and request.
                    result.close();

                    // The result is posted to the UI thread, the same way downForceUpdate delivers
                    // its callbacks.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish(resultGetForce);
                        }
                    });

                }
            });
        } else {
            callback.onFinish(resultGetForce);
        }
    }

    /**
     * Size learned by getForceUpdate, kept for downForceUpdate's resume check; for type 1 it is
     * the server's reported content length.
     */
    private long totalSize;

    @Override
    public void downForceUpdate(final Activity activity, final Callback<ResultDownload> callback) {
        NodeManager.log("downForceUpdate");
        final ResultDownload resultDownForce = new ResultDownload();
        ResponseInit.ProgramUpdate programUpdate = HonorSDK.api().getResponseInit().getUpgrade();
        // Type 2 hands the address to ACTION_VIEW; the callback is not invoked on this path.
        if (programUpdate.getType() == 2) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(programUpdate.getAddress())));
        } else if (programUpdate.getType() == 1) {
            String uri = programUpdate.getAddress();
            // App-specific external storage is preferred; when it is unavailable (null), the files
            // go under the internal files directory in "apk/".
            File file = activity.getExternalFilesDir("apk");
            if (file != null) {
                apkStoreDir = file.getAbsolutePath() + "/";
            } else {
                apkStoreDir = activity.getFilesDir().getAbsolutePath() + "/apk/";
            }
            // The APK name includes the package name and the update version, so a new version
            // writes to a new file, while the offset record file name is the same for every
            // version.
            apkStorePath = apkStoreDir + activity.getPackageName() + programUpdate.getVersion() + "update.apk";
            offsetRecordFilePath = apkStoreDir + "randomAccessFile.txt";

            File dir = new File(apkStoreDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Resume from the recorded offset; restart when the record is missing or past the known size
            final File apkFile = new File(apkStorePath);
            // If the record is missing or unparsable (a null string makes trim throw), the
            // exception is caught and offset stays 0.
            String offsetStr = FileUtils.readFile(offsetRecordFilePath);
            offset = 0;
            try {
                offset = Long.valueOf(offsetStr.trim());
            } catch (Exception e) {
                HpLog.getLog().d(e.getMessage());
            }
            // With totalSize 5,000,000, a record of 1,200,000 keeps the partial file and resumes
            // from there, while a record of 5,000,000 or more deletes the file and restarts at 0;
            // when totalSize is 0, every download restarts.
            if (offset >= totalSize) {
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                offset = 0;
                FileUtils.writeFile(offsetRecordFilePath, "0", false);
            }
            HttpConfig config = FileHttpClient.getDefault();
            // The server is asked for bytes from offset onward, and the file is seeked to the same
            // offset below, so the received bytes land at their true position in the APK.
            config.addHeader("Range", "bytes=" + offset + "-");
            FileHttpClient client = new FileHttpClient(config);
            try {
                apkFile.createNewFile();
                // In "rwd" mode every content write goes to storage synchronously, which keeps the
                // file on disk in step with the offset later written to the record.
                randomAccessFile = new RandomAccessFile(apkFile, "rwd");
                randomAccessFile.seek(offset);
            } catch (Exception e) {
                resultDownForce.success(false);
                resultDownForce.setMessage(e.getMessage());
                callback.onFinish(resultDownForce);
                NodeManager.log(e.getMessage());
                HonorSDK.tool().reportLog(activity, "downForceUpdate1:\n" + Utils.getStackTrace(e));
                return;
            }
            // On each progress event the absolute byte count is saved to the record file first, so
            // an interrupted download can resume there, and the progress is then posted to the UI
            // thread.
            final Callback processCallback = new Callback<FileDownloadResponse.Process>() {
                @Override
                public void onFinish(final FileDownloadResponse.Process result) {
                    FileUtils.writeFile(offsetRecordFilePath, "" + result.currentSize, false);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultDownForce.setCurrentSize(result.currentSize);
                            resultDownForce.setTotalSize(result.totalSize);
                            resultDownForce.success(true);
                            callback.onFinish(resultDownForce);
                        }
                    });
                }
            };
            // Runs once the response has finished writing; success launches the installer, and any
            // failure is reported as WRITE_FILE_FAILED.
            final Callback finishCallback = new Callback<Result>() {
                @Override
                public void onFinish(final Result result) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result.success()) {
                                installApk(activity);
                            } else {
                                resultDownForce.success(false);
                                resultDownForce.setMessage(WRITE_FILE_FAILED);
                                callback.onFinish(resultDownForce);
                            }
                        }
                    });
                }
            };

            // On success, writing is handed to the response along with the open file; on failure,
            // the file is closed and NET_ERROR is posted to the UI thread.
            client.downloadFile(uri, new ResponseHandler<FileDownloadResponse>() {
                @Override
                public void onFinish(FileDownloadResponse response) {
                    if (response.success()) {
                        response.setContext(activity);
                        response.registerFinishCallback(finishCallback);
                        response.registerProcessCallback(processCallback);
                        // Counting starts from offset, so progress and the saved record hold
                        // absolute positions in the APK rather than bytes received by this
                        // request; a resume from 1,200,000 reports 1,200,000 plus the new bytes.
                        response.setCurrentSize(offset);
                        response.asyncWriteFile(randomAccessFile);
                    } else {
                        try {
                            randomAccessFile.close();
                        } catch (IOException e) {
                            HpLog.getLog().d(e.getMessage());
                        }
                        resultDownForce.success(false);
                        resultDownForce.setMessage(NET_ERROR);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinish(resultDownForce);
                            }
                        });
                    }
                }
            });
        }

    }

    private void installApk(Activity activity) {
        installApk = true;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + new File(apkStorePath).toString()),
                "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    @Override
    public void onResume(Activity activity) {
        // Runs on every resume once an install has been launched, so the installer keeps
        // reappearing until the app is replaced.
        if (installApk) installApk(activity);
    }
}
