/*
 * Loads the native "sleep" library once the class is first used and declares its JNI entry points,
 * which take float arrays with a length argument.
 */
package com.drasara.fatbird.view.c;

/**
 * 睡眠监听：
 *        关于体动的算法都完成于jni
 */
public class SleepC {

    static {
        System.loadLibrary("sleep");
    }

    public native int test();
    //计算标准偏差
    public native int stdeviation(float data[], int flag[], int size);
    //根据标准偏差计算设备
    public native int stdeviationDevice(float data[], int result[], int days);
}
