/*
 * Tests FFmpegUnityWrapper the way Unity drives it, with ffmpeg and ffprobe run for real. Before
 * each test, the setup clears the static instance, builds an activity, sets it as
 * UnityPlayer.currentActivity and calls SetUp. Each command goes through ExecuteCommand. The stub
 * UnityPlayer logs every message under the tag "UnityPlayer", and run reads those log lines back
 * as "Method: message" strings.
 */
package com.welratro.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FFmpegUnityWrapperTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Activity activity;

    @Before
    public void startUnity() {
        // Clears the instance left by an earlier test, so that the earlier test's state doesn't
        // carry over into this one.
        FFmpegUnityWrapper.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        FFmpegUnityWrapper.SetUp(activity);
        // Runs work queued on the main thread, such as a fragment commit, before any test reads
        // the instance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a command as Unity does and returns what the Unity object received, "Method: message". */
    private List<String> run(String type, String command) {
        // Clearing the log first means only this command's messages are returned.
        ShadowLog.clear();
        FFmpegUnityWrapper.instance.ExecuteCommand(type, command);
        // Each logged line reads "FFmpeg.OnStart: Start", so dropping the 7-character "FFmpeg."
        // leaves "OnStart: Start".
        return ShadowLog.getLogsForTag("UnityPlayer").stream()
                .map(log -> log.msg.substring("FFmpeg.".length()))
                .collect(Collectors.toList());
    }

    /** A path holding a space, in a folder that exists; toneCommand quotes it as Unity would. */
    private File tone() {
        File file = new File(temp.getRoot(), "out dir/tone.wav");
        // Only one level is made, because the temporary root already exists.
        file.getParentFile().mkdir();
        return file;
    }

    private String toneCommand(File file) {
        // The quotes keep the spaced path as one argument. -y overwrites any earlier file, and
        // lavfi's sine source makes a 0.5 s tone.
        return "-y -f lavfi -i sine=duration=0.5 \"" + file + "\"";
    }

    @Test
    public void setUpAddsTheFragmentOnceAndKeepsTheLastContext() {
        assertSame(FFmpegUnityWrapper.instance,
                activity.getFragmentManager().findFragmentByTag("FFmpegUnityWrapper"));

        Context other = RuntimeEnvironment.getApplication();
        FFmpegUnityWrapper.SetUp(other);
        shadowOf(Looper.getMainLooper()).idle();

        // A second SetUp replaces the context, but the fragment is not added again.
        assertSame(other, FFmpegUnityWrapper.context);
        assertEquals(1, activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void ffmpegWritesAQuotedPathWithASpace() {
        File file = tone();
        List<String> messages = run("FFmpeg", toneCommand(file));

        assertTrue(file.length() > 0);
        assertEquals("OnStart: Start", messages.get(0));
        assertTrue(messages.stream().anyMatch(m -> m.startsWith("OnProgress: ")));
        assertTrue(messages.stream().anyMatch(m -> m.startsWith("OnSuccess: ")));
        assertEquals("OnFinish: Finish", messages.get(messages.size() - 1));
    }

    @Test
    public void ffprobeReportsTheDuration() {
        File file = tone();
        run("FFmpeg", toneCommand(file));

        // The 0.5-second tone from the step above is reported as 00:00:00.50.
        List<String> messages = run("FFprobe", "\"" + file + "\"");

        assertTrue(messages.stream().anyMatch(
                m -> m.startsWith("OnSuccess: ") && m.contains("Duration: 00:00:00.50")));
    }

    @Test
    public void aMissingInputEndsInFailure() {
        List<String> messages = run("FFmpeg", "-i \"" + new File(temp.getRoot(), "no such.wav") + "\" out.wav");

        assertTrue(messages.stream().anyMatch(m -> m.startsWith("OnFailure: ")));
        assertFalse(messages.stream().anyMatch(m -> m.startsWith("OnSuccess: ")));
        assertEquals("OnFinish: Finish", messages.get(messages.size() - 1));
    }

    @Test
    public void anotherTypeSendsNothing() {
        // An unrecognised type produces no messages at all, not even OnStart.
        assertEquals(List.of(), run("FFmpegX", "-version"));
    }
}
