/*
 * The answers of a recording: onResult as for any service, and the recognized text with its status.
 */
package com.tencent.grobot.core;

public interface VoiceCallback extends IServiceCallback {
    void onSpeechToText(int status, String speechText);
}
