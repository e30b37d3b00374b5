/*
 * Stand-in for the game's native library libcocos2dcpp: only the five native methods that
 * zombiedrive2 declares. The game's public key is not here and none is made, so getPublicKey
 * gives no usable key. The notifications log their name and argument through android.util.Log
 * under the tag cocos2dcpp.
 */
#include <jni.h>
#include <stdio.h>

static void logNotification(JNIEnv *env, const char *message) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"),
                                (*env)->NewStringUTF(env, message));
}

JNIEXPORT void JNICALL
Java_com_galvavex_zombiedrive2_zombiedrive2_purchaseCompletionNotification(JNIEnv *env, jclass cls, jint productNo) {
    char message[64];
    snprintf(message, sizeof message, "purchaseCompletionNotification %d", (int) productNo);
    logNotification(env, message);
}

JNIEXPORT void JNICALL
Java_com_galvavex_zombiedrive2_zombiedrive2_purchaseFailureNotification(JNIEnv *env, jclass cls) {
    logNotification(env, "purchaseFailureNotification");
}

JNIEXPORT void JNICALL
Java_com_galvavex_zombiedrive2_zombiedrive2_purchaseCanceledNotification(JNIEnv *env, jclass cls) {
    logNotification(env, "purchaseCanceledNotification");
}

JNIEXPORT jstring JNICALL
Java_com_galvavex_zombiedrive2_zombiedrive2_getPublicKey(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_galvavex_zombiedrive2_zombiedrive2_getDeveloperPayload(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "zombiedrive2-payload");
}
