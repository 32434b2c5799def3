/*
 * Encodes raw video and audio frames into an MPEG-4 file with MediaCodec and MediaMuxer. Callers
 * set options through setOption, then call prepare to open the muxer and start the enabled codecs,
 * feed frames to encodeVideo and encodeAudio, and finally call release. Each encode call queues
 * one input buffer and drains output. The muxer starts only once every enabled codec has reported
 * its output format and been given a track. Until then, encoded data stays in the codec or is
 * released unwritten.
 */
package qualeren.sharep.media;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MediaEncoder {
    /**
     * Config keys for setOption with PARAM_CONFIG; the two audio-frame keys are instead read back
     * through getAudioInt.
     */
    public static final String KEY_HAS_VIDEO = "has-video";
    public static final String KEY_HAS_AUDIO = "has-audio";
	public static final String KEY_AUDIO_FRAME_SIZE = "audio-frame-size";
	public static final String KEY_AUDIO_FRAME_DURATION = "audio-frame-duration";
    public static final String KEY_OUTPUT_PATH = "output-path";
    /**
     * Selects what setOption writes: encoder config, the video MediaFormat or the audio
     * MediaFormat.
     */
    public static final int PARAM_CONFIG = 1;
    public static final int PARAM_VIDEO_FORMAT = 2;
    public static final int PARAM_AUDIO_FORMAT = 3;
	private static final String TAG = "MediaEncoder";
    /**
     * Wait used when dequeuing codec buffers, in microseconds, so 100 ms.
     */
    private static final int TIMEOUT_US = 100000;

    private MediaMuxer muxer;
    private boolean muxerStarted = false;
    private MediaCodec videoCodec;
    private MediaCodec audioCodec;
    /**
     * Track indexes double as state. -1 means the codec has started but its track is not added
     * yet. The initial 1 and 2 are never -1, so a disabled stream never holds back the muxer
     * start.
     */
    private int videoTrackIndex = 1;
    private int audioTrackIndex = 2;

    private boolean hasAudio = false;
    /**
     * Video is on and audio off until setOption changes them.
     */
    private boolean hasVideo = true;
    private String outputPath = "";
    private MediaFormat videoFormat = new MediaFormat();
    private MediaFormat audioFormat = new MediaFormat();

	/**
	 * Filled by readAudioFrameSize when audio starts; both stay 0 if no input buffer came free in
	 * time.
	 */
	private int audioFrameSize;
	private int audioFrameDuration;

    /**
     * An unknown type is ignored. Options must be set before prepare, which reads them.
     */
    public void setOption(String key, String val, int type) {
        switch(type) {
            case PARAM_CONFIG:
                applyConfig(key, val);
                break;
            case PARAM_VIDEO_FORMAT:
                setVideoFormat(key, val);
                break;
            case PARAM_AUDIO_FORMAT:
                setAudioFormat(key, val);
                break;
        }
    }

	/**
	 * Returns 0 or -1, and on -1 whatever was already opened is released. outputPath must be set
	 * first, and KEY_MIME for each enabled stream. Errors creating or configuring the video codec
	 * surface as exceptions instead of -1.
	 */
	public int prepare() {
		if (createMuxer() != 0) {
			release();
			return -1;
		}

		if (hasVideo) {
			startVideoCodec();
		}

		if (hasAudio) {
			if (startAudioCodec() != 0) {
				release();
				return -1;
			}
		}

		return 0;
	}

	/**
	 * Codecs are stopped and freed before the muxer, and the muxer is stopped only if it was
	 * started. Every field is nulled, so a repeated call does nothing.
	 */
	public void release() {
        if (videoCodec != null) {
            videoCodec.stop();
            videoCodec.release();
            videoCodec = null;
        }

        if (audioCodec != null) {
            audioCodec.stop();
            audioCodec.release();
            audioCodec = null;
        }

        if (muxer != null) {
            if (muxerStarted) {
                muxer.stop();
            }
            muxer.release();
            muxer = null;
            muxerStarted = false;
        }
	}

    /**
     * A stream flag becomes true only for the exact value "1"; unknown keys are ignored.
     */
    private void applyConfig(String key, String val) {
        if(key.equals(KEY_OUTPUT_PATH)) {
            outputPath = val;
        } else if(key.equals(KEY_HAS_VIDEO)) {
            hasVideo = val.equals("1");
        } else if(key.equals(KEY_HAS_AUDIO)) {
            hasAudio = val.equals("1");
        }
    }

    /**
     * Only KEY_MIME is stored as a string. Every other key is parsed as an int, so a non-numeric
     * value throws NumberFormatException.
     */
    private void setVideoFormat(String key, String val) {
        if(key.equals(MediaFormat.KEY_MIME)) {
            videoFormat.setString(key, val);
        } else {
            videoFormat.setInteger(key, Integer.parseInt(val));
        }
    }

    /**
     * Same rule as setVideoFormat, applied to the audio format.
     */
    private void setAudioFormat(String key, String val) {
        if(key.equals(MediaFormat.KEY_MIME)) {
            audioFormat.setString(key, val);
        } else {
            audioFormat.setInteger(key, Integer.parseInt(val));
        }
    }

    /**
     * Unknown keys return 0.
     */
    public int getAudioInt(String key) {
		if (key.equals(KEY_AUDIO_FRAME_SIZE)) {
			return audioFrameSize;
		} else if (key.equals(KEY_AUDIO_FRAME_DURATION)) {
            return audioFrameDuration;
        }

		return 0;
	}

	/**
	 * Returns -1 when the muxer cannot be created at outputPath.
	 */
	private int createMuxer() {
		int ret = 0;

		try {
			muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		} catch (IOException e) {
			e.printStackTrace();
			ret = -1;
		}

		return ret;
	}

	/**
	 * The encoder is chosen by MIME type, and an IOException from creating it is rethrown
	 * unchecked. Setting videoTrackIndex to -1 marks the video track as pending, so the muxer
	 * waits for it.
	 */
	private void startVideoCodec() {
		try {
			videoCodec = MediaCodec.createEncoderByType(videoFormat.getString(MediaFormat.KEY_MIME));
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
        Log.d(TAG, videoFormat.toString());
		videoCodec.configure(videoFormat, null, null,
				MediaCodec.CONFIGURE_FLAG_ENCODE);
		videoCodec.start();
		videoTrackIndex = -1;
	}

	private int startAudioCodec() {
		// Unlike video, audio uses a named OMX encoder; with none for the MIME type, prepare fails
		// with -1.
		List<String> encoderNames = findOmxEncoders(audioFormat.getString(MediaFormat.KEY_MIME));
		if (encoderNames.size() == 0) {
            Log.e(TAG, "Couldn't find audio codec " + audioFormat.getString(MediaFormat.KEY_MIME));
			return -1;
		}

		try {
			audioCodec = MediaCodec.createByCodecName(encoderNames.get(0));
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
        Log.d(TAG, audioFormat.toString());
		audioCodec.configure(audioFormat, null, null,
				MediaCodec.CONFIGURE_FLAG_ENCODE);
		audioCodec.start();
		// Must follow start, since it dequeues an input buffer from the running codec.
		readAudioFrameSize();

		// Marks the audio track as pending; the muxer will not start until encodeAudio adds it.
		audioTrackIndex = -1;

		return 0;
	}

	/**
	 * The frame size comes from one borrowed input buffer's limit. The buffer is handed straight
	 * back with zero length, so the codec does not lose it. If none frees within TIMEOUT_US,
	 * nothing is set.
	 */
	private void readAudioFrameSize() {
		ByteBuffer[] inputBuffers = audioCodec.getInputBuffers();
		int index = audioCodec.dequeueInputBuffer(TIMEOUT_US);
		if (index >= 0) {
			audioFrameSize = inputBuffers[index].limit();
			audioCodec.queueInputBuffer(index, 0, 0, 0, 0);
			Log.d(TAG, "audio frame size: " + audioFrameSize);
			// KEY_SAMPLE_RATE must have been set through setOption, since it is read back here.
			int audioSampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // For example, 4096 bytes at 44100 Hz: 4096 × 1,000,000 / 44100 = 92879.8, halved and
            // truncated to 46439.
            audioFrameDuration = (int)(audioFrameSize * 1000.0 * 1000.0 / audioSampleRate / 2);
            Log.d(TAG, "audio frame duration: " + audioFrameDuration);
		}
	}

    /**
     * data must fit in the cleared buffer, or put throws BufferOverflowException. For audio,
     * getAudioInt(KEY_AUDIO_FRAME_SIZE) gives that limit.
     */
    private void queueInputData(
            MediaCodec codec,
            ByteBuffer[] inputBuffers,
            int inputBufIndex,
            byte[] data,
            long timestamp) {
        ByteBuffer buf = inputBuffers[inputBufIndex];
        buf.clear();
        buf.put(data);
        codec.queueInputBuffer(inputBufIndex, 0, data.length, timestamp, 0);
    }

    /**
     * Writes one encoded buffer to its muxer track, then always releases it so the codec can reuse
     * it. Codec-config buffers get size 0 and are not written as samples. Output reaching here
     * before the muxer starts is released unwritten.
     */
    private void drainOutput(
            MediaCodec codec,
            ByteBuffer[] outputBuffers,
            int outputBufIndex,
            MediaCodec.BufferInfo buffInfo,
            int trackIndex) {
        ByteBuffer buf = outputBuffers[outputBufIndex];
        if (buf != null) {
            if ((buffInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                buffInfo.size = 0;
            }

            if (buffInfo.size != 0) {
                if (muxerStarted) {
                    // Narrows the buffer to the valid bytes the codec reported before writing.
                    buf.position(buffInfo.offset);
                    buf.limit(buffInfo.offset + buffInfo.size);
                    muxer.writeSampleData(trackIndex, buf, buffInfo);
                }
            }
        }

        codec.releaseOutputBuffer(outputBufIndex, false);
    }

	/**
	 * Queues one frame, then drains as much video output as is ready. If no input buffer frees
	 * within TIMEOUT_US, the frame is not queued and is lost. Always returns 0.
	 */
	public int encodeVideo(byte[] data, long timestamp) {
		ByteBuffer[] videoInputBuffers = videoCodec.getInputBuffers();
        int videoInputBufIndex = videoCodec.dequeueInputBuffer(TIMEOUT_US);
        if (videoInputBufIndex >= 0) {
            queueInputData(videoCodec, videoInputBuffers, videoInputBufIndex, data, timestamp);
        }
        
        ByteBuffer[] videoOutputBuffers = videoCodec.getOutputBuffers();
		MediaCodec.BufferInfo videoBufInfo = new MediaCodec.BufferInfo();
		// until the muxer starts, encoded data stays in the codec
		while (videoTrackIndex == -1 || muxerStarted) {
			int videoOutputBufIndex = videoCodec.dequeueOutputBuffer(videoBufInfo, TIMEOUT_US);
			// No output ready within the timeout, so draining stops until the next frame.
			if (videoOutputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
				break;
			} else if (videoOutputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				// The old array is stale after this signal, and later indexes refer to the new
				// one.
				videoOutputBuffers = videoCodec.getOutputBuffers();
                Log.d(TAG, "output buffers changed");
			} else if (videoOutputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.d(TAG, "output format changed");
				MediaFormat newFormat = videoCodec.getOutputFormat();
				// Adding the track ends the pending state. The muxer starts here only if audio is
				// not pending; otherwise encodeAudio starts it when its own format arrives.
				videoTrackIndex = muxer.addTrack(newFormat);
				if (audioTrackIndex != -1 && videoTrackIndex != -1) {
					muxer.start();
					muxerStarted = true;
				}
			} else if (videoOutputBufIndex < 0) {
                break;
			} else {
				drainOutput(videoCodec, videoOutputBuffers, videoOutputBufIndex,
						videoBufInfo, videoTrackIndex);
                // Nothing more follows the end-of-stream buffer.
                if ((videoBufInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					break;
				}
			}
		}

		return 0;
	}

	/**
	 * Queues one audio chunk and handles at most one output event per call, unlike encodeVideo,
	 * which loops. Always returns 0.
	 */
	public int encodeAudio(byte[] data, long timestamp) {
        ByteBuffer[] inputBuffers = audioCodec.getInputBuffers();
		ByteBuffer[] outputBuffers = audioCodec.getOutputBuffers();
        int inputBufIndex = audioCodec.dequeueInputBuffer(TIMEOUT_US);
        if (inputBufIndex >= 0) {
            queueInputData(audioCodec, inputBuffers, inputBufIndex, data, timestamp);
        }

		MediaCodec.BufferInfo audioBufInfo = new MediaCodec.BufferInfo();
		// While the audio track exists but the muxer waits for video, dequeuing is skipped by
		// pretending nothing is ready, so encoded audio stays in the codec.
		int outputIndex = audioTrackIndex != -1 && !muxerStarted ? MediaCodec.INFO_TRY_AGAIN_LATER
				: audioCodec.dequeueOutputBuffer(audioBufInfo, TIMEOUT_US);
        if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
        } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			MediaFormat newFormat = audioCodec.getOutputFormat();
            Log.d(TAG, newFormat.toString());
			// Whichever stream adds its track last starts the muxer. With video disabled its index
			// stays 1, so audio alone starts it.
			audioTrackIndex = muxer.addTrack(newFormat);
            if (audioTrackIndex != -1 && videoTrackIndex != -1) {
                muxer.start();
                muxerStarted = true;
            }
		} else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
			// Only this call's array is refreshed, since each call fetches the output buffers
			// anew.
			outputBuffers = audioCodec.getOutputBuffers();
		} else if (outputIndex >= 0) {
            drainOutput(audioCodec, outputBuffers, outputIndex,
                    audioBufInfo, audioTrackIndex);
        }

		return 0;
	}

	/**
	 * Lists the names of OMX encoders that support the given MIME type.
	 */
	private List<String> findOmxEncoders(String mimeType) {
		// push inserts at the head, so the list comes out in reverse system codec order. get(0) in
		// startAudioCodec therefore takes the last matching encoder.
		LinkedList<String> omxList = new LinkedList<String>();

		int numCodecs = MediaCodecList.getCodecCount();
		for (int i=0; i<numCodecs; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if (!codecInfo.isEncoder()) {
				continue;
			}

			// Only encoders whose names start with "OMX." count. MIME types match
			// case-insensitively, and each codec is added at most once.
			if (codecInfo.getName().startsWith("OMX.")) {
				String[] types = codecInfo.getSupportedTypes();
				for(int j=0; j<types.length; j++) {
					if (types[j].equalsIgnoreCase(mimeType)) {
						omxList.push(codecInfo.getName());
						break;
					}
				}
			}
		}
		return omxList;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At each call site T is inferred as RuntimeException, so the checked exception escapes
		// undeclared. The RuntimeException return type lets callers write throw sneakyThrow(e), so
		// the compiler sees the branch end.
		throw (T) thrown;
	}
}
