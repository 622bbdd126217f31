/*
 * Bridges Unity scripts to the FFmpeg and FFprobe binaries from the bravobit library. SetUp must
 * run first, because it stores the context that ExecuteCommand uses and attaches one shared
 * fragment to Unity's current activity. ExecuteCommand splits a command string into arguments and
 * runs the chosen binary. Each run reports its progress back to Unity through UnitySendMessage
 * calls to a GameObject named "FFmpeg".
 */
package com.welratro.ffmpeg;

import android.app.Fragment;
import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;
import nl.bravobit.ffmpeg.FFprobe;

public class FFmpegUnityWrapper extends Fragment {
    public static FFmpegUnityWrapper instance;
    public static Context context;

    /**
     * Reuses the single static instance across calls; the context is replaced on every call, but
     * the fragment is added only while it is not yet attached.
     */
    public static void SetUp(Context _context) {
        if (instance == null)
            instance = new FFmpegUnityWrapper();

        context = _context;

        if (!instance.isAdded()) {
            UnityPlayer.currentActivity.getFragmentManager()
                    .beginTransaction()
                    .add(instance, "FFmpegUnityWrapper")
                    .commit();

            Log.d("FFmpegUnityWrapper", "Setup!");
        }
    }

    public void ExecuteCommand(String command_type, String command) {
        if (FFmpeg.getInstance(context).isSupported()) {
            // Split into arguments, keeping quoted parts together and dropping the quotes.
            List<String> matchList = new ArrayList<String>();
            // For example, -i "my clip.mp4" out.mp4 yields the arguments -i, my clip.mp4 and
            // out.mp4, and the trailing \s* takes up the spaces between tokens.
            Pattern regex = Pattern.compile("([^\"]\\S*|\".+?\")\\s*");
            Matcher regexMatcher = regex.matcher(command);
            while (regexMatcher.find()) {
                matchList.add(regexMatcher.group(1).replace("\"", ""));
            }

            String[] arguments = matchList.toArray(new String[matchList.size()]);

            // A type other than "FFmpeg" or "FFprobe" runs nothing and logs nothing.
            switch (command_type) {
                case "FFmpeg":
                   FFmpeg.getInstance(context).execute(arguments, GetFFmpegCallback());
                   break;

                case "FFprobe":
                    FFprobe.getInstance(context).execute(arguments, GetFFmpegCallback());
                    break;
            }
        } else {
            Log.d("FFmpegUnityWrapper", "Not support!");
        }
    }

    /**
     * Builds a new handler for each run; start and finish send fixed strings, while success,
     * progress and failure pass on the binary's output text.
     */
    private ExecuteBinaryResponseHandler GetFFmpegCallback() {
        return new ExecuteBinaryResponseHandler() {
            @Override
            public void onSuccess(String s) {
                UnityPlayer.UnitySendMessage("FFmpeg", "OnSuccess", s);
            }

            @Override
            public void onProgress(String s) {
                UnityPlayer.UnitySendMessage("FFmpeg", "OnProgress", s);
            }

            @Override
            public void onFailure(String s) {
                UnityPlayer.UnitySendMessage("FFmpeg", "OnFailure", s);
            }

            @Override
            public void onStart() {
                UnityPlayer.UnitySendMessage("FFmpeg", "OnStart", "Start");
            }

            @Override
            public void onFinish() {
                UnityPlayer.UnitySendMessage("FFmpeg", "OnFinish", "Finish");
            }
        };
    }
}
