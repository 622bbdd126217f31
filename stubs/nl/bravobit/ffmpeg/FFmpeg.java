// Replacement for the Android library that owns nl.bravobit.ffmpeg, which no registry serves:
// runs the system's ffmpeg program (Debian's package ffmpeg) in place of a bundled binary.
package nl.bravobit.ffmpeg;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private final String program;

    FFmpeg(String program) {
        this.program = program;
    }

    public static FFmpeg getInstance(Context context) {
        // The context is ignored.
        return new FFmpeg("ffmpeg");
    }

    /** Whether the ffmpeg program is found on the PATH. */
    public boolean isSupported() {
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(dir, "ffmpeg").canExecute())
                return true;
        }
        return false;
    }

    /** Runs the program with exactly these arguments on the calling thread. */
    public void execute(String[] arguments, ExecuteBinaryResponseHandler handler) {
        handler.onStart();
        StringBuilder output = new StringBuilder();
        boolean succeeded = false;
        try {
            List<String> command = new ArrayList<>();
            command.add(program);
            command.addAll(Arrays.asList(arguments));
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                handler.onProgress(line);
                output.append(line).append('\n');
            }
            succeeded = process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            output.append(e);
        }
        if (succeeded)
            handler.onSuccess(output.toString());
        else
            handler.onFailure(output.toString());
        handler.onFinish();
    }
}
