/*
 * Streams the phone's microphone to a camera over one TCP connection. talk() raises the shared
 * talking flag and starts a worker thread, which opens the socket, starts an AudioRecord and
 * writes each buffer it reads. stopTalk() lowers the flag, so the loop ends after its current
 * read. The worker owns the socket and the recorder: try-with-resources closes the socket, and
 * finally releases the recorder, whether the loop ends by the flag or by an exception.
 */
package com.torletec.iot.ehome.ipcam;

import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.OutputStream;
import java.net.Socket;

/**
 * Two-way talk: sends the microphone's sound (8 kHz, 16-bit mono PCM) to the camera at host:port,
 * the local end of the tunnel, until stopTalk().
 */
public class CameraTalk {
    private static final int SAMPLE_RATE = 8000;
    private final String host;
    private final int port;
    /**
     * Volatile so the worker thread sees the stop written from another thread.
     */
    private volatile boolean talking;
    private Thread thread;

    public CameraTalk(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void talk(SharedPreferences sp) {
        talking = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The device's minimum buffer size, but never below 1024 bytes; a negative error
                // code from getMinBufferSize also yields 1024.
                int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), 1024);
                AudioRecord recorder = null;
                try (Socket socket = new Socket(host, port)) {
                    OutputStream out = socket.getOutputStream();
                    recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, size);
                    recorder.startRecording();
                    byte[] buffer = new byte[size];
                    while (talking) {
                        // Only positive counts are sent; a zero or a negative error code writes
                        // nothing and the loop reads again.
                        int n = recorder.read(buffer, 0, buffer.length);
                        if (n > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (Exception e) {
                    // Any failure to connect, record or write ends the stream and leaves the flag
                    // cleared.
                    talking = false;
                } finally {
                    if (recorder != null) {
                        recorder.release();
                    }
                }
            }
        });
        thread.start();
    }

    public void stopTalk() {
        talking = false;
        if (thread != null) {
            thread.interrupt();
        }
    }
}
