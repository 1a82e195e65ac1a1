/*
 * Serves the recording node: onCreate fixes rootPath on external storage, and nodeStartRecordVideo
 * stores timestamped raw and MP3 paths, bit type and server URL, schedules an auto-stop and starts
 * the recorder. nodeStopRecordVideo reads those fields, so it must follow a start: it cancels the
 * auto-stop, stops the recorder, converts the raw file to MP3, uploads it and reports through the
 * callback. autoStopTime carries the length across when the auto-stop ends a recording first.
 * nodePlayRecordVideo downloads a URL into rootPath and plays it after success.
 */
package com.dorbebex.platform.plugin.video;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.HttpClient;
import com.dorbebex.common.net.ResponseHandler;
import com.dorbebex.platform.entity.ResultVideoRecord;
import com.dorbebex.platform.impl.FileDownloadResponse;
import com.dorbebex.platform.node.INodeGameLife;
import com.dorbebex.platform.node.INodeVideoRecord;

import java.io.File;

public class VideoNodeImpl implements INodeGameLife.OnCreate, INodeVideoRecord {

    private static final String NET_ERROR = "networkAnomaly";
    private static final String EMPTY_RECORD = "emptyRecord";
    private static final String CONVERT_RECORD_FAILED = "convertRecordFailed";

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that built this
     * object.
     */
    private Handler handler = new Handler();

    private AudioRecordTool audioRecordTool = new AudioRecordTool();

    private String rootPath;

    private String rawFilePath;
    private String mp3FilePath;

    private int bitType;
    private String serverURL;
    /**
     * Length of a recording that the maxTime auto-stop ended, kept for the caller's stop.
     */
    private long autoStopTime;
    /**
     * Runs after maxTime; it keeps the recording length because the later nodeStopRecordVideo
     * finds the tool already stopped and gets 0 from it.
     */
    private Runnable stopVideoRecordRunnable = new Runnable() {
        @Override
        public void run() {
            autoStopTime = audioRecordTool.stopVideoRecord();
        }
    };

    @Override
    public void onCreate(Activity gameActivity, Bundle savedInstanceState) {
        // Files go under external storage /honor/<package>/video/, ending in a separator so names
        // can be appended directly; rootPath stays null until this runs.
        rootPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "honor" + File.separator + gameActivity.getPackageName() + File.separator + "video" + File.separator;
    }

    @Override
    public void nodeStartRecordVideo(Activity gameActivity, String serverURL, int bitType, long maxTime) {
        // A start while recording is ignored, so the running recording keeps its files.
        if (audioRecordTool.isRecording()) {
            return;
        }
        long timeMillis = System.currentTimeMillis();
        // Both files share one millisecond stamp, e.g. 12345 gives 12345.raw and 12345.mp3,
        // pairing the raw input with its converted output.
        this.rawFilePath = rootPath + timeMillis + ".raw";
        this.mp3FilePath = rootPath + timeMillis + ".mp3";
        this.bitType = bitType;
        this.serverURL = serverURL;
        autoStopTime = 0;
        // maxTime is in milliseconds; the auto-stop is posted even if startVideoRecord then fails,
        // in which case it only records 0.
        handler.postDelayed(stopVideoRecordRunnable, maxTime);
        audioRecordTool.startVideoRecord(rawFilePath);
    }

    @Override
    public void nodeStopRecordVideo(Activity gameActivity, final Callback<ResultVideoRecord> callback) {
        final ResultVideoRecord resultVideoRecord = new ResultVideoRecord();
        // Cancels a pending auto-stop so it can't fire during a later recording.
        handler.removeCallbacks(stopVideoRecordRunnable);

        try {
            // When the maxTime auto-stop already ended the recording, its length is used.
            final long recordTime = audioRecordTool.stopVideoRecord() + autoStopTime;
            // Reset so a later stop doesn't add this length again.
            autoStopTime = 0;
            resultVideoRecord.setTime(recordTime);
            // 0 means neither this call nor the auto-stop ended a recording, so no raw file is
            // converted.
            if (recordTime == 0) {
                resultVideoRecord.success(false);
                resultVideoRecord.setMessage(EMPTY_RECORD);
                callback.onFinish(resultVideoRecord);
                return;
            }
            boolean convertSuccess = audioRecordTool.raw2mp3(rawFilePath, mp3FilePath, bitType);
            if (!convertSuccess) {
                resultVideoRecord.success(false);
                resultVideoRecord.setMessage(CONVERT_RECORD_FAILED);
                callback.onFinish(resultVideoRecord);
                return;
            }
            HttpClient.getFileHttpClient().uploadFile(serverURL, mp3FilePath, new ResponseHandler<FileUploadResponse>() {
                @Override
                public void onFinish(FileUploadResponse fileUploadResponse) {
                    if (fileUploadResponse.success()) {
                        resultVideoRecord.success(true);
                        resultVideoRecord.setUrl(fileUploadResponse.getDownUrl());
                        // On success the time is reported in whole seconds, e.g. 4500 ms becomes
                        // 4; failures keep the millisecond value set above.
                        resultVideoRecord.setTime(recordTime / 1000);
                    } else {
                        resultVideoRecord.success(false);
                        resultVideoRecord.setMessage(NET_ERROR);
                    }
                    callback.onFinish(resultVideoRecord);
                }
            });
        } catch (Exception e) {
            NodeManager.log("stopRecordVideo Exception:" + e.getMessage());
            resultVideoRecord.success(false);
            resultVideoRecord.setMessage(e.getMessage());
            callback.onFinish(resultVideoRecord);
        }
    }

    @Override
    public void nodePlayRecordVideo(Activity gameActivity, String url, final Callback<Result> callback) {
        final Result playVideoResult = new Result();

        final String fileName = url.substring(url.lastIndexOf("/"));
        HttpClient.getFileHttpClient().downloadFile(url, new ResponseHandler<FileDownloadResponse>() {
            @Override
            public void onFinish(FileDownloadResponse fileDownloadResponse) {
                if (fileDownloadResponse.success()) {
                    playVideoResult.success(true);
                    fileDownloadResponse.writeFile(rootPath + fileName);
                } else {
                    playVideoResult.success(false);
                    playVideoResult.setMessage(fileDownloadResponse.getMessage());
                }
                callback.onFinish(playVideoResult);
                // Playback of the saved file starts only after the callback has received the
                // success result.
                if (playVideoResult.success()) {
                    audioRecordTool.playVideoRecord(rootPath + fileName);
                }
            }
        });
    }
}
