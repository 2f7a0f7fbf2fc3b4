/*
 * 睡眠监听：体动算法（view/c/SleepC 的 native 方法）
 *
 * 输入为每分钟的体动量（加速度变化之和）。每分钟取前后共 SLEEP_WINDOW 分钟的标准差，
 * 与整夜标准差的平均值比较：小于一半为深睡 1，小于 1.5 倍为浅睡 2，否则为清醒 3。
 * 整夜没有体动时全部为深睡。
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

#define SLEEP_WINDOW 10
#define MODE_DEEP 1
#define MODE_LIGHT 2
#define MODE_AWAKE 3

/* 以 i 为中心的窗口内的标准差 */
static float window_deviation(const float *data, int size, int i) {
    int from = i - SLEEP_WINDOW / 2;
    int to = from + SLEEP_WINDOW;
    if (from < 0) from = 0;
    if (to > size) to = size;
    float sum = 0, sq = 0;
    int n = to - from;
    for (int k = from; k < to; k++) {
        sum += data[k];
        sq += data[k] * data[k];
    }
    float mean = sum / n;
    float var = sq / n - mean * mean;
    return var > 0 ? sqrtf(var) : 0;
}

/* 每分钟的睡眠状态写入 flag，返回深睡分钟数 */
static int classify(const float *data, jint *flag, int size) {
    if (size <= 0) return 0;
    float *dev = malloc(sizeof(float) * size);
    float total = 0;
    for (int i = 0; i < size; i++) {
        dev[i] = window_deviation(data, size, i);
        total += dev[i];
    }
    float avg = total / size;
    int deep = 0;
    for (int i = 0; i < size; i++) {
        if (avg <= 0 || dev[i] < avg * 0.5f) {
            flag[i] = MODE_DEEP;
            deep++;
        } else if (dev[i] < avg * 1.5f) {
            flag[i] = MODE_LIGHT;
        } else {
            flag[i] = MODE_AWAKE;
        }
    }
    free(dev);
    return deep;
}

JNIEXPORT jint JNICALL Java_com_drasara_fatbird_view_c_SleepC_test(JNIEnv *env, jobject obj) {
    return 0;
}

/* 计算标准偏差：data 为每分钟体动量，flag 得到每分钟的睡眠状态 */
JNIEXPORT jint JNICALL Java_com_drasara_fatbird_view_c_SleepC_stdeviation(JNIEnv *env, jobject obj,
        jfloatArray data, jintArray flag, jint size) {
    jfloat *values = (*env)->GetFloatArrayElements(env, data, NULL);
    jint *modes = (*env)->GetIntArrayElements(env, flag, NULL);
    int deep = classify(values, modes, size);
    (*env)->ReleaseFloatArrayElements(env, data, values, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, flag, modes, 0);
    return deep;
}

/* 设备数据：同上，返回睡眠得分 = 深睡 0.45 分/分钟 + 浅睡 0.15 分/分钟，最高 100 */
JNIEXPORT jint JNICALL Java_com_drasara_fatbird_view_c_SleepC_stdeviationDevice(JNIEnv *env, jobject obj,
        jfloatArray data, jintArray result, jint days) {
    jfloat *values = (*env)->GetFloatArrayElements(env, data, NULL);
    jint *modes = (*env)->GetIntArrayElements(env, result, NULL);
    classify(values, modes, days);
    float score = 0;
    for (int i = 0; i < days; i++) {
        if (modes[i] == MODE_DEEP) score += 0.45f;
        else if (modes[i] == MODE_LIGHT) score += 0.15f;
    }
    (*env)->ReleaseFloatArrayElements(env, data, values, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, result, modes, 0);
    return score > 100 ? 100 : (jint) score;
}
