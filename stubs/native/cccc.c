/*
 * Stand-in for the app's native library liblibcccc.so (System.loadLibrary("libcccc") in MainActivity),
 * which can't be had. ABCD.getc hands back the value it was given; it decodes nothing.
 * Built by pom.xml with gcc into target/native/liblibcccc.so.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_dralevo_jiongx_ABCD_getc(JNIEnv *env, jobject self, jstring value) {
    return value;
}
