// Replacement for the Android library that owns nl.bravobit.ffmpeg, which no registry serves:
// the callbacks that FFmpeg.execute makes, in this order: onStart, onProgress per output line,
// onSuccess or onFailure with the whole output, onFinish.
package nl.bravobit.ffmpeg;

public interface ExecuteBinaryResponseHandler {
    void onStart();

    void onProgress(String line);

    void onSuccess(String output);

    void onFailure(String output);

    void onFinish();
}
