// Stand-in for com.czt.mp3recorder.MP3Recorder: the microphone is a device; while recording and not paused, this writes 2000 bytes a second (16 kbit/s) of silence to the file.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private final File recordFile;
    private Thread recording;
    private volatile boolean pause;

    public MP3Recorder(File recordFile) {
        this.recordFile = recordFile;
    }

    /** Starts a new recording: the file is written afresh. */
    public void start() throws IOException {
        if (recording != null) {
            return;
        }
        final FileOutputStream out = new FileOutputStream(recordFile);
        recording = new Thread(() -> {
            byte[] tenthOfSecond = new byte[200];
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    if (!pause) {
                        out.write(tenthOfSecond);
                    }
                    Thread.sleep(100);
                }
            } catch (IOException | InterruptedException ignored) {
            } finally {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        });
        recording.start();
    }

    /** While paused, a running recording keeps its file and adds nothing to it; start() doesn't end a pause. */
    public void setPause(boolean pause) {
        this.pause = pause;
    }

    /** Ends the recording, if one runs; the file is complete on return. */
    public void stop() {
        if (recording == null) {
            return;
        }
        recording.interrupt();
        try {
            recording.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recording = null;
    }
}
