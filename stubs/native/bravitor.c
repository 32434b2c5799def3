/*
 * STAND-IN for the native library "bravitor" (libbravitor.so) of the Tianxia pay SDK, whose natives are declared in
 * cn.bravitor.sdk.jar.ndkcls. The vendor's library (its cipher for the pay server's messages and the wallet session)
 * can't be had; this plain replacement keeps the same pairs of calls and holds no secret:
 *   ensign / design    the pay server's messages       "S1" + hex of the text
 *   ensign2 / deaes    the wallet session kept in prefs  "S2" + hex of the text
 *   ba / bax           the card number kept in prefs     "S3" + hex of the text
 *   sign               a digest: FNV-1a 64, 16 hex digits
 * A decoder given something its encoder did not make (another tag, not hex) answers null.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char HEX[] = "0123456789abcdef";

static jstring encode(JNIEnv *env, jstring source, const char *tag) {
	if (source == NULL)
		return NULL;
	const char *text = (*env)->GetStringUTFChars(env, source, NULL);
	size_t len = strlen(text);
	char *out = malloc(2 * len + 3);
	memcpy(out, tag, 2);
	for (size_t i = 0; i < len; i++) {
		out[2 + 2 * i] = HEX[(unsigned char) text[i] >> 4];
		out[3 + 2 * i] = HEX[(unsigned char) text[i] & 15];
	}
	out[2 * len + 2] = 0;
	(*env)->ReleaseStringUTFChars(env, source, text);
	jstring result = (*env)->NewStringUTF(env, out);
	free(out);
	return result;
}

static int nibble(char c) {
	if (c >= '0' && c <= '9')
		return c - '0';
	if (c >= 'a' && c <= 'f')
		return c - 'a' + 10;
	return -1;
}

static jstring decode(JNIEnv *env, jstring source, const char *tag) {
	if (source == NULL)
		return NULL;
	const char *text = (*env)->GetStringUTFChars(env, source, NULL);
	size_t len = strlen(text);
	char *out = NULL;
	if (len >= 2 && len % 2 == 0 && strncmp(text, tag, 2) == 0) {
		out = malloc(len / 2);
		for (size_t i = 2; i < len; i += 2) {
			int hi = nibble(text[i]), lo = nibble(text[i + 1]);
			if (hi < 0 || lo < 0 || (hi == 0 && lo == 0)) {
				free(out);
				out = NULL;
				break;
			}
			out[i / 2 - 1] = (char) (hi << 4 | lo);
		}
		if (out != NULL)
			out[len / 2 - 1] = 0;
	}
	(*env)->ReleaseStringUTFChars(env, source, text);
	if (out == NULL)
		return NULL;
	jstring result = (*env)->NewStringUTF(env, out);
	free(out);
	return result;
}

/* the natives of one pair: encoder and decoder with their tag */
#define PAIR(encoder, decoder, tag) \
	JNIEXPORT jstring JNICALL Java_cn_bravitor_sdk_jar_ndkcls_##encoder(JNIEnv *env, jobject self, jstring s) { \
		return encode(env, s, tag); \
	} \
	JNIEXPORT jstring JNICALL Java_cn_bravitor_sdk_jar_ndkcls_##decoder(JNIEnv *env, jobject self, jstring s) { \
		return decode(env, s, tag); \
	}

PAIR(ensign, design, "S1")
PAIR(ensign2, deaes, "S2")
PAIR(ba, bax, "S3")

JNIEXPORT jstring JNICALL Java_cn_bravitor_sdk_jar_ndkcls_sign(JNIEnv *env, jobject self, jstring s) {
	if (s == NULL)
		return NULL;
	const char *text = (*env)->GetStringUTFChars(env, s, NULL);
	unsigned long long h = 14695981039346656037ULL;
	for (const unsigned char *p = (const unsigned char *) text; *p; p++)
		h = (h ^ *p) * 1099511628211ULL;
	(*env)->ReleaseStringUTFChars(env, s, text);
	char out[17];
	for (int i = 15; i >= 0; i--, h >>= 4)
		out[i] = HEX[h & 15];
	out[16] = 0;
	return (*env)->NewStringUTF(env, out);
}
