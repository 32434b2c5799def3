/*
 * Stand-in for the native (C++) side of a Cocos2d-x game, libcocos2dcpp, which Cocos2dxActivity loads.
 * Only the two callbacks PlatformHelper declares: after a login result the game reports it to the channel
 * SDK's statistics (sendSDKStatistic(result, token)); after a logout it opens the channel's login again.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_PlatformHelper_nativeLoginCallback(JNIEnv *env, jclass clazz,
		jint result, jstring token, jstring data, jstring sign, jobjectArray keyValues) {
	jmethodID m = (*env)->GetStaticMethodID(env, clazz, "sendSDKStatistic", "(ILjava/lang/String;)V");
	(*env)->CallStaticVoidMethod(env, clazz, m, result, token);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_PlatformHelper_nativeLogoutCallback(JNIEnv *env, jclass clazz) {
	(*env)->CallStaticVoidMethod(env, clazz, (*env)->GetStaticMethodID(env, clazz, "openLogin", "()V"));
}
