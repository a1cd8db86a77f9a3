/*
 * Stand-in for the AT&T Natural Voices engine (libattjsapidt, libattjsapics,
 * libattjsapisl), which can't be had here. It is not a speech synthesizer:
 * it implements the natives of com.att.speech.synthesis.NVSynth and speaks
 * each word of the text as a tone, with the callbacks the real engine makes
 * (onStarted, onAudioData, onWordStarted, onQueueEmpty). The Maven build
 * compiles it into all three libraries.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define MAX_ENGINES 64
#define ENC_MULAW 1
#define ENC_PCM 2
#define ENC_ALAW 3
#define GENDER_MALE 2
#define GENDER_FEMALE 3
#define PAUSE_MS 50

typedef struct {
    int logLevel, port;
    char host[256];
    int encType, freq, sampleWidth;
    char name[64];
    int age, gender;
    float rate, volume;
    volatile int stopped;
} Engine;

static Engine *engines[MAX_ENGINES];

static Engine *lookup(jint h)
{
    return (h > 0 && h <= MAX_ENGINES) ? engines[h - 1] : NULL;
}

static void copyString(JNIEnv *env, jstring s, char *dst, size_t size)
{
    const char *c;
    dst[0] = 0;
    if (s == NULL || (c = (*env)->GetStringUTFChars(env, s, NULL)) == NULL)
        return;
    strncpy(dst, c, size - 1);
    dst[size - 1] = 0;
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* G.711 mu-law of a 16-bit linear sample */
static unsigned char toMulaw(int pcm)
{
    int sign = 0, exp = 7, mask = 0x4000;
    if (pcm < 0) { pcm = -pcm; sign = 0x80; }
    if (pcm > 32635) pcm = 32635;
    pcm += 0x84;
    while (exp > 0 && !(pcm & mask)) { exp--; mask >>= 1; }
    return (unsigned char)~(sign | (exp << 4) | ((pcm >> (exp + 3)) & 0x0F));
}

/* G.711 A-law of a 16-bit linear sample */
static unsigned char toAlaw(int pcm)
{
    int sign = 0x80, seg = 0, mag;
    if (pcm < 0) { pcm = -pcm; sign = 0; }
    mag = pcm >> 3;
    if (mag > 4095) mag = 4095;
    if (mag < 32)
        return (unsigned char)((sign | (mag >> 1)) ^ 0x55);
    while ((mag >> (seg + 5)) != 0) seg++;
    return (unsigned char)((sign | (seg << 4) | ((mag >> seg) & 0x0F)) ^ 0x55);
}

/* Hands ms milliseconds of a tone (silence when hz is 0) to onAudioData, in the engine's format */
static void sendAudio(JNIEnv *env, jobject self, jmethodID onAudioData, Engine *e, double ms, double hz)
{
    int n = (int)(e->freq * ms / 1000), width = (e->encType == ENC_PCM) ? e->sampleWidth / 8 : 1, i;
    double amp = (e->volume > 0) ? (e->volume < 1 ? e->volume : 1) : 0.5;
    unsigned char *buf = malloc(n * width > 0 ? n * width : 1);
    jbyteArray arr;

    for (i = 0; i < n; i++) {
        int s = (int)(32767 * amp * sin(2 * M_PI * hz * i / e->freq));
        if (e->encType == ENC_MULAW)
            buf[i] = toMulaw(s);
        else if (e->encType == ENC_ALAW)
            buf[i] = toAlaw(s);
        else if (width == 1)
            buf[i] = (unsigned char)(signed char)(s >> 8);
        else {
            buf[2 * i] = (unsigned char)(s & 0xFF);
            buf[2 * i + 1] = (unsigned char)((s >> 8) & 0xFF);
        }
    }
    arr = (*env)->NewByteArray(env, n * width);
    if (arr != NULL) {
        (*env)->SetByteArrayRegion(env, arr, 0, n * width, (jbyte *)buf);
        (*env)->CallVoidMethod(env, self, onAudioData, arr);
        (*env)->DeleteLocalRef(env, arr);
    }
    free(buf);
}

static int isWordChar(jchar c)
{
    return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '\'' || c >= 0x80;
}

JNIEXPORT jint JNICALL Java_com_att_speech_synthesis_NVSynth_ttsCreateEngine(JNIEnv *env, jobject self,
    jint logLevel, jint port, jstring host)
{
    int i;
    for (i = 0; i < MAX_ENGINES; i++) {
        if (engines[i] == NULL) {
            Engine *e = calloc(1, sizeof(Engine));
            if (e == NULL)
                return 0;
            e->logLevel = logLevel;
            e->port = port;
            copyString(env, host, e->host, sizeof(e->host));
            e->encType = ENC_PCM;
            e->freq = 8000;
            e->sampleWidth = 16;
            engines[i] = e;
            return i + 1;
        }
    }
    return 0;
}

JNIEXPORT void JNICALL Java_com_att_speech_synthesis_NVSynth_ttsDestroyEngine(JNIEnv *env, jobject self, jint h)
{
    if (lookup(h) != NULL) {
        free(engines[h - 1]);
        engines[h - 1] = NULL;
    }
}

JNIEXPORT jboolean JNICALL Java_com_att_speech_synthesis_NVSynth_ttsSetAudioFormat(JNIEnv *env, jobject self,
    jint h, jint encType, jint freq, jint sampleWidth)
{
    Engine *e = lookup(h);
    if (e == NULL || encType < ENC_MULAW || encType > ENC_ALAW)
        return JNI_FALSE;
    e->encType = encType;
    e->freq = freq;
    e->sampleWidth = sampleWidth;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_att_speech_synthesis_NVSynth_ttsSetEngineProperties(JNIEnv *env, jobject self,
    jint h, jstring name, jint age, jint gender, jfloat rate, jfloat volume)
{
    Engine *e = lookup(h);
    if (e == NULL)
        return JNI_FALSE;
    copyString(env, name, e->name, sizeof(e->name));
    e->age = age;
    e->gender = gender;
    e->rate = rate;
    e->volume = volume;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_att_speech_synthesis_NVSynth_ttsStop(JNIEnv *env, jobject self, jint h)
{
    Engine *e = lookup(h);
    if (e == NULL)
        return -1;
    e->stopped = 1;
    return 0;
}

/* Speaks synchronously: for each word a pause, its onWordStarted, then its tone; plain text (0) or JSML (1) */
JNIEXPORT jint JNICALL Java_com_att_speech_synthesis_NVSynth_ttsSpeakText(JNIEnv *env, jobject self,
    jint h, jstring text, jint textType)
{
    Engine *e = lookup(h);
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID onStarted = (*env)->GetMethodID(env, cls, "onStarted", "()V");
    jmethodID onWordStarted = (*env)->GetMethodID(env, cls, "onWordStarted", "(Ljava/lang/String;II)V");
    jmethodID onAudioData = (*env)->GetMethodID(env, cls, "onAudioData", "([B)V");
    jmethodID onQueueEmpty = (*env)->GetMethodID(env, cls, "onQueueEmpty", "()V");
    double msPerLetter, hz;
    jsize len, i = 0, start;
    jchar *s;

    if (e == NULL || text == NULL)
        return -1;
    msPerLetter = (e->rate > 0) ? 9000.0 / e->rate : 60;
    hz = (e->gender == GENDER_MALE) ? 220 : (e->gender == GENDER_FEMALE) ? 440 : 330;
    len = (*env)->GetStringLength(env, text);
    s = malloc((len + 1) * sizeof(jchar));
    (*env)->GetStringRegion(env, text, 0, len, s);
    e->stopped = 0;

    (*env)->CallVoidMethod(env, self, onStarted);
    while (i < len && !e->stopped && !(*env)->ExceptionCheck(env)) {
        if (textType == 1 && s[i] == '<') {
            while (i < len && s[i] != '>')
                i++;
            i++;
            continue;
        }
        if (!isWordChar(s[i])) {
            i++;
            continue;
        }
        start = i;
        while (i < len && isWordChar(s[i]))
            i++;

        sendAudio(env, self, onAudioData, e, PAUSE_MS, 0);
        if ((*env)->ExceptionCheck(env) || e->stopped)
            break;
        jstring word = (*env)->NewString(env, s + start, i - start);
        (*env)->CallVoidMethod(env, self, onWordStarted, word, start, i - 1);
        (*env)->DeleteLocalRef(env, word);
        if ((*env)->ExceptionCheck(env) || e->stopped)
            break;
        sendAudio(env, self, onAudioData, e, msPerLetter * (i - start), hz);
    }
    free(s);
    if (!(*env)->ExceptionCheck(env))
        (*env)->CallVoidMethod(env, self, onQueueEmpty);
    return 0;
}
