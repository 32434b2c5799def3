/*
 * Stand-in for LYCore's native recording engine libluyou (the real one encodes the GL frames and the
 * microphone into an mp4). This one keeps the engine's state machine (0 uninit, 1 idle, 2 recording,
 * 3 paused), takes the parameters Recorder.set() passes, counts the frames drawn while recording, keeps the
 * PCM audio Recorder hands it, asks Java for the white lists and starts/stops the microphone as the engine
 * does, and at finish() writes a plain file at videoDstFilePath: a text header, then the audio bytes.
 * Built by the pom into target/native/libluyou.so and shipped as the classpath resource resource/luyou.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <stddef.h>
#include <stdint.h>
#include <string.h>

#define ERR_CONTEXT_LOST (-2)

/*
 * One engine per process. A test process loads several copies of this file (every test app has its own
 * files dir, and the SDK loads the engine from there), and the JVM may bind each native method to another
 * copy: so the state lives in one block whose address the first copy leaves in the environment.
 */
struct engine {
	pthread_mutex_t lock;
	int status, err, width, height;
	long frames, audioLen, audioCap;
	char *audio;
	char packageName[256], packageKey[256], definition[16], frameRate[16], bitRate[16], audioEnable[8], dstPath[1024];
};
static struct engine *E;

static struct engine *engine(void) {
	if (!E) {
		const char *p = getenv("LUYOU_STANDIN_ENGINE");
		if (p) {
			E = (struct engine *) (uintptr_t) strtoull(p, NULL, 16);
		} else {
			char buf[32];
			E = calloc(1, sizeof(struct engine));
			pthread_mutex_init(&E->lock, NULL);
			strcpy(E->audioEnable, "1");
			snprintf(buf, sizeof(buf), "%llx", (unsigned long long) (uintptr_t) E);
			setenv("LUYOU_STANDIN_ENGINE", buf, 1);
		}
	}
	return E;
}

static const char *keys[] = { "packageName", "packageKey", "videoDefinition", "frameRate", "bitRate",
		"audioEnable", "videoDstFilePath" };
static const size_t offsets[] = { offsetof(struct engine, packageName), offsetof(struct engine, packageKey),
		offsetof(struct engine, definition), offsetof(struct engine, frameRate), offsetof(struct engine, bitRate),
		offsetof(struct engine, audioEnable), offsetof(struct engine, dstPath) };
static const size_t sizes[] = { 256, 256, 16, 16, 16, 8, 1024 };

static void callVoid(JNIEnv *env, jobject thiz, const char *name) {
	jclass c = (*env)->GetObjectClass(env, thiz);
	(*env)->CallVoidMethod(env, thiz, (*env)->GetMethodID(env, c, name, "()V"));
}

/* is this line (one device model per line) in the list? */
static int listed(const char *list, const char *model) {
	size_t n = strlen(model);
	const char *p = list;
	while (p && *p) {
		const char *end = strpbrk(p, "\r\n");
		size_t len = end ? (size_t) (end - p) : strlen(p);
		if (len == n && strncmp(p, model, n) == 0) {
			return 1;
		}
		p = end ? end + 1 : NULL;
	}
	return 0;
}

/* reads the local white list (getConfigPath) and the online one (getNetConfig): HD when the model is listed */
static int checkWhiteLists(JNIEnv *env, jobject thiz) {
	jclass rec = (*env)->GetObjectClass(env, thiz);
	jclass build = (*env)->FindClass(env, "android/os/Build");
	jstring jmodel = (jstring) (*env)->GetStaticObjectField(env, build,
			(*env)->GetStaticFieldID(env, build, "MODEL", "Ljava/lang/String;"));
	const char *model = (*env)->GetStringUTFChars(env, jmodel, NULL);
	int found = 0;
	jstring path = (jstring) (*env)->CallStaticObjectMethod(env, rec,
			(*env)->GetStaticMethodID(env, rec, "getConfigPath", "()Ljava/lang/String;"));
	if (path) {
		const char *p = (*env)->GetStringUTFChars(env, path, NULL);
		FILE *f = fopen(p, "r");
		if (f) {
			char buf[8192];
			size_t n = fread(buf, 1, sizeof(buf) - 1, f);
			buf[n] = 0;
			found = listed(buf, model);
			fclose(f);
		}
		(*env)->ReleaseStringUTFChars(env, path, p);
	}
	jstring online = (jstring) (*env)->CallStaticObjectMethod(env, rec,
			(*env)->GetStaticMethodID(env, rec, "getNetConfig", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
			(*env)->NewStringUTF(env, "v1.0.15"), jmodel);
	if (online) {
		const char *o = (*env)->GetStringUTFChars(env, online, NULL);
		found = found || listed(o, model);
		(*env)->ReleaseStringUTFChars(env, online, o);
	}
	(*env)->ReleaseStringUTFChars(env, jmodel, model);
	return found;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_support(JNIEnv *env, jobject thiz) {
	return 1;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_supportUhd(JNIEnv *env, jobject thiz) {
	return checkWhiteLists(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_setParam(JNIEnv *env, jobject thiz, jstring key, jstring value) {
	struct engine *e = engine();
	int ret = -1;
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	const char *v = value ? (*env)->GetStringUTFChars(env, value, NULL) : "";
	pthread_mutex_lock(&e->lock);
	for (size_t i = 0; i < sizeof(keys) / sizeof(keys[0]); i++) {
		if (strcmp(k, keys[i]) == 0) {
			snprintf((char *) e + offsets[i], sizes[i], "%s", v);
			ret = 0;
		}
	}
	pthread_mutex_unlock(&e->lock);
	(*env)->ReleaseStringUTFChars(env, key, k);
	if (value) {
		(*env)->ReleaseStringUTFChars(env, value, v);
	}
	return ret;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_init(JNIEnv *env, jobject thiz, jint w, jint h) {
	struct engine *e = engine();
	pthread_mutex_lock(&e->lock);
	int ret = 0;
	if (e->status == 2 || e->status == 3) {
		/* a new GL context while recording: the engine's frame buffer is gone */
		e->err = ERR_CONTEXT_LOST;
		ret = -1;
	} else {
		e->width = w;
		e->height = h;
		e->status = 1;
	}
	pthread_mutex_unlock(&e->lock);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_destroy(JNIEnv *env, jobject thiz) {
	struct engine *e = engine();
	pthread_mutex_lock(&e->lock);
	e->status = 0;
	pthread_mutex_unlock(&e->lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_start(JNIEnv *env, jobject thiz) {
	struct engine *e = engine();
	pthread_mutex_lock(&e->lock);
	int ret = 0;
	if (e->status != 1) {
		ret = -1;
	} else if (!e->packageName[0] || !e->packageKey[0] || !e->dstPath[0]) {
		ret = -2;
	} else {
		e->status = 2;
		e->err = 0;
		e->frames = 0;
		e->audioLen = 0;
	}
	int withAudio = ret == 0 && strcmp(e->audioEnable, "0") != 0;
	pthread_mutex_unlock(&e->lock);
	if (withAudio) {
		callVoid(env, thiz, "startAudioRecord");
	}
	return ret;
}

/* pause/resume; they fail with the pending error once the GL context was lost */
static jint move(int from, int to) {
	struct engine *e = engine();
	pthread_mutex_lock(&e->lock);
	int ret = e->err != 0 ? e->err : e->status == from ? (e->status = to, 0) : -1;
	pthread_mutex_unlock(&e->lock);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_pause(JNIEnv *env, jobject thiz) {
	return move(2, 3);
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_resume(JNIEnv *env, jobject thiz) {
	return move(3, 2);
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_finish(JNIEnv *env, jobject thiz) {
	struct engine *e = engine();
	pthread_mutex_lock(&e->lock);
	int ret = 0;
	if (e->status != 2 && e->status != 3) {
		pthread_mutex_unlock(&e->lock);
		return -1;
	}
	e->status = 1;
	e->err = 0;
	FILE *f = fopen(e->dstPath, "wb");
	if (!f) {
		ret = -3;
	} else {
		fprintf(f, "LYCORE STAND-IN VIDEO\npackageName=%s\npackageKey=%s\nvideoDefinition=%s\nframeRate=%s\n"
				"size=%dx%d\nframes=%ld\naudioBytes=%ld\n\n", e->packageName, e->packageKey, e->definition, e->frameRate,
				e->width, e->height, e->frames, e->audioLen);
		fwrite(e->audio, 1, e->audioLen, f);
		fclose(f);
	}
	int withAudio = strcmp(e->audioEnable, "0") != 0;
	pthread_mutex_unlock(&e->lock);
	if (withAudio) {
		callVoid(env, thiz, "stopAudioRecord");
	}
	return ret;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_getStatus(JNIEnv *env, jobject thiz) {
	struct engine *e = engine();
	return e->status;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_getErrno(JNIEnv *env, jobject thiz) {
	struct engine *e = engine();
	return e->err;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_captureFrame(JNIEnv *env, jobject thiz, jint texture) {
	struct engine *e = engine();
	pthread_mutex_lock(&e->lock);
	int ret = e->status == 2 ? (e->frames++, 0) : -1;
	pthread_mutex_unlock(&e->lock);
	return ret;
}

/* 0: the game draws into the engine's frame buffer now, and once more to the screen after endDraw */
JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_beginDraw(JNIEnv *env, jobject thiz) {
	struct engine *e = engine();
	return e->status == 2 ? 0 : 1;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_endDraw(JNIEnv *env, jobject thiz) {
	struct engine *e = engine();
	pthread_mutex_lock(&e->lock);
	if (e->status == 2) {
		e->frames++;
	}
	pthread_mutex_unlock(&e->lock);
	return 0;
}

/* returns non-zero when not recording, which ends Java's microphone thread */
JNIEXPORT jint JNICALL Java_com_dordero_core_Recorder_writeAudioData(JNIEnv *env, jobject thiz, jbyteArray data, jint len) {
	struct engine *e = engine();
	pthread_mutex_lock(&e->lock);
	int ret = 0;
	if (e->status == 2) {
		if (e->audioLen + len > e->audioCap) {
			e->audioCap = (e->audioLen + len) * 2;
			e->audio = realloc(e->audio, e->audioCap);
		}
		(*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) e->audio + e->audioLen);
		e->audioLen += len;
	} else if (e->status != 3) {
		ret = 1;
	}
	pthread_mutex_unlock(&e->lock);
	return ret;
}
