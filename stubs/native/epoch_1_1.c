/*
 * Stand-in for the cashier's native signer libepoch_1_1 (qunar.sdk.pay.utils.Epoch.es), whose
 * library is not in the tree. Built with gcc by the Maven build into target/native. It is not the
 * real signer: it returns a plain FNV-1a 64-bit digest of the sign data as 16 hex digits, which
 * the stand-in pay server does not check.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL Java_qunar_sdk_pay_utils_Epoch_es(JNIEnv *env, jclass cls, jstring data)
{
    unsigned long long h = 1469598103934665603ULL;
    char out[17];
    (void) cls;
    if (data != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, data, NULL);
        const unsigned char *p;
        if (s == NULL) {
            return NULL;
        }
        for (p = (const unsigned char *) s; *p; p++) {
            h = (h ^ *p) * 1099511628211ULL;
        }
        (*env)->ReleaseStringUTFChars(env, data, s);
    }
    snprintf(out, sizeof out, "%016llx", h);
    return (*env)->NewStringUTF(env, out);
}
