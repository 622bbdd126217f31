package com.welratro.ffmpeg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does Unity's part and no more. Runs the system properties command_type and command,
 * with the Android log on standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Prints the log, including each Unity message, instead of only keeping it in memory.
        ShadowLog.stream = System.out;
        UnityPlayer.currentActivity = activity;
        FFmpegUnityWrapper.SetUp(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Set both, e.g. -Dcommand_type=FFmpeg -Dcommand=-version; an unset property is passed as
        // null.
        FFmpegUnityWrapper.instance.ExecuteCommand(System.getProperty("command_type"), System.getProperty("command"));
    }
}
