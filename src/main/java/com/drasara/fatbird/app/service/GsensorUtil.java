/*
 * Tracks movement through the accelerometer and logs it to a CSV file. The single instance from
 * getInstance registers a listener that adds each reading's change to gsum and appends it to the
 * file; callers read or clear gsum per interval through getGsum and stop, and pass sums to
 * SleepC's stdeviation through getSleepModel. stopAudioRecord closes the file, unregisters the
 * listener and drops the instance, so the next getInstance opens a new file.
 */
package com.drasara.fatbird.app.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.widget.Toast;

import com.drasara.fatbird.utils.DateUtil;
import com.drasara.fatbird.view.c.SleepC;
import com.drasara.frame.Utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class GsensorUtil {
    private SensorManager sensorManager;
    private SleepC snoreC2;
    private RandomAccessFile mRandomAccessFilecsv;
    float dy, dz, dx;
    float gsum = 0;

    private Context mContext;
    private String path;

    private static GsensorUtil gsensorUtil = null;

    public static GsensorUtil getInstance(Context mContext) {
        if (gsensorUtil == null) gsensorUtil = new GsensorUtil(mContext);

        return gsensorUtil;

    }

    private GsensorUtil(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        snoreC2 = new SleepC();
        try {
            snoreC2.test();
        } catch (Exception e) {
            // Any failure from SleepC.test is rethrown as NullPointerException, so construction
            // and getInstance fail rather than yield a half-built instance.
            throw new NullPointerException("SleepC 初始化异常");
        }


        //加速度传感器
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The sampling period is in microseconds: 100000 asks for about ten readings per second.
        boolean sucess = sensorManager.registerListener(listener, sensor, 100000);
        if (!sucess) {
            Toast.makeText(mContext, "Failed to register sensor", Toast.LENGTH_SHORT).show();
        }
        //记录加速度数据
        try {
            path = FileUtils.getLogFilePath(mContext, DateUtil.getCurrentDateymdhms() + "Gsensor.csv");
            mRandomAccessFilecsv = new RandomAccessFile(new File(path), "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Change is the sum of absolute differences from the previous reading; the previous
            // values start at zero, so the first event adds the whole reading, e.g. (0.1, 0.2,
            // 9.8) gives 10.1.
            float diff = Math.abs(x - dx) + Math.abs(y - dy) + Math.abs(z - dz);
            dx = x;
            dy = y;
            dz = z;
            gsum += diff;
            try {
                if (mRandomAccessFilecsv != null) mRandomAccessFilecsv.write((diff + ",").getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    public void stop() {
        Log.i("sensor:", "" + gsum);
        // Clears the running total, so the next getGsum or getSleepModel covers only readings
        // after this call.
        gsum = 0;
    }

    /**
     * Shared one-element output buffer for the single-sum getSleepModel; the array overload
     * allocates its own.
     */
    int[] result = new int[1];

    public int getSleepModel() {
        snoreC2.stdeviation(new float[]{gsum}, result, result.length);
        Log.i("Model", result[0] + "  " + gsum);
        return result[0];
    }


    public float getGsum() {
        return gsum;
    }


    public int[] getSleepModel(float[] Gsum) {

        int[] result = new int[Gsum.length];
        snoreC2.stdeviation(Gsum, result, result.length);
        return result;
    }

    /**
     * 关闭记录文件并停止监听传感器
     */
    public void stopAudioRecord() {
        if (mRandomAccessFilecsv != null) {
            try {
                mRandomAccessFilecsv.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        sensorManager.unregisterListener(listener);
        // the next recording gets a new instance
        gsensorUtil = null;
    }

    public String getPath() {
        return path;
    }
}
