package net.qualeren.sdk.shareplus;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.FileOutputStream;

import qualeren.sharep.media.MediaEncoder;

/**
 * Stand-in for the Java front of the SharePlus recording engine (JMediaPlus). On a device it drives the vendor's native
 * engine, which captures the game's GL frames and the microphone. This stand-in records generated frames (a colour bar
 * that moves, 320x240 at 10 fps) through MediaEncoder into the file that the SDK chooses (getString(130)), takes
 * screenshots of the same frame (getString(135)), and posts the engine's events through SharePlus.postEventFromNative:
 * 97 start, 98 stop, 99 pause, 100 resume, 101 error, 113 screenshot.
 */
public class JMediaPlus {
    private static final int WIDTH = 320;
    private static final int HEIGHT = 240;
    private static final int FPS = 10;
    private Thread thread = null;
    private volatile boolean recording = false;
    private volatile boolean paused = false;
    private volatile long totalTimesMs = 0;
    private String file = "";

    public int startRecord() {
        if (recording) {
            return -1;
        }
        file = SharePlus.getString(130);
        final MediaEncoder encoder = new MediaEncoder();
        encoder.setOption(MediaEncoder.KEY_OUTPUT_PATH, file, MediaEncoder.PARAM_CONFIG);
        encoder.setOption(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC, MediaEncoder.PARAM_VIDEO_FORMAT);
        encoder.setOption(MediaFormat.KEY_WIDTH, "" + WIDTH, MediaEncoder.PARAM_VIDEO_FORMAT);
        encoder.setOption(MediaFormat.KEY_HEIGHT, "" + HEIGHT, MediaEncoder.PARAM_VIDEO_FORMAT);
        encoder.setOption(MediaFormat.KEY_COLOR_FORMAT, ""
                + MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, MediaEncoder.PARAM_VIDEO_FORMAT);
        encoder.setOption(MediaFormat.KEY_BIT_RATE, "" + 250000 * Math.max(1, SharePlus.getInteger(152)),
                MediaEncoder.PARAM_VIDEO_FORMAT);
        encoder.setOption(MediaFormat.KEY_FRAME_RATE, "" + FPS, MediaEncoder.PARAM_VIDEO_FORMAT);
        encoder.setOption(MediaFormat.KEY_I_FRAME_INTERVAL, "1", MediaEncoder.PARAM_VIDEO_FORMAT);
        if (encoder.prepare() != 0) {
            SharePlus.postEventFromNative(101, -1, 0, null);
            return -1;
        }
        recording = true;
        paused = false;
        totalTimesMs = 0;
        SharePlus.postEventFromNative(97, WIDTH, HEIGHT, file);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int frame = 0;
                do { // a recording has at least one frame
                    if (!paused) {
                        encoder.encodeVideo(yuvFrame(frame), frame * 1000000L / FPS);
                        frame++;
                        totalTimesMs = frame * 1000L / FPS;
                    }
                    try {
                        Thread.sleep(1000 / FPS);
                    } catch (InterruptedException e) {
                        break;
                    }
                } while (recording);
                encoder.release();
            }
        }, "JMediaPlus");
        thread.start();
        return 0;
    }

    public void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
        }
        SharePlus.postEventFromNative(98, WIDTH, HEIGHT, file);
    }

    public void pauseRecord() {
        if (recording && !paused) {
            paused = true;
            SharePlus.postEventFromNative(99, 0, 0, null);
        }
    }

    public void resumeRecord() {
        if (recording && paused) {
            paused = false;
            SharePlus.postEventFromNative(100, 0, 0, null);
        }
    }

    public void takeScreenshot() {
        String path = SharePlus.getString(135);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        int x = (int) (totalTimesMs / 100 % WIDTH);
        for (int y = 0; y < HEIGHT; y++) {
            bitmap.setPixel(x, y, Color.WHITE);
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            SharePlus.postEventFromNative(113, 0, 0, path);
        } catch (Exception e) {
            SharePlus.postEventFromNative(101, -2, 0, null);
        }
    }

    public long getTotalTimesMs() {
        return totalTimesMs;
    }

    // YUV420 planar: a white column on black that moves one pixel a frame
    private static byte[] yuvFrame(int frame) {
        byte[] data = new byte[WIDTH * HEIGHT * 3 / 2];
        java.util.Arrays.fill(data, WIDTH * HEIGHT, data.length, (byte) 128);
        int x = frame % WIDTH;
        for (int y = 0; y < HEIGHT; y++) {
            data[y * WIDTH + x] = (byte) 235;
        }
        return data;
    }
}
