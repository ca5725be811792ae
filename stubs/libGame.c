/* Stand-in for libGame, the native game engine: it prints each message that the game receives, one line each. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_renmetra_shared_JniBridge_nativePostGlMessage(JNIEnv *env, jclass bridge, jstring message)
{
	const char *text = (*env)->GetStringUTFChars(env, message, NULL);
	printf("libGame: %s\n", text);
	fflush(stdout);
	(*env)->ReleaseStringUTFChars(env, message, text);
}
