/*
 * Stand-in for libsmartdialer_oem_module.so, the native caller-ID engine behind
 * com.daltedex.smartdialer.model.TEngine (its number database, yellow pages and SMS model can't be
 * had). It implements TEngine's native methods so that the Java side runs: init succeeds, numbers
 * are normalized (Chinese numbering plan), and attribution, yellow-page lookups, offline caller ID
 * and SMS blocking answer from nothing, with the empty results the Java side handles.
 * Built by the Maven build with the machine's C compiler.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) Java_com_daltedex_smartdialer_model_TEngine_##name
#define SLOTS 1024
#define MAXLEN 64

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char numbers[SLOTS][MAXLEN]; /* normalized number of each handle */
static int next_slot = 0;
static int attr_init = 0;
static int next_yellow_page = 0;

/* Normalized form: "+<country><number>"; numbers without a country are Chinese (+86) when they
 * are mobile (11 digits from 1) or have an area code (0...); other numbers (service, short) stay
 * as dialled. */
static void normalize(const char *raw, char *out) {
    char digits[MAXLEN];
    int n = 0, plus = 0;
    for (const char *p = raw; *p && n < MAXLEN - 1; p++) {
        if (*p >= '0' && *p <= '9') digits[n++] = *p;
        else if (*p == '+' && n == 0) plus = 1;
    }
    digits[n] = 0;
    if (plus) snprintf(out, MAXLEN, "+%s", digits);
    else if (n > 2 && digits[0] == '0' && digits[1] == '0') snprintf(out, MAXLEN, "+%s", digits + 2);
    else if (n == 11 && digits[0] == '1') snprintf(out, MAXLEN, "+86%s", digits);
    else if (n >= 10 && digits[0] == '0') snprintf(out, MAXLEN, "+86%s", digits + 1);
    else snprintf(out, MAXLEN, "%s", digits);
}

/* Formats of PhoneNumber: 2 national (0 + area code), 4 local without area code, 7 international
 * without "+"; the others give the normalized form. Chinese area codes starting with 1 or 2 (10,
 * 20-29) have two digits, the others three. */
static void format(const char *norm, int fmt, char *out) {
    const char *rest = strncmp(norm, "+86", 3) == 0 ? norm + 3 : NULL;
    int mobile = rest && rest[0] == '1' && strlen(rest) == 11;
    if (fmt == 2 && rest) snprintf(out, MAXLEN, "%s%s", mobile ? "" : "0", rest);
    else if (fmt == 4 && rest) snprintf(out, MAXLEN, "%s", mobile ? rest : rest + (rest[0] <= '2' ? 2 : 3));
    else if (fmt == 7 && norm[0] == '+') snprintf(out, MAXLEN, "%s", norm + 1);
    else snprintf(out, MAXLEN, "%s", norm);
}

static jstring empty(JNIEnv *env) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jboolean JNICALL FN(nativeInitAttr)(JNIEnv *env, jclass cls, jobject file) {
    attr_init = file != NULL;
    return attr_init ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL FN(nativeRegisterClass)(JNIEnv *env, jclass cls) {
}

JNIEXPORT jboolean JNICALL FN(nativeDeinitAttr)(JNIEnv *env, jclass cls) {
    attr_init = 0;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(nativeIsAttrInit)(JNIEnv *env, jclass cls) {
    return attr_init ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(nativeInit)(JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(nativeDeinit)(JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(nativeQuery)(JNIEnv *env, jclass cls, jstring keyword, jboolean fullMatch,
                                       jboolean delayed, jint listId, jobject result) {
}

/* A handle for the number: 1..SLOTS, reused round the ring. */
JNIEXPORT jint JNICALL FN(nativeCreate)(JNIEnv *env, jclass cls, jstring input, jboolean roaming) {
    if (input == NULL) return 0;
    const char *raw = (*env)->GetStringUTFChars(env, input, NULL);
    pthread_mutex_lock(&lock);
    int slot = next_slot;
    next_slot = (next_slot + 1) % SLOTS;
    normalize(raw, numbers[slot]);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, input, raw);
    return slot + 1;
}

JNIEXPORT jint JNICALL FN(nativeShouldBlockSMS)(JNIEnv *env, jclass cls, jstring number) {
    return 0;
}

JNIEXPORT void JNICALL FN(nativeInitSMSModel)(JNIEnv *env, jclass cls, jobject file) {
}

JNIEXPORT jint JNICALL FN(createYellowPageFile)(JNIEnv *env, jclass cls, jobjectArray files, jint options) {
    pthread_mutex_lock(&lock);
    int id = ++next_yellow_page;
    pthread_mutex_unlock(&lock);
    return id;
}

JNIEXPORT void JNICALL FN(closeYellowPageFile)(JNIEnv *env, jclass cls, jint id) {
}

JNIEXPORT void JNICALL FN(setScope)(JNIEnv *env, jclass cls, jintArray ids) {
}

JNIEXPORT jstring JNICALL FN(nativeGetFormatted)(JNIEnv *env, jclass cls, jint handle, jint fmt) {
    char out[MAXLEN];
    if (handle < 1 || handle > SLOTS) return empty(env);
    pthread_mutex_lock(&lock);
    format(numbers[handle - 1], fmt, out);
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL FN(nativeGetAttr)(JNIEnv *env, jclass cls, jint handle, jint fmt) {
    return empty(env);
}

JNIEXPORT jstring JNICALL FN(nativeGetAreaCode)(JNIEnv *env, jclass cls, jint option) {
    return empty(env);
}

JNIEXPORT jobject JNICALL FN(nativeGetCallerIdResult)(JNIEnv *env, jclass cls, jstring number) {
    return NULL;
}

JNIEXPORT jstring JNICALL FN(nativeGetSMSCallerIdResult)(JNIEnv *env, jclass cls, jstring number) {
    return NULL;
}

JNIEXPORT jobjectArray JNICALL FN(nativeSortShops)(JNIEnv *env, jobject self, jlongArray ids, jdouble lat, jdouble lon) {
    jclass item = (*env)->FindClass(env, "com/daltedex/smartdialer/yellowpage/ShopSortResultItem");
    return item == NULL ? NULL : (*env)->NewObjectArray(env, 0, item, NULL);
}

JNIEXPORT jobject JNICALL FN(nativeGetShopDetail)(JNIEnv *env, jobject self, jlong id) {
    return NULL;
}

JNIEXPORT jlongArray JNICALL FN(nativeQueryNearbyShopIdList)(JNIEnv *env, jobject self, jdouble lon, jdouble lat,
                                                            jint category, jint max) {
    return (*env)->NewLongArray(env, 0);
}

JNIEXPORT jobjectArray JNICALL FN(nativeQueryStaticShopIdList)(JNIEnv *env, jobject self, jint category) {
    jclass item = (*env)->FindClass(env, "com/daltedex/smartdialer/model/TEngine$NativeShopId");
    return item == NULL ? NULL : (*env)->NewObjectArray(env, 0, item, NULL);
}

JNIEXPORT jstring JNICALL FN(nativeGetOption)(JNIEnv *env, jobject self, jboolean fromGsm, jint list, jint attr) {
    return empty(env);
}

JNIEXPORT jboolean JNICALL FN(nativeSetRoamingStatus)(JNIEnv *env, jobject self, jboolean roam, jint option) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(nativeSetOption)(JNIEnv *env, jobject self, jboolean fromGsm, jstring country,
                                               jstring countryCode, jstring operatorCode, jstring operatorName,
                                               jint list) {
    return JNI_TRUE;
}
