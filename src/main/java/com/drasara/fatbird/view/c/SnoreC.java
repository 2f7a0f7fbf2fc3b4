/*
 * Loads the native "snore" library once the class is first used and declares its JNI methods, most
 * of which read a float array and write their results into an output array the caller supplies.
 */
package com.drasara.fatbird.view.c;

public class SnoreC {

    static {
        System.loadLibrary("snore");
    }

    public native int test();
    public native int init(int framerate, int length);
    public native int istrigger(int low);
    public native int getSmoothd();
    public native int getSmoothx();
    public native int getNewTemplet(float data[],float newtemplet[]);
    public native int issnore(float data[],float result[]);
    public native float print(float data[]);
    public native int getSemblance(float data[],float result[], int size);
}
