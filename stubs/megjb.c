/* Stand-in for the native game, libmegjb.so (cocos2d-x, not served): it only hands the
 * purchase results that AppActivity gives the game to android.util.Log, tag "megjb". */
#include <jni.h>
#include <stdio.h>

static void logResult(JNIEnv *env, const char *name, jstring value)
{
    const char *text = value ? (*env)->GetStringUTFChars(env, value, NULL) : "null";
    char line[1024];
    snprintf(line, sizeof line, "%s %s", name, text);
    if (value)
        (*env)->ReleaseStringUTFChars(env, value, text);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "megjb"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_bellalio_paoku_AppActivity_OnBuySucceed(JNIEnv *env, jclass cls, jstring payItemKey)
{
    logResult(env, "OnBuySucceed", payItemKey);
}

JNIEXPORT void JNICALL Java_com_bellalio_paoku_AppActivity_OnBuyFailed(JNIEnv *env, jclass cls, jstring reason)
{
    logResult(env, "OnBuyFailed", reason);
}
