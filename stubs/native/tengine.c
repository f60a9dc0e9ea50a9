/*
 * Stand-in for libsmartdialer_oem_module.so, the native caller-ID engine behind
 * com.daltedex.smartdialer.model.TEngine (its number database, yellow pages and SMS model can't be
 * had). It implements TEngine's native methods: numbers are normalized (Chinese numbering plan),
 * and attribution, yellow-page search, offline caller ID and SMS blocking answer from the data
 * files the Java side hands over, in this stand-in's own plain-text format (UTF-8, one record a
 * line, fields separated by a tab, lines starting with '#' skipped):
 *
 * PhoneNumberAttr.img (nativeInitAttr), the attribution of number blocks:
 *     <prefix> <province> <city> <area code>
 *   prefix: the start of a normalized number: "+861585710" a mobile block, "+86571" an area code,
 *   "+852" a country. The longest matching prefix wins. nativeGetAttr answers the province
 *   (ATTR_FORMAT_BASE), province and city ("浙江杭州", or "北京" where both are one; FULL), the
 *   area code (AREAMAPPING) or the city (ABRREV); nativeGetAreaCode answers the area code.
 *
 * <region>_data.img (first file of createYellowPageFile), the yellow-page entries:
 *     <id> <name> <pinyin> <numbers> <class> <keywords>
 *   pinyin: the name's syllables, space-separated ("shun feng su yun"); numbers: comma-separated,
 *   as dialled; class: the caller class ("express", "house agent", "fraud", ...); keywords: other
 *   words the entry is found by, space-separated (its categories, e.g. "快递").
 *   nativeQuery with list 1 (phone pad) finds the entries whose pinyin, or its initials, spelled on
 *   the phone pad starts with the digits, or one of whose numbers holds them; any other list finds
 *   the entries whose name, keywords or a number holds the keyword, or whose pinyin or initials
 *   start with it. Each hit is a YellowPageResult (id, name, first number, initial letter).
 *   Only the pages setScope names are searched (all open ones before any scope is set).
 *   nativeGetCallerIdResult gives the entry having the number (name, class, id);
 *   nativeShouldBlockSMS answers FRAUD (2) for a sender classed "fraud", SPAM (1) for one classed
 *   "crank", "promote sales", "house agent", "insurance", "financial products" or "headhunting",
 *   NORMAL (0) otherwise.
 * The other files handed over are not read; the members no job calls answer empty.
 * Built by the Maven build with the machine's C compiler.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define FN(name) Java_com_daltedex_smartdialer_model_TEngine_##name
#define SLOTS 1024
#define MAXLEN 64

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char numbers[SLOTS][MAXLEN]; /* normalized number of each handle */
static int next_slot = 0;
static int attr_init = 0;

#define PAGES 64
#define FIELDS 6

/* A data file read into memory, its lines cut into records of FIELDS fields (absent ones ""). */
struct table {
    char *text;
    char *(*rows)[FIELDS];
    int count;
};

static struct table attr;                 /* prefix, province, city, area code */
static struct table pages[PAGES];         /* id, name, pinyin, numbers, class, keywords */
static int open_pages[PAGES];
static int scope[PAGES];
static int scope_count = -1;              /* -1: no scope set, every open page is searched */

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


/* Reads the open file a FileInfo holds (its descriptor from where it stands, its length). */
static char *read_file(JNIEnv *env, jobject info) {
    if (info == NULL) return NULL;
    jclass cls = (*env)->GetObjectClass(env, info);
    jobject fdobj = (*env)->GetObjectField(env, info, (*env)->GetFieldID(env, cls, "fd", "Ljava/io/FileDescriptor;"));
    jlong length = (*env)->GetLongField(env, info, (*env)->GetFieldID(env, cls, "length", "J"));
    if (fdobj == NULL || length <= 0) return NULL;
    jclass fdcls = (*env)->GetObjectClass(env, fdobj);
    jfieldID field = (*env)->GetFieldID(env, fdcls, "fd", "I");
    if (field == NULL) { /* Android names the field "descriptor" */
        (*env)->ExceptionClear(env);
        field = (*env)->GetFieldID(env, fdcls, "descriptor", "I");
    }
    int fd = (*env)->GetIntField(env, fdobj, field);
    char *text = malloc((size_t) length + 1);
    size_t got = 0;
    ssize_t n;
    while (text != NULL && got < (size_t) length && (n = read(fd, text + got, (size_t) length - got)) > 0) got += (size_t) n;
    if (text != NULL) text[got] = 0;
    return text;
}

/* Cuts text into the table's records; the table owns text afterwards. */
static void parse(struct table *t, char *text) {
    int lines = 1;
    for (char *p = text; *p; p++) if (*p == '\n') lines++;
    t->text = text;
    t->rows = calloc((size_t) lines, sizeof *t->rows);
    t->count = 0;
    for (char *line = text; line != NULL && t->rows != NULL;) {
        char *next = strchr(line, '\n');
        if (next) *next++ = 0;
        size_t len = strlen(line);
        if (len && line[len - 1] == '\r') line[len - 1] = 0;
        if (*line && *line != '#') {
            char **row = t->rows[t->count++];
            for (int f = 0; f < FIELDS; f++) {
                row[f] = line;
                char *tab = line ? strchr(line, '\t') : NULL;
                if (tab) *tab = 0;
                if (!line) row[f] = "";
                line = tab ? tab + 1 : NULL;
            }
        }
        line = next;
    }
}

static void drop(struct table *t) {
    free(t->text);
    free(t->rows);
    memset(t, 0, sizeof *t);
}

static const char *number_of(int handle) {
    return handle >= 1 && handle <= SLOTS ? numbers[handle - 1] : "";
}

/* The attribution record with the longest prefix of the normalized number, or NULL. */
static char **attr_of(const char *norm) {
    char **best = NULL;
    size_t best_len = 0;
    for (int i = 0; i < attr.count; i++) {
        size_t len = strlen(attr.rows[i][0]);
        if (len > best_len && strncmp(norm, attr.rows[i][0], len) == 0) {
            best = attr.rows[i];
            best_len = len;
        }
    }
    return best;
}

static int in_scope(int page) {
    if (!open_pages[page]) return 0;
    if (scope_count < 0) return 1;
    for (int i = 0; i < scope_count; i++) if (scope[i] == page + 1) return 1;
    return 0;
}

/* The phone-pad digit of a letter, or 0. */
static char pad(char c) {
    static const char *keys = "22233344455566677778889999";
    if (c >= 'A' && c <= 'Z') c = (char) (c - 'A' + 'a');
    return c >= 'a' && c <= 'z' ? keys[c - 'a'] : 0;
}

/* The pinyin without spaces (or its initials), spelled in letters or on the phone pad. */
static void spell(const char *pinyin, int initials, int digits, char *out) {
    int n = 0, start = 1;
    for (const char *p = pinyin; *p && n < MAXLEN - 1; p++) {
        if (*p == ' ') { start = 1; continue; }
        if (!initials || start) {
            char c = *p >= 'A' && *p <= 'Z' ? (char) (*p - 'A' + 'a') : *p;
            out[n++] = digits ? (pad(c) ? pad(c) : c) : c;
        }
        start = 0;
    }
    out[n] = 0;
}

static int starts(const char *s, const char *prefix) {
    return strncmp(s, prefix, strlen(prefix)) == 0;
}

/* Whether one of the comma-separated numbers holds the digits. */
static int number_holds(const char *list, const char *query) {
    char copy[256];
    snprintf(copy, sizeof copy, "%s", list);
    for (char *num = copy; num != NULL;) {
        char *comma = strchr(num, ',');
        if (comma) *comma++ = 0;
        char digits[MAXLEN];
        int n = 0;
        for (char *p = num; *p && n < MAXLEN - 1; p++) if (*p >= '0' && *p <= '9') digits[n++] = *p;
        digits[n] = 0;
        if (n && strstr(digits, query)) return 1;
        num = comma;
    }
    return 0;
}

static int matches(char **row, const char *query, int phonepad) {
    char full[MAXLEN], initials[MAXLEN];
    spell(row[2], 0, phonepad, full);
    spell(row[2], 1, phonepad, initials);
    if ((*full && starts(full, query)) || (*initials && starts(initials, query))) return 1;
    if (strspn(query, "0123456789") == strlen(query) && number_holds(row[3], query)) return 1;
    return !phonepad && (strstr(row[1], query) || strstr(row[5], query));
}

/* The entry (in scope) having the normalized number, or NULL. */
static char **entry_of(const char *norm) {
    for (int p = 0; p < PAGES; p++) {
        if (!in_scope(p)) continue;
        for (int i = 0; i < pages[p].count; i++) {
            char copy[256];
            snprintf(copy, sizeof copy, "%s", pages[p].rows[i][3]);
            for (char *num = copy; num != NULL;) {
                char *comma = strchr(num, ',');
                if (comma) *comma++ = 0;
                char n[MAXLEN];
                normalize(num, n);
                if (*n && strcmp(n, norm) == 0) return pages[p].rows[i];
                num = comma;
            }
        }
    }
    return NULL;
}

static void first_number(const char *list, char *out) {
    snprintf(out, MAXLEN, "%s", list);
    char *comma = strchr(out, ',');
    if (comma) *comma = 0;
}

static jstring empty(JNIEnv *env) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jboolean JNICALL FN(nativeInitAttr)(JNIEnv *env, jclass cls, jobject file) {
    char *text = read_file(env, file);
    if (text == NULL) return JNI_FALSE;
    pthread_mutex_lock(&lock);
    drop(&attr);
    parse(&attr, text);
    attr_init = 1;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(nativeRegisterClass)(JNIEnv *env, jclass cls) {
}

JNIEXPORT jboolean JNICALL FN(nativeDeinitAttr)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    drop(&attr);
    attr_init = 0;
    pthread_mutex_unlock(&lock);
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
    if (keyword == NULL || result == NULL) return;
    jclass item = (*env)->FindClass(env, "com/daltedex/smartdialer/model/provider/YellowPageResult");
    jmethodID init = (*env)->GetMethodID(env, item, "<init>", "()V");
    jmethodID add = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, result), "add", "(Ljava/lang/Object;)Z");
    jfieldID id = (*env)->GetFieldID(env, item, "id", "J");
    jfieldID main = (*env)->GetFieldID(env, item, "main", "Ljava/lang/String;");
    jfieldID alt = (*env)->GetFieldID(env, item, "alt", "Ljava/lang/String;");
    jfieldID letter = (*env)->GetFieldID(env, item, "initialLetter", "I");
    const char *raw = (*env)->GetStringUTFChars(env, keyword, NULL);
    char query[MAXLEN * 4];
    snprintf(query, sizeof query, "%s", raw);
    (*env)->ReleaseStringUTFChars(env, keyword, raw);
    for (char *p = query; *p; p++) if (*p >= 'A' && *p <= 'Z') *p = (char) (*p - 'A' + 'a');
    if (!*query) return;
    pthread_mutex_lock(&lock);
    for (int p = 0; p < PAGES; p++) {
        if (!in_scope(p)) continue;
        for (int i = 0; i < pages[p].count; i++) {
            char **row = pages[p].rows[i];
            if (!matches(row, query, listId == 1)) continue;
            char number[MAXLEN];
            first_number(row[3], number);
            jobject hit = (*env)->NewObject(env, item, init);
            (*env)->SetLongField(env, hit, id, (jlong) atoll(row[0]));
            (*env)->SetObjectField(env, hit, main, (*env)->NewStringUTF(env, row[1]));
            (*env)->SetObjectField(env, hit, alt, (*env)->NewStringUTF(env, number));
            (*env)->SetIntField(env, hit, letter, pad(row[2][0]) ? row[2][0] & ~0x20 : 0);
            (*env)->CallBooleanMethod(env, result, add, hit);
            (*env)->DeleteLocalRef(env, hit);
        }
    }
    pthread_mutex_unlock(&lock);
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
    static const char *spam[] = {"crank", "promote sales", "house agent", "insurance", "financial products",
                                 "headhunting"};
    if (number == NULL) return 0;
    char norm[MAXLEN];
    const char *raw = (*env)->GetStringUTFChars(env, number, NULL);
    normalize(raw, norm);
    (*env)->ReleaseStringUTFChars(env, number, raw);
    int verdict = 0;
    pthread_mutex_lock(&lock);
    char **row = entry_of(norm);
    if (row != NULL && strcmp(row[4], "fraud") == 0) verdict = 2;
    for (size_t i = 0; row != NULL && i < sizeof spam / sizeof *spam; i++) if (strcmp(row[4], spam[i]) == 0) verdict = 1;
    pthread_mutex_unlock(&lock);
    return verdict;
}

JNIEXPORT void JNICALL FN(nativeInitSMSModel)(JNIEnv *env, jclass cls, jobject file) {
}

/* The page's id (1..PAGES), or 0 when its data can't be read or every page is open. */
JNIEXPORT jint JNICALL FN(createYellowPageFile)(JNIEnv *env, jclass cls, jobjectArray files, jint options) {
    if (files == NULL || (*env)->GetArrayLength(env, files) == 0) return 0;
    char *text = read_file(env, (*env)->GetObjectArrayElement(env, files, 0));
    if (text == NULL) return 0;
    pthread_mutex_lock(&lock);
    int id = 0;
    for (int p = 0; p < PAGES && id == 0; p++) {
        if (!open_pages[p]) {
            parse(&pages[p], text);
            open_pages[p] = 1;
            id = p + 1;
        }
    }
    pthread_mutex_unlock(&lock);
    if (id == 0) free(text);
    return id;
}

JNIEXPORT void JNICALL FN(closeYellowPageFile)(JNIEnv *env, jclass cls, jint id) {
    if (id < 1 || id > PAGES) return;
    pthread_mutex_lock(&lock);
    if (open_pages[id - 1]) drop(&pages[id - 1]);
    open_pages[id - 1] = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(setScope)(JNIEnv *env, jclass cls, jintArray ids) {
    if (ids == NULL) return;
    pthread_mutex_lock(&lock);
    scope_count = (*env)->GetArrayLength(env, ids);
    if (scope_count > PAGES) scope_count = PAGES;
    (*env)->GetIntArrayRegion(env, ids, 0, scope_count, scope);
    pthread_mutex_unlock(&lock);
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
    char out[MAXLEN * 4] = "";
    pthread_mutex_lock(&lock);
    char **row = attr_of(number_of(handle));
    if (row != NULL && fmt == 0) snprintf(out, sizeof out, "%s", row[1]);
    else if (row != NULL && fmt == 1) snprintf(out, sizeof out, "%s%s", row[1], strcmp(row[1], row[2]) ? row[2] : "");
    else if (row != NULL && fmt == 2) snprintf(out, sizeof out, "%s", row[3]);
    else if (row != NULL && fmt == 3) snprintf(out, sizeof out, "%s", *row[2] ? row[2] : row[1]);
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, out);
}

/* The area code of the number the handle stands for. */
JNIEXPORT jstring JNICALL FN(nativeGetAreaCode)(JNIEnv *env, jclass cls, jint option) {
    char out[MAXLEN] = "";
    pthread_mutex_lock(&lock);
    char **row = attr_of(number_of(option));
    if (row != NULL) snprintf(out, sizeof out, "%s", row[3]);
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jobject JNICALL FN(nativeGetCallerIdResult)(JNIEnv *env, jclass cls, jstring number) {
    if (number == NULL) return NULL;
    jclass item = (*env)->FindClass(env, "com/daltedex/smartdialer/yellowpage/callerid/YellowPageCallerIdResult");
    if (item == NULL) return NULL;
    char norm[MAXLEN];
    const char *raw = (*env)->GetStringUTFChars(env, number, NULL);
    normalize(raw, norm);
    (*env)->ReleaseStringUTFChars(env, number, raw);
    jobject found = NULL;
    pthread_mutex_lock(&lock);
    char **row = entry_of(norm);
    if (row != NULL) {
        found = (*env)->NewObject(env, item, (*env)->GetMethodID(env, item, "<init>", "()V"));
        (*env)->SetObjectField(env, found, (*env)->GetFieldID(env, item, "name", "Ljava/lang/String;"),
                               (*env)->NewStringUTF(env, row[1]));
        (*env)->SetObjectField(env, found, (*env)->GetFieldID(env, item, "classify", "Ljava/lang/String;"),
                               (*env)->NewStringUTF(env, row[4]));
        (*env)->SetLongField(env, found, (*env)->GetFieldID(env, item, "shopId", "J"), (jlong) atoll(row[0]));
    }
    pthread_mutex_unlock(&lock);
    return found;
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
