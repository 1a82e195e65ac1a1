/*
 * Records microphone audio as raw 16-bit mono PCM into a file, converts such a file to MP3, and
 * plays audio through MediaPlayerTool. startVideoRecord creates one AudioRecord when none is ready
 * and starts a ThreadRecord worker. The worker copies samples from it into rawFilePath while the
 * volatile isRecording flag is set. stopVideoRecord clears the flag, stops the recorder, waits for
 * the worker, releases the recorder and returns the elapsed milliseconds. Calls are meant to
 * alternate start then stop; a start while recording is logged and ignored.
 */
package com.dorbebex.platform.plugin.video;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.pocketdigi.utils.FLameUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecordTool {

    /**
     * 录音类
     */
    private AudioRecord mAudioRecord;

    /**
     * At 8000 Hz, mono and 16-bit, the raw file grows by 8000 × 2 = 16000 bytes per second;
     * raw2mp3 assumes the same rate and one channel when encoding.
     */
    private static final int SAMPLE_RATE_IN_HZ = 8000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;


    private String rawFilePath;
    // 声明一个成员变量，用来保存最小缓冲区大小
    private int mBufferSizeInBytes;
    /**
     * 录音状态，默认false
     */
    private volatile boolean isRecording = false;
    /**
     * Set only after an AudioRecord was created and found initialized, and cleared when
     * stopVideoRecord releases it, so the next start builds a fresh recorder.
     */
    private boolean initRecord = false;

    private MediaPlayerTool mediaPlayerTool = new MediaPlayerTool();

    private long startTime;
    private Thread recordThread;

    /**
     * 开始录制原始格式音频
     *
     * @param rawPath 音频文件
     */
    public void startVideoRecord(String rawPath) {
        if (isRecording) {
            NodeManager.log("Can't record,Audio is recording");
            return;
        }
        if (!initRecord) {
            // 获得缓冲区字节大小
            mBufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                    CHANNEL_CONFIG, AUDIO_FORMAT);
            // getMinBufferSize returns a negative error code when the device rejects this rate,
            // channel and format; recording is then skipped and isRecording stays false.
            if (AudioRecord.ERROR_BAD_VALUE == mBufferSizeInBytes
                    || AudioRecord.ERROR == mBufferSizeInBytes) {
                NodeManager.log("Unable to getMinBufferSize");
                return;
            }
            // 创建AudioRecord对象
            mAudioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE_IN_HZ,
                    CHANNEL_CONFIG, AUDIO_FORMAT, mBufferSizeInBytes);

            // A recorder that fails to initialize is released and initRecord stays false, so the
            // next start tries again from scratch.
            if (mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                NodeManager.log("The AudioRecord is not uninitialized");
                mAudioRecord.release();
                return;
            }
            initRecord = true;
        }
        rawFilePath = rawPath;
        isRecording = true;
        startTime = System.currentTimeMillis();
        recordThread = new ThreadRecord();
        recordThread.start();
    }

    /**
     * 停止录音
     */
    public long stopVideoRecord() {
        if (!isRecording) {
            return 0;
        }
        // Clearing the flag first ends the worker thread's read loop; the recorder is released
        // only after the worker has written out and closed the raw file.
        isRecording = false;
        if (mAudioRecord != null) {
            if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                mAudioRecord.stop();
            }
            // The worker calls stopVideoRecord from its own catch block, and a thread joining
            // itself would wait forever, so the join is skipped there.
            if (recordThread != Thread.currentThread()) {
                try {
                    recordThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                mAudioRecord.release(); // 释放资源
                // 已释放的录音对象不能再用，下次录音需重新创建
                initRecord = false;
            }
        }
        // Wall-clock milliseconds since the start; a stop while not recording returns 0 instead,
        // which VideoNodeImpl treats as an empty recording.
        return System.currentTimeMillis() - startTime;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void playVideoRecord(String rawPath) {
        mediaPlayerTool.playVideo(rawPath);
    }

    private class ThreadRecord extends Thread {
        @Override
        public void run() {
            File rawFile = new File(rawFilePath);
            File parentDir = rawFile.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            if (!rawFile.exists()) {
                try {
                    rawFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Opening the stream truncates any earlier content of the file; try-with-resources
            // closes it before the catch block runs, so stopVideoRecord there releases the
            // recorder after the file is closed.
            try (DataOutputStream rawOutput = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(rawFile)))) {
                byte[] buffer = new byte[mBufferSizeInBytes];
                int read = 0;

                mAudioRecord.startRecording();// 开始录音

                // Ends when stopVideoRecord clears isRecording or stops the recorder, whichever
                // the worker sees first.
                while (isRecording && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    // read returns the byte count or a negative error code; a negative value
                    // leaves the copy loop empty and the outer loop tries again.
                    read = mAudioRecord.read(buffer, 0, mBufferSizeInBytes);
                    // 循环将buffer中的音频数据写入到OutputStream中
                    for (int i = 0; i < read; i++) {
                        rawOutput.write(buffer[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                stopVideoRecord();
                NodeManager.log("Start record exception:" + e.getMessage());
            }
        }
    }

    public boolean raw2mp3(String rawFilePath, String mp3FilePath, int bitRate) {
        int bitType = getBitRate(bitRate);
        FLameUtils fLameUtils = new FLameUtils(1, SAMPLE_RATE_IN_HZ, bitType);
        return fLameUtils.raw2mp3(rawFilePath, mp3FilePath);
    }


    private int getBitRate(int bitRate) {
        // 1 and any unlisted value map to 12, 2 to 24 and 3 to 48; for example bitRate 5 gives 12.
        switch (bitRate) {
            case 1:
            default:
                return 12;
            case 2:
                return 24;
            case 3:
                return 48;
        }
    }
}
