/*
 * Stand-in for the device SDK library libBLNetwork (loaded by cn.com.broadlink.blnetwork.BLNetwork):
 * each native method hands its call to a static method of the Java stand-in stubs.device.Lan.
 */
#include <jni.h>

static jclass lan(JNIEnv *env) {
    return (*env)->FindClass(env, "stubs/device/Lan");
}

JNIEXPORT jstring JNICALL Java_cn_com_broadlink_blnetwork_BLNetwork_broadlink_1request_1dispatch(
        JNIEnv *env, jobject self, jstring request, jstring imei, jstring product) {
    jclass c = lan(env);
    jmethodID m = c ? (*env)->GetStaticMethodID(env, c, "requestDispatch",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;") : NULL;
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, c, m, request, imei, product) : NULL;
}

JNIEXPORT jstring JNICALL Java_cn_com_broadlink_blnetwork_BLNetwork_getServerTime(JNIEnv *env, jobject self) {
    jclass c = lan(env);
    jmethodID m = c ? (*env)->GetStaticMethodID(env, c, "getServerTime", "()Ljava/lang/String;") : NULL;
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, c, m) : NULL;
}
