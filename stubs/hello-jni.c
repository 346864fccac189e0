/* Stand-in for the native chat engine hello-jni: hands each MyActivity.ToC call to the Java class hellojni.Engine in stubs/. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_garvilin_chat_MyActivity_ToC(JNIEnv *env, jobject activity, jstring cmd, jstring val1, jstring val2)
{
	jclass engine = (*env)->FindClass(env, "hellojni/Engine");
	if (engine == NULL)
	{
		return NULL;
	}
	jmethodID toC = (*env)->GetStaticMethodID(env, engine, "ToC", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	return (jstring) (*env)->CallStaticObjectMethod(env, engine, toC, cmd, val1, val2);
}
