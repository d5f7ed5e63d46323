/*
 * Stand-in for the timer codec library libNewDataPassthroughTimerParse (loaded by
 * com.norvidor.datapassthroughtimerparse.ModuleTimerParse): each native method hands its call to
 * the static method of the same name of the Java stand-in stubs.device.TimerCodec.
 */
#include <jni.h>

#define PKG "Lcom/norvidor/datapassthroughtimerparse/"

static jmethodID codec(JNIEnv *env, jclass *c, const char *name, const char *sig) {
    *c = (*env)->FindClass(env, "stubs/device/TimerCodec");
    return *c ? (*env)->GetStaticMethodID(env, *c, name, sig) : NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_norvidor_datapassthroughtimerparse_ModuleTimerParse_queryAllTimerList(
        JNIEnv *env, jobject self) {
    jclass c;
    jmethodID m = codec(env, &c, "queryAllTimerList", "()[B");
    return m ? (jbyteArray) (*env)->CallStaticObjectMethod(env, c, m) : NULL;
}

JNIEXPORT jobject JNICALL Java_com_norvidor_datapassthroughtimerparse_ModuleTimerParse_parseAllTimerList(
        JNIEnv *env, jobject self, jbyteArray cmd, jint payloffset) {
    jclass c;
    jmethodID m = codec(env, &c, "parseAllTimerList", "([BI)" PKG "AllTimerListResult;");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, cmd, payloffset) : NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_norvidor_datapassthroughtimerparse_ModuleTimerParse_addTimerTask(
        JNIEnv *env, jobject self, jint group, jobject info) {
    jclass c;
    jmethodID m = codec(env, &c, "addTimerTask", "(I" PKG "TimerInfo;)[B");
    return m ? (jbyteArray) (*env)->CallStaticObjectMethod(env, c, m, group, info) : NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_norvidor_datapassthroughtimerparse_ModuleTimerParse_editTimerTask(
        JNIEnv *env, jobject self, jint group, jobject info) {
    jclass c;
    jmethodID m = codec(env, &c, "editTimerTask", "(I" PKG "TimerInfo;)[B");
    return m ? (jbyteArray) (*env)->CallStaticObjectMethod(env, c, m, group, info) : NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_norvidor_datapassthroughtimerparse_ModuleTimerParse_addPeriodTask(
        JNIEnv *env, jobject self, jobject info) {
    jclass c;
    jmethodID m = codec(env, &c, "addPeriodTask", "(" PKG "PeriodInfo;)[B");
    return m ? (jbyteArray) (*env)->CallStaticObjectMethod(env, c, m, info) : NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_norvidor_datapassthroughtimerparse_ModuleTimerParse_editPeriodTask(
        JNIEnv *env, jobject self, jobject info) {
    jclass c;
    jmethodID m = codec(env, &c, "editPeriodTask", "(" PKG "PeriodInfo;)[B");
    return m ? (jbyteArray) (*env)->CallStaticObjectMethod(env, c, m, info) : NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_norvidor_datapassthroughtimerparse_ModuleTimerParse_deleteTimerTask(
        JNIEnv *env, jobject self, jint devicetype, jint group, jint id) {
    jclass c;
    jmethodID m = codec(env, &c, "deleteTimerTask", "(III)[B");
    return m ? (jbyteArray) (*env)->CallStaticObjectMethod(env, c, m, devicetype, group, id) : NULL;
}
