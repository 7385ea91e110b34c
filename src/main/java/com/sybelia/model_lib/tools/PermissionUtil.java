/*
 * Probes the hardware by actually using it: the camera check opens and configures the default
 * camera, the microphone check starts a short recording, and each releases what it opened before
 * returning.
 */
package com.sybelia.model_lib.tools;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Checks whether the camera and the microphone can really be used (some systems deny them
 * without telling the permission API).
 */
public class PermissionUtil {
    public static boolean cameraIsCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            // Writing the read parameters back makes the check go past open; an exception from
            // open or from these calls returns false.
            camera.setParameters(camera.getParameters());
            camera.release();
            return true;
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            return false;
        }
    }

    /**
     * 1 when the microphone records, -1 otherwise.
     */
    public static int getRecordState() {
        int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
            // Recording is judged by the state right after startRecording; stop and release follow
            // so that the microphone is free for the caller.
            boolean recording = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            record.stop();
            record.release();
            return recording ? 1 : -1;
        } catch (Exception e) {
            if (record != null) {
                record.release();
            }
            return -1;
        }
    }
}
