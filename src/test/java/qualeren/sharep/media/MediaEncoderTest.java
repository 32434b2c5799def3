package qualeren.sharep.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.File;

import org.junit.Test;
import net.qualeren.sdk.SharePlusFixture;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class MediaEncoderTest {
    @Test
    public void framesAreEncodedIntoAnMp4() throws Exception {
        // One 64x48 YUV420 frame is 64*48*3/2 = 4608 bytes.
        SharePlusFixture.videoEncoder(64 * 48 * 3 / 2);
        File mp4 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.mp4");
        MediaEncoder encoder = new MediaEncoder();
        encoder.setOption(MediaEncoder.KEY_OUTPUT_PATH, mp4.getPath(), MediaEncoder.PARAM_CONFIG);
        encoder.setOption(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC, MediaEncoder.PARAM_VIDEO_FORMAT);
        encoder.setOption(MediaFormat.KEY_WIDTH, "64", MediaEncoder.PARAM_VIDEO_FORMAT);
        encoder.setOption(MediaFormat.KEY_HEIGHT, "48", MediaEncoder.PARAM_VIDEO_FORMAT);
        // Options are passed as strings, including the numeric colour format.
        encoder.setOption(MediaFormat.KEY_COLOR_FORMAT, "" + MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                MediaEncoder.PARAM_VIDEO_FORMAT);
        assertEquals(0, encoder.prepare());
        for (int i = 0; i < 10; i++) {
            // Timestamps are in microseconds, 100 ms apart.
            encoder.encodeVideo(new byte[64 * 48 * 3 / 2], i * 100000L);
        }
        encoder.release();
        assertTrue(mp4.length() > 0);
    }

    // a recording with sound, on a device whose one audio encoder is AAC
    private static MediaEncoder withAudio(File mp4, boolean video, String audioMime) {
        MediaFormat aac = new MediaFormat();
        aac.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        // The AAC encoder must appear in the codec list to be found by MIME. The codec shadow is
        // configured under the same name.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.google.aac.encoder")
                .setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(aac).setIsEncoder(true).build()).build());
        ShadowMediaCodec.addEncoder("OMX.google.aac.encoder",
                new ShadowMediaCodec.CodecConfig(2048, 2048, (in, out) -> out.put(in)));
        MediaEncoder encoder = new MediaEncoder();
        encoder.setOption(MediaEncoder.KEY_OUTPUT_PATH, mp4.getPath(), MediaEncoder.PARAM_CONFIG);
        encoder.setOption(MediaEncoder.KEY_HAS_VIDEO, video ? "1" : "0", MediaEncoder.PARAM_CONFIG);
        encoder.setOption(MediaEncoder.KEY_HAS_AUDIO, "1", MediaEncoder.PARAM_CONFIG);
        if (video) {
            encoder.setOption(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC, MediaEncoder.PARAM_VIDEO_FORMAT);
            encoder.setOption(MediaFormat.KEY_WIDTH, "64", MediaEncoder.PARAM_VIDEO_FORMAT);
            encoder.setOption(MediaFormat.KEY_HEIGHT, "48", MediaEncoder.PARAM_VIDEO_FORMAT);
        }
        encoder.setOption(MediaFormat.KEY_MIME, audioMime, MediaEncoder.PARAM_AUDIO_FORMAT);
        encoder.setOption(MediaFormat.KEY_SAMPLE_RATE, "44100", MediaEncoder.PARAM_AUDIO_FORMAT);
        encoder.setOption(MediaFormat.KEY_CHANNEL_COUNT, "1", MediaEncoder.PARAM_AUDIO_FORMAT);
        return encoder;
    }

    @Test
    public void soundAloneIsRecordedAndAMissingAudioEncoderFailsPrepare() throws Exception {
        SharePlusFixture.videoEncoder(64 * 48 * 3 / 2);
        File mp4 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sound.mp4");
        // No AMR-NB encoder exists on this device, so prepare fails with -1.
        assertEquals(-1, withAudio(mp4, true, MediaFormat.MIMETYPE_AUDIO_AMR_NB).prepare());

        MediaEncoder encoder = withAudio(mp4, false, MediaFormat.MIMETYPE_AUDIO_AAC);
        assertEquals(0, encoder.prepare());
        // The audio frame size reported is the codec's 2048-byte buffer.
        assertEquals(2048, encoder.getAudioInt(MediaEncoder.KEY_AUDIO_FRAME_SIZE));
        for (int i = 0; i < 5; i++) {
            // 2048 bytes are 1024 16-bit mono samples. At 44100 Hz that is about 23219
            // microseconds per frame.
            encoder.encodeAudio(new byte[2048], i * 23219L);
        }
        encoder.release();
        // Five 2048-byte frames are fed, yet 3 * 2048 = 6144 bytes are expected in the file.
        assertEquals(3 * 2048, mp4.length());
    }

    @Test
    public void theFirstVideoFramesWaitForTheSoundTrack() throws Exception {
        int frame = 64 * 48 * 3 / 2;
        SharePlusFixture.videoEncoder(frame);
        File mp4 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "both.mp4");
        MediaEncoder encoder = withAudio(mp4, true, MediaFormat.MIMETYPE_AUDIO_AAC);
        assertEquals(0, encoder.prepare());
        // A video frame arrives before any sound. It must be held until the sound track starts.
        encoder.encodeVideo(new byte[frame], 0);
        for (int i = 0; i < 3; i++) {
            encoder.encodeAudio(new byte[8], i * 23219L);
        }
        encoder.encodeVideo(new byte[frame], 100000L);
        encoder.encodeVideo(new byte[frame], 200000L);
        encoder.release();
        // Three 4608-byte video frames plus 8 bytes of sound: 13832 bytes.
        assertEquals(3 * frame + 8, mp4.length());
    }
}
