package com.drasara.fatbird.utils;

import android.content.Context;
import android.os.Handler;

/**
 * PLACEHOLDER (lead's, not to be committed): replaced by the real recorder logic.
 */
public class AudioRecordUtils {
    public AudioRecordUtils(Context context, Handler handler) {
    }

    public void startRecord(String name) {
    }

    public void pauseRecord() {
    }

    public void stopRecord() {
    }
}
