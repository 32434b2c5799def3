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

@RunWith(RobolectricTestRunner.class)
public class MediaEncoderTest {
    @Test
    public void framesAreEncodedIntoAnMp4() throws Exception {
        SharePlusFixture.videoEncoder(64 * 48 * 3 / 2);
        File mp4 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.mp4");
        MediaEncoder encoder = new MediaEncoder();
        encoder.setOption(MediaEncoder.KEY_OUTPUT_PATH, mp4.getPath(), MediaEncoder.PARAM_CONFIG);
        encoder.setOption(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC, MediaEncoder.PARAM_VIDEO_FORMAT);
        encoder.setOption(MediaFormat.KEY_WIDTH, "64", MediaEncoder.PARAM_VIDEO_FORMAT);
        encoder.setOption(MediaFormat.KEY_HEIGHT, "48", MediaEncoder.PARAM_VIDEO_FORMAT);
        encoder.setOption(MediaFormat.KEY_COLOR_FORMAT, "" + MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                MediaEncoder.PARAM_VIDEO_FORMAT);
        assertEquals(0, encoder.prepare());
        for (int i = 0; i < 10; i++) {
            encoder.encodeVideo(new byte[64 * 48 * 3 / 2], i * 100000L);
        }
        encoder.release();
        assertTrue(mp4.length() > 0);
    }
}
