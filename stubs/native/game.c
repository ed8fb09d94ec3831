/*
 * Stand-in for the Cocos2d-x game engine's native library "game", which is not in this
 * repository. Each native method of NuanNuanAndroid only logs its name and arguments through
 * android.util.Log under the tag "GameEngine", so what the engine receives can be seen.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) Java_com_alnelia_huanzhuang_NuanNuanAndroid_##name

static void say(JNIEnv *env, const char *line)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i",
			"(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "GameEngine"),
			(*env)->NewStringUTF(env, line));
}

static void say_int(JNIEnv *env, const char *name, const char *args, int value)
{
	char line[128];
	snprintf(line, sizeof line, "%s(%s%d)", name, args, value);
	say(env, line);
}

JNIEXPORT void JNICALL FN(onBuyItemOver)(JNIEnv *env, jclass cls) { say(env, "onBuyItemOver()"); }
JNIEXPORT void JNICALL FN(closeMore)(JNIEnv *env, jclass cls) { say(env, "closeMore()"); }
JNIEXPORT void JNICALL FN(buyMMFail)(JNIEnv *env, jclass cls) { say(env, "buyMMFail()"); }
JNIEXPORT void JNICALL FN(SPShowSucc)(JNIEnv *env, jclass cls) { say(env, "SPShowSucc()"); }

JNIEXPORT void JNICALL FN(onBuyItemOver2)(JNIEnv *env, jclass cls, jint code)
{
	say_int(env, "onBuyItemOver2", "", code);
}

JNIEXPORT void JNICALL FN(getChanelID)(JNIEnv *env, jclass cls, jint id)
{
	say_int(env, "getChanelID", "", id);
}

JNIEXPORT void JNICALL FN(onJFQConsumeOver)(JNIEnv *env, jobject obj, jint count)
{
	say_int(env, "onJFQConsumeOver", "", count);
}

JNIEXPORT void JNICALL FN(setLottery)(JNIEnv *env, jclass cls, jboolean on)
{
	say(env, on ? "setLottery(true)" : "setLottery(false)");
}

JNIEXPORT void JNICALL FN(statementAndMoregame)(JNIEnv *env, jclass cls, jint b, jint amg, jint cmg)
{
	char args[64];
	snprintf(args, sizeof args, "%d,%d,", b, amg);
	say_int(env, "statementAndMoregame", args, cmg);
}

JNIEXPORT void JNICALL FN(sendContent)(JNIEnv *env, jclass cls, jstring str)
{
	const char *text = str ? (*env)->GetStringUTFChars(env, str, NULL) : "null";
	char *line = malloc(strlen(text) + 16);
	sprintf(line, "sendContent(%s)", text);
	say(env, line);
	free(line);
	if (str)
		(*env)->ReleaseStringUTFChars(env, str, text);
}
