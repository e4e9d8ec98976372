/*
 * Stand-in for the native streaming library cloudgame_arm (libcloudgame_arm.so), the game-server
 * client and renderer behind GameActivity's and GameManager's native methods. It opens no
 * connection: startGame reads GlobalInfo and runs its own thread that reports the client's status
 * through MsgFromC, then streams small media buffers to onVideoDecode/onAudioPlay (and FrameCache
 * when the app decodes in software) about 30 times a second until stopGame. getDetecMsg reports
 * figures it keeps: "F:<fps> L:<ms> DL:<KB/s> DLU:KB/s BR:<kbit/s> IN:<input events>
 * PAD:<user>,<buttons>,<L2>,<R2>,<LX>,<LY>,<RX>,<RY> KEY:<code>,<pressed> M:<x>,<y>" (the last
 * pad, key and mouse input taken). Callbacks missing on the caller's class (GameManager has none)
 * are skipped.
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *        -o target/native/libcloudgame_arm.so stubs/native/cloudgame_arm.c -lpthread
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define GA(name) Java_com_lorranex_cloudgame_GameActivity_##name
#define GM(name) Java_com_lorranex_cloudgame_GameManager_##name

static JavaVM *jvm;
static pthread_mutex_t control = PTHREAD_MUTEX_INITIALIZER; /* startGame / stopGame */
static pthread_mutex_t figures = PTHREAD_MUTEX_INITIALIZER; /* counters below */
static pthread_t worker;
static int running;
static volatile int stop_flag;
static jobject caller; /* global ref to the object startGame was called on */

/* read from GlobalInfo by startGame */
static char gs_ip[64], login_token[128];
static int gs_tcp_port, gs_udp_port, game_id, use_mediacodec;

/* stored settings: initClient (GameActivity: client type, mediacodec, ffmpeg; GameManager: url,
 * game id, url type), initRender, setVolume, resetVideoBitrate, switchAVC, setVideoWindow */
static char init_text[256];
static int init_a, init_b, render_w, render_h, bitrate, avc_video = 1, avc_audio = 1, avc_cursor;
static int window[4];
static float volume = 1.0f;

/* statistics */
static long long start_ms, bytes;
static long frames, audio_buffers, last_call_ms, pad_events, key_events, mouse_clicks, mouse_moves;
static int last_pad[8], last_key[2], last_mouse[2];

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* sleeps ms in short steps; 0 once stopGame asked the thread to stop */
static int pause_ms(int ms) {
    for (; ms > 0 && !stop_flag; ms -= 5) usleep(5000);
    return !stop_flag;
}

static void clear_exception(JNIEnv *env, int describe) {
    if ((*env)->ExceptionCheck(env)) {
        if (describe) (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static jmethodID method(JNIEnv *env, jclass cls, const char *name, const char *sig) {
    jmethodID id = (*env)->GetMethodID(env, cls, name, sig);
    clear_exception(env, 0);
    return id;
}

static void send_msg(JNIEnv *env, jmethodID msg, int major, int minor, const char *text) {
    if (msg == NULL) return;
    jstring s = (*env)->NewStringUTF(env, text);
    (*env)->CallVoidMethod(env, caller, msg, major, minor, s);
    clear_exception(env, 1);
    (*env)->DeleteLocalRef(env, s);
}

/* hands one buffer to the callback (if any); returns how long the call took in ms */
static long hand_over(JNIEnv *env, jmethodID cb, const jbyte *data, int len) {
    long long t = now_ms();
    if (cb != NULL) {
        jbyteArray a = (*env)->NewByteArray(env, len);
        (*env)->SetByteArrayRegion(env, a, 0, len, data);
        (*env)->CallVoidMethod(env, caller, cb, a);
        clear_exception(env, 1);
        (*env)->DeleteLocalRef(env, a);
    }
    return (long)(now_ms() - t);
}

static void *stream(void *unused) {
    JNIEnv *env;
    jbyte video[64], audio[1764]; /* audio: 10 ms of 44.1 kHz 16-bit stereo silence */
    JavaVMAttachArgs attach = {JNI_VERSION_1_6, "cloudgame_arm", NULL};
    (void)unused;
    if ((*jvm)->AttachCurrentThread(jvm, (void **)&env, &attach) != JNI_OK) return NULL;
    jclass cls = (*env)->GetObjectClass(env, caller);
    jmethodID msg = method(env, cls, "MsgFromC", "(IILjava/lang/String;)V");
    jmethodID on_video = method(env, cls, "onVideoDecode", "([B)V");
    jmethodID on_audio = method(env, cls, "onAudioPlay", "([B)V");
    jmethodID cache = method(env, cls, "FrameCache", "(Z)I");

    if (gs_ip[0] == 0 || gs_tcp_port <= 0) {
        send_msg(env, msg, 0x1, 0x41, gs_ip); /* connecting to the game server failed */
        goto out;
    }
    send_msg(env, msg, 0x1, 0x40, gs_ip); /* connected to the game server */
    if (!pause_ms(30)) goto out;
    if (login_token[0] == 0) {
        send_msg(env, msg, 0x4, 0x21, "3"); /* login refused: invalid login */
        goto out;
    }
    send_msg(env, msg, 0x3, 0x81, "1"); /* logged in: connecting cloud data */
    if (!pause_ms(30)) goto out;
    send_msg(env, msg, 0x3, 0x81, "7"); /* getting game data */
    if (!pause_ms(30)) goto out;
    send_msg(env, msg, 0x3, 0x81, "8"); /* game running */

    memset(audio, 0, sizeof audio);
    for (int i = 0; pause_ms(33); i++) {
        memset(video, 0, sizeof video);
        video[3] = 1;                         /* Annex B start code 00 00 00 01 */
        video[4] = i == 0 ? 0x65 : 0x41;      /* IDR slice first, then non-IDR slices */
        video[5] = (jbyte)i;
        long took = avc_video ? hand_over(env, on_video, video, sizeof video) : 0;
        if (avc_video && !use_mediacodec && cache != NULL) { /* software path: queued, then shown */
            (*env)->CallIntMethod(env, caller, cache, JNI_TRUE);
            clear_exception(env, 1);
            (*env)->CallIntMethod(env, caller, cache, JNI_FALSE);
            clear_exception(env, 1);
        }
        if (avc_audio) hand_over(env, on_audio, audio, sizeof audio);
        pthread_mutex_lock(&figures);
        if (avc_video) { frames++; bytes += sizeof video; last_call_ms = took; }
        if (avc_audio) { audio_buffers++; bytes += sizeof audio; }
        pthread_mutex_unlock(&figures);
    }
out:
    (*env)->DeleteLocalRef(env, cls);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

static void read_string(JNIEnv *env, jobject info, jclass c, const char *name, char *out, size_t n) {
    jfieldID f = (*env)->GetFieldID(env, c, name, "Ljava/lang/String;");
    jstring s = f ? (jstring)(*env)->GetObjectField(env, info, f) : NULL;
    clear_exception(env, 0);
    out[0] = 0;
    if (s == NULL) return;
    const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
    if (utf != NULL) {
        snprintf(out, n, "%s", utf);
        (*env)->ReleaseStringUTFChars(env, s, utf);
    }
    (*env)->DeleteLocalRef(env, s);
}

static int read_int(JNIEnv *env, jobject info, jclass c, const char *name) {
    jfieldID f = (*env)->GetFieldID(env, c, name, "I");
    clear_exception(env, 0);
    return f ? (*env)->GetIntField(env, info, f) : 0;
}

static jint stop_game(JNIEnv *env) {
    pthread_mutex_lock(&control);
    if (running) {
        stop_flag = 1;
        pthread_join(worker, NULL);
        running = 0;
    }
    if (caller != NULL) {
        (*env)->DeleteGlobalRef(env, caller);
        caller = NULL;
    }
    pthread_mutex_unlock(&control);
    return 0;
}

static jint start_game(JNIEnv *env, jobject self, jobject info) {
    if (info == NULL) return -1;
    stop_game(env); /* a new session replaces a running one */
    jclass c = (*env)->GetObjectClass(env, info);
    read_string(env, info, c, "gs_ip", gs_ip, sizeof gs_ip);
    read_string(env, info, c, "login_token", login_token, sizeof login_token);
    gs_tcp_port = read_int(env, info, c, "gs_tcp_port");
    gs_udp_port = read_int(env, info, c, "gs_udp_port");
    game_id = read_int(env, info, c, "game_id");
    bitrate = read_int(env, info, c, "video_bitrate");
    jfieldID f = (*env)->GetFieldID(env, c, "use_mediacodec", "Z");
    clear_exception(env, 0);
    use_mediacodec = f ? (*env)->GetBooleanField(env, info, f) : 0;
    (*env)->DeleteLocalRef(env, c);

    pthread_mutex_lock(&control);
    pthread_mutex_lock(&figures);
    start_ms = now_ms();
    bytes = frames = audio_buffers = last_call_ms = 0;
    memset(last_pad, 0, sizeof last_pad);
    memset(last_key, 0, sizeof last_key);
    memset(last_mouse, 0, sizeof last_mouse);
    pthread_mutex_unlock(&figures);
    (*env)->GetJavaVM(env, &jvm);
    caller = (*env)->NewGlobalRef(env, self);
    stop_flag = 0;
    running = pthread_create(&worker, NULL, stream, NULL) == 0;
    pthread_mutex_unlock(&control);
    fprintf(stderr, "cloudgame_arm stand-in: game %d, gs %s tcp %d udp %d, started %d\n",
            game_id, gs_ip, gs_tcp_port, gs_udp_port, running);
    return running ? 0 : -2;
}

static jstring detec_msg(JNIEnv *env) {
    char text[320];
    pthread_mutex_lock(&figures);
    long long ms = start_ms ? now_ms() - start_ms : 0;
    long long fps = ms > 0 ? frames * 1000LL / ms : 0;
    long long dl10 = ms > 0 ? bytes * 10000LL / 1024 / ms : 0; /* KB/s, tenths */
    long long kbps = ms > 0 ? bytes * 8 / ms : 0;              /* bytes*8 per ms = kbit/s */
    snprintf(text, sizeof text, "F:%lld L:%ld DL:%lld.%lld DLU:KB/s BR:%lld IN:%ld PAD:%d,%d,%d,%d,%d,%d,%d,%d KEY:%d,%d M:%d,%d",
             fps, last_call_ms, dl10 / 10, dl10 % 10, kbps, pad_events + key_events + mouse_clicks + mouse_moves,
             last_pad[0], last_pad[1], last_pad[2], last_pad[3], last_pad[4], last_pad[5], last_pad[6], last_pad[7],
             last_key[0], last_key[1], last_mouse[0], last_mouse[1]);
    pthread_mutex_unlock(&figures);
    return (*env)->NewStringUTF(env, text);
}

/* counts one input call and keeps its n values in last */
static void count(long *counter, int *last, int n, const int *values) {
    pthread_mutex_lock(&figures);
    (*counter)++;
    if (n > 0) memcpy(last, values, n * sizeof(int));
    pthread_mutex_unlock(&figures);
}

static jint init_client(JNIEnv *env, jstring text, jint a, jint b) {
    const char *utf = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    snprintf(init_text, sizeof init_text, "%s", utf ? utf : "");
    if (utf) (*env)->ReleaseStringUTFChars(env, text, utf);
    init_a = a;
    init_b = b;
    return 0;
}

static int unbox(JNIEnv *env, jobject b, int keep) { /* null Boolean keeps the old value */
    if (b == NULL) return keep;
    jclass c = (*env)->GetObjectClass(env, b);
    jmethodID m = method(env, c, "booleanValue", "()Z");
    int v = m ? (*env)->CallBooleanMethod(env, b, m) : keep;
    clear_exception(env, 1);
    (*env)->DeleteLocalRef(env, c);
    return v;
}

static void set_window(int a, int b, int c, int d) { window[0] = a; window[1] = b; window[2] = c; window[3] = d; }

/* GameActivity */
JNIEXPORT void JNICALL GA(setVolume)(JNIEnv *e, jobject o, jfloat v) { volume = v; }
JNIEXPORT jint JNICALL GA(initClient)(JNIEnv *e, jobject o, jstring t, jint mc, jint ff) { return init_client(e, t, mc, ff); }
JNIEXPORT void JNICALL GA(initRender)(JNIEnv *e, jobject o, jobject s, jint w, jint h) { render_w = w; render_h = h; }
JNIEXPORT jint JNICALL GA(startGame)(JNIEnv *e, jobject o, jobject info) { return start_game(e, o, info); }
JNIEXPORT jint JNICALL GA(stopGame)(JNIEnv *e, jobject o) { return stop_game(e); }
JNIEXPORT jstring JNICALL GA(getDetecMsg)(JNIEnv *e, jobject o) { return detec_msg(e); }
JNIEXPORT jint JNICALL GA(resetVideoBitrate)(JNIEnv *e, jobject o, jint b) { bitrate = b; return 0; }
JNIEXPORT void JNICALL GA(switchAVC)(JNIEnv *e, jobject o, jboolean v, jboolean a, jboolean c) { avc_video = v; avc_audio = a; avc_cursor = c; }
JNIEXPORT void JNICALL GA(setVideoWindow)(JNIEnv *e, jobject o, jint x, jint y, jint w, jint h) { set_window(x, y, w, h); }
JNIEXPORT void JNICALL GA(onMouseClick)(JNIEnv *e, jobject o, jint x, jint y, jint b, jint p) { int v[] = {x, y}; count(&mouse_clicks, last_mouse, 2, v); }
JNIEXPORT void JNICALL GA(onMouseMove)(JNIEnv *e, jobject o, jint x, jint y) { int v[] = {x, y}; count(&mouse_moves, last_mouse, 2, v); }
JNIEXPORT void JNICALL GA(onGamePadEvent)(JNIEnv *e, jobject o, jint u, jint b, jint l2, jint r2, jint lx, jint ly, jint rx, jint ry) {
    int v[] = {u, b, l2, r2, lx, ly, rx, ry};
    count(&pad_events, last_pad, 8, v);
}
JNIEXPORT void JNICALL GA(onKeyEvent)(JNIEnv *e, jobject o, jint k, jint p) { int v[] = {k, p}; count(&key_events, last_key, 2, v); }

/* GameManager */
JNIEXPORT jint JNICALL GM(initClient)(JNIEnv *e, jobject o, jstring url, jint id, jint type) { return init_client(e, url, id, type); }
JNIEXPORT jint JNICALL GM(startGame)(JNIEnv *e, jobject o, jobject info) { return start_game(e, o, info); }
JNIEXPORT jstring JNICALL GM(getDetecMsg)(JNIEnv *e, jobject o) { return detec_msg(e); }
JNIEXPORT jint JNICALL GM(stopGame)(JNIEnv *e, jobject o) { return stop_game(e); }
JNIEXPORT void JNICALL GM(onKeyEvent)(JNIEnv *e, jobject o, jint v, jint a) { int k[] = {v, a}; count(&key_events, last_key, 2, k); }
JNIEXPORT void JNICALL GM(onGamePadEvent)(JNIEnv *e, jobject o, jint v, jint lx, jint ly, jint rx, jint ry, jint lt, jint rt, jint i) {
    int p[] = {i, v, lt, rt, lx, ly, rx, ry};
    count(&pad_events, last_pad, 8, p);
}
JNIEXPORT void JNICALL GM(onMouseClick)(JNIEnv *e, jobject o, jint x, jint y, jint t, jint a) { int v[] = {x, y}; count(&mouse_clicks, last_mouse, 2, v); }
JNIEXPORT void JNICALL GM(onMouseMove)(JNIEnv *e, jobject o, jint dx, jint dy) { int v[] = {dx, dy}; count(&mouse_moves, last_mouse, 2, v); }
JNIEXPORT void JNICALL GM(initRender)(JNIEnv *e, jobject o, jobject s, jint w, jint h) { render_w = w; render_h = h; }
JNIEXPORT void JNICALL GM(setVolume)(JNIEnv *e, jobject o, jfloat v) { volume = v; }
JNIEXPORT jint JNICALL GM(resetVideoBitrate)(JNIEnv *e, jobject o, jint b) { bitrate = b; return 0; }
JNIEXPORT void JNICALL GM(switchAVC)(JNIEnv *e, jobject o, jobject v, jobject a, jobject c) {
    avc_video = unbox(e, v, avc_video); avc_audio = unbox(e, a, avc_audio); avc_cursor = unbox(e, c, avc_cursor);
}
JNIEXPORT void JNICALL GM(setVideoWindow)(JNIEnv *e, jobject o, jint w, jint h, jint x, jint y) { set_window(x, y, w, h); }
