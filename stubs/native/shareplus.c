/*
 * Stand-in for the native part of the SharePlus recording engine (libshareplus.so), which on a device captures the
 * game's GL frames. It implements the five natives of net.qualeren.sdk.shareplus.SharePlus as the engine does at
 * their level: nativeInit asks the SDK whether the device is supported (getBoolean(128)) and answers with the
 * event 341 (0 = ready, else an error); the other four have nothing to do here. Recording itself is done by the
 * Java front, the JMediaPlus stand-in.
 */
#include <jni.h>

#define KEY_IS_DEVICE_SUPPORTED 128
#define RESULT_NATIVE_INIT_COMPLETED 341
#define ERROR_DEVICE_NOT_SUPPORTED 1

JNIEXPORT void JNICALL Java_net_qualeren_sdk_shareplus_SharePlus_nativeInit(JNIEnv *env, jclass cls) {
    jmethodID getBoolean = (*env)->GetStaticMethodID(env, cls, "getBoolean", "(I)Z");
    jmethodID post = (*env)->GetStaticMethodID(env, cls, "postEventFromNative", "(IIILjava/lang/Object;)V");
    jboolean supported = (*env)->CallStaticBooleanMethod(env, cls, getBoolean, KEY_IS_DEVICE_SUPPORTED);
    (*env)->CallStaticVoidMethod(env, cls, post, RESULT_NATIVE_INIT_COMPLETED,
                                 supported ? 0 : ERROR_DEVICE_NOT_SUPPORTED, 0, NULL);
}

JNIEXPORT void JNICALL Java_net_qualeren_sdk_shareplus_SharePlus_nativeOnInit(JNIEnv *env, jclass cls, jint code) {
}

JNIEXPORT void JNICALL Java_net_qualeren_sdk_shareplus_SharePlus_nativeRelease(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_net_qualeren_sdk_shareplus_SharePlus_nativeOnPause(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_net_qualeren_sdk_shareplus_SharePlus_nativeOnResume(JNIEnv *env, jclass cls) {
}
