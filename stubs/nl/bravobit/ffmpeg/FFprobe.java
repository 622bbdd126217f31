// Replacement for the Android library that owns nl.bravobit.ffmpeg, which no registry serves:
// runs the system's ffprobe program through the same code as FFmpeg.
package nl.bravobit.ffmpeg;

import android.content.Context;

public class FFprobe extends FFmpeg {
    private FFprobe() {
        super("ffprobe");
    }

    public static FFprobe getInstance(Context context) {
        return new FFprobe();
    }
}
