// Stand-in for the native LAME wrapper (a prebuilt .so that can't be had): encodes 16-bit
// little-endian PCM to MP3 through the served jump3r encoder.
package com.pocketdigi.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

public class FLameUtils {
    private final int channels;
    private final int sampleRate;
    private final int bitRate;

    public FLameUtils(int channels, int sampleRate, int bitRate) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitRate = bitRate;
    }

    public boolean raw2mp3(String rawFilePath, String mp3FilePath) {
        AudioFormat format = new AudioFormat(sampleRate, 16, channels, true, false);
        LameEncoder encoder = new LameEncoder(format, bitRate, LameEncoder.CHANNEL_MODE_AUTO,
                LameEncoder.QUALITY_MIDDLE, false);
        try (InputStream in = new FileInputStream(rawFilePath); OutputStream out = new FileOutputStream(mp3FilePath)) {
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int read;
            while ((read = in.read(pcm)) > 0) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            encoder.close();
        }
    }
}
