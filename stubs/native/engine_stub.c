/*
 * Stand-in for the native game engine (libcocos2d, libcocosdenshion, libgameDSO), which cannot be had.
 * It implements every native method of com.rentevo.nexus2.Natives and org.rentevo.CCGXNative.CCGXNative:
 * void ones do nothing (NativeInitWithBufferSize prints the game size it is started with), the rest
 * answer neutral values; it never calls back into Java.
 * The build compiles it into target/native under each of the three library names.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_InitializeJNIGlobalRef(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_NativeRender(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_NativeResize(JNIEnv *env, jclass c, jint _w, jint _h) {}
JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_NativeInitDeviceInfo(JNIEnv *env, jclass c, jint _native, jint _width) {}
JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_NativeInitWithBufferSize(JNIEnv *env, jclass c, jint _w, jint _h) {
	fprintf(stderr, "engine stand-in: started with a %dx%d game buffer\n", (int) _w, (int) _h);
	fflush(stderr);
}
JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_NativeIsNexusOne(JNIEnv *env, jclass c, jboolean isNexusOne) {}
JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_NativePauseClet(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_NativeResumeClet(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_NativeAsyncTimerCallBack(JNIEnv *env, jclass c, jint timerIndex) {}
JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_NativeAsyncTimerCallBackTimeStemp(JNIEnv *env, jclass c, jint timerIndex, jint timeStemp) {}
JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_NativeResponseIAP(JNIEnv *env, jclass c, jstring productId, jint responseCode) {}
JNIEXPORT jint JNICALL Java_com_rentevo_nexus2_Natives_NativeUnLockItem(JNIEnv *env, jclass c, jint listType, jint category) { return 0; }
JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_NativeHandleInAppBiiling(JNIEnv *env, jclass c, jstring data, jint signature, jint eventCode) {}
JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_NativeDestroyClet(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_NativeNetTimeOut(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_NativeGetPlayerName(JNIEnv *env, jclass c, jstring pName) {}
JNIEXPORT jstring JNICALL Java_com_rentevo_nexus2_Natives_NativeGetPublicKey(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_SetCletStarted(JNIEnv *env, jclass c, jboolean _isStarted) {}
JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_handleCletEvent(JNIEnv *env, jclass c, jint event_code, jint arg1, jint arg2, jint obj) {}
JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_handleCletEventEx(JNIEnv *env, jclass c, jint event_code, jstring _token, jstring _cmd, jstring _description, jstring arg4, jint arg2, jlong obj, jint obj2) {}
JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_veldetixSendURLData(JNIEnv *env, jclass c, jint id) {}
JNIEXPORT void JNICALL Java_org_rentevo_CCGXNative_CCGXNative_ccgxInitializeJNI(JNIEnv *env, jclass c) {}
JNIEXPORT jboolean JNICALL Java_org_rentevo_CCGXNative_CCGXNative_ccgxCheckLoadedGameLibrary(JNIEnv *env, jclass c) { return JNI_TRUE; }
JNIEXPORT jintArray JNICALL Java_org_rentevo_CCGXNative_CCGXNative_ccgxNativeGetEGLConfiguration(JNIEnv *env, jclass c) {
    jintArray a = (*env)->NewIntArray(env, 6);
    jint v[6] = {8, 8, 8, 8, 16, 0}; /* r, g, b, a, depth, stencil */
    (*env)->SetIntArrayRegion(env, a, 0, 6, v);
    return a;
}
JNIEXPORT void JNICALL Java_org_rentevo_CCGXNative_CCGXNative_ccgxNativeOnTouchBegin(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y) {}
JNIEXPORT void JNICALL Java_org_rentevo_CCGXNative_CCGXNative_ccgxNativeOnTouchEnd(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y) {}
JNIEXPORT void JNICALL Java_org_rentevo_CCGXNative_CCGXNative_ccgxNativeOnTouchMove(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y) {}
JNIEXPORT void JNICALL Java_org_rentevo_CCGXNative_CCGXNative_ccgxNativeOnTouchCancel(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y) {}
JNIEXPORT void JNICALL Java_org_rentevo_CCGXNative_CCGXNative_ccgxNativeHandleCletEvent(JNIEnv *env, jclass c, jint iEventType, jint param1, jint param2) {}
