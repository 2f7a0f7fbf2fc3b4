/*
 * Records microphone audio on a background thread and, for each 0.1 s frame, writes the samples to
 * a WAV file and analyses their loudness for snore events. startRecord first calls stopRecord, so
 * each new segment finishes the previous one. stopRecord joins the thread, closes any open sound
 * event, flushes the last partial envelope second, patches the WAV header and saves the minute
 * record. The analysis fields are written by the record thread and read only after that join.
 * background and last carry over between segments.
 */
package com.drasara.fatbird.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.service.GsensorUtil;
import com.drasara.fatbird.db.RecSnoreDB;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.entity.RecSnore;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.entity.Sensor;
import com.drasara.frame.Utils.FileUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

/**
 * 录音：麦克风单声道 16 位 PCM，11025Hz，在自己的线程里读。
 * 每次 startRecord 开一段（一分钟），写成一个 WAV 文件（录音目录下，文件名为 name.wav），
 * stopRecord 时存该分钟的 RecSnoreMinute（包络为每秒的最大采样幅度，逗号分隔）。
 * 打鼾检测：每 0.1 秒一帧算分贝，比背景高 10dB（且不低于 40dB）的连续帧为一次声音，
 * 持续 0.3~3 秒的记为一次打鼾，存一条 RecSnore。每帧的音量以 Sensor 事件发出。
 */
public class AudioRecordUtils {
    private static final String TAG = "AudioRecordUtils";
    /**
     * 11025 Hz, so FRAME is 11025 / 10 = 1102 samples by integer division.
     */
    private static final int SAMPLE_RATE = 44100 / 4;
    private static final int FRAME = SAMPLE_RATE / 10;// 一帧 0.1 秒的采样数
    private static final int FRAMES_SECOND = 10;
    private static final int SNORE_MIN = 3, SNORE_MAX = 30;// 打鼾的帧数范围
    /**
     * A frame is loud when its dB exceeds the larger of background + 10 and 40. Background 25
     * gives a threshold of 40, and background 45 gives 55.
     */
    private static final int THRESHOLD = 10, MIN_DB = 40;

    private Context mContext;
    private AudioRecord audioRecord;
    private Thread recordThread;
    private volatile boolean isRecording, isPause;
    private RandomAccessFile wavFile;
    private long dataSize;
    private String fileName;
    private Calendar startTime;

    // 帧
    private double frameSum;
    private int frameCount, framePeak, frameCross;
    private short last;
    // 背景分贝，跨分钟保留
    private float background = -1;
    // 该分钟
    private int frames, snoreCount, triggerCount;
    private float dbSum, snoreDb, secondMax;
    private StringBuilder envelope;
    // 当前这次声音
    private boolean loud;
    private int eventFrames, eventPeak, eventCross;
    private float eventDb;

    /**
     * handler 是调用者的分钟节拍，这里不往里发消息
     */
    public AudioRecordUtils(Context context, Handler handler) {
        mContext = context;
    }

    /**
     * 开始一段录音，name 为文件名（不含扩展名）
     */
    public void startRecord(String name) {
        // Finishes any running segment before state is reset. With no thread running, it returns
        // at once.
        stopRecord();
        fileName = name + ".wav";
        startTime = Calendar.getInstance();
        frames = snoreCount = triggerCount = 0;
        dbSum = snoreDb = secondMax = 0;
        frameSum = frameCount = framePeak = frameCross = 0;
        envelope = new StringBuilder();
        loud = false;
        dataSize = 0;
        try {
            wavFile = new RandomAccessFile(new File(FileUtils.getAudioPath(mContext), fileName), "rw");
            wavFile.setLength(0);
            wavFile.write(new byte[44]);// 文件头，结束时写入
        } catch (IOException e) {
            // If the open fails, wavFile is still null from the last closeFile. If a later step
            // fails, the opened file is closed. Either way recording and analysis go on without
            // writing, and the minute is still saved.
            e.printStackTrace();
            if (wavFile != null) {
                closeWav();
            }
            wavFile = null;
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, FRAME * 2) * 2);
        audioRecord.startRecording();
        isPause = false;
        isRecording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, TAG);
        recordThread.start();
    }

    /**
     * 暂停：读到的数据不再写入和分析
     */
    public void pauseRecord() {
        // While paused the loop keeps reading the mic but drops the data. isPause is cleared only
        // by startRecord.
        isPause = true;
    }

    /**
     * 停止这一段：停线程，写完文件，存该分钟的数据
     */
    public void stopRecord() {
        if (recordThread == null) {
            return;
        }
        isRecording = false;
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        recordThread = null;
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        endEvent();
        // Adds the last partial second. For example, 605 frames give 60 full values plus one for
        // the last 5 frames, and an exact multiple of 10 was already added in endFrame.
        if (frames % FRAMES_SECOND != 0) {
            addEnvelope();
        }
        closeFile();
        saveMinute();
    }

    private void record() {
        short[] buffer = new short[FRAME];
        byte[] bytes = new byte[FRAME * 2];
        while (isRecording) {
            int n = audioRecord.read(buffer, 0, buffer.length);
            if (n < 0) {
                break;
            }
            if (n == 0 || isPause) {
                continue;
            }
            for (int i = 0; i < n; i++) {
                // little-endian
                bytes[i * 2] = (byte) buffer[i];
                bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
                analyse(buffer[i]);
            }
            try {
                if (wavFile != null) {
                    wavFile.write(bytes, 0, n * 2);
                    dataSize += n * 2;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void analyse(short s) {
        frameSum += s * s;
        framePeak = Math.max(framePeak, Math.abs(s));
        // A crossing is a sign change from the previous sample, with zero counted as non-negative.
        // Because last is not reset, the first sample of a frame is compared with the previous
        // frame.
        if ((s < 0) != (last < 0)) {
            frameCross++;
        }
        last = s;
        if (++frameCount == FRAME) {
            endFrame();
        }
    }

    private void endFrame() {
        // RMS of the frame in dB: RMS 100 gives 40 dB, and RMS 1000 gives 60 dB.
        float db = getDb(Math.sqrt(frameSum / frameCount));
        Sensor sensor = new Sensor();
        sensor.setValue((int) db);
        EventBus.getDefault().post(sensor);

        frames++;
        dbSum += db;
        secondMax = Math.max(secondMax, framePeak);
        if (frames % FRAMES_SECOND == 0) {
            addEnvelope();
        }
        if (background < 0) {
            background = db;
        }
        // With background 30 the threshold is max(40, 40) = 40, so a 45 dB frame is loud.
        if (db > Math.max(background + THRESHOLD, MIN_DB)) {
            if (!loud) {
                loud = true;
                eventFrames = eventPeak = eventCross = 0;
                eventDb = 0;
            }
            eventFrames++;
            eventDb += db;
            eventPeak = Math.max(eventPeak, framePeak);
            eventCross += frameCross;
        } else {
            endEvent();
        }
        // 背景慢慢跟随，时间常数约 5 秒，持续的噪音过一会儿就成为背景
        background += (db - background) * 0.02f;
        frameSum = 0;
        frameCount = framePeak = frameCross = 0;
    }

    /**
     * 一次声音结束：计一次触发，时长在打鼾范围内的存为一次打鼾
     */
    private void endEvent() {
        if (!loud) {
            return;
        }
        loud = false;
        triggerCount++;
        // Only runs of 3 to 30 frames are saved. A 2-frame or 31-frame run still counted as a
        // trigger above.
        if (eventFrames < SNORE_MIN || eventFrames > SNORE_MAX) {
            return;
        }
        snoreCount++;
        snoreDb += eventDb / eventFrames;
        RecSnore snore = new RecSnore();
        snore.setSnoreDate(DateUtil.toDateYYYYMMDDhhmmss(startTime.getTime()));
        snore.setMinute(getMinute());
        // Two crossings per cycle and eventFrames / 10 seconds give Hz = crossings / 2 / seconds,
        // truncated. 600 crossings over 5 frames gives 6000 / 2 / 5 = 600.
        snore.setHz(eventCross * FRAMES_SECOND / 2 / eventFrames);// 过零次数估算的频率
        snore.setPeak(eventPeak);
        snore.setIssnore(1);
        snore.setSound(eventDb / eventFrames);
        snore.setPackSize(eventFrames);
        snore.setUserid(CurrentApp.user.getId());
        new RecSnoreDB().saveSnoreDetail(snore);
    }

    private void addEnvelope() {
        if (envelope.length() > 0) {
            envelope.append(",");
        }
        envelope.append((int) secondMax);
        secondMax = 0;
    }

    private void closeFile() {
        if (wavFile == null) {
            return;
        }
        try {
            // The 44-byte PCM header holds the RIFF size (36 + data bytes), format 1, one channel,
            // 11025 Hz, byte rate 22050, block align 2, 16 bits, and the data size. A full minute
            // is 1323000 data bytes, for a RIFF size of 1323036.
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt((int) (36 + dataSize)).put("WAVE".getBytes())
                    .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt((int) dataSize);
            wavFile.seek(0);
            wavFile.write(header.array());
            wavFile.close();
        } catch (IOException e) {
            e.printStackTrace();
            closeWav();
        }
        wavFile = null;
    }

    private void closeWav() {
        try {
            wavFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 该分钟：日期按开始时间减 12 小时，分贝为打鼾的平均分贝（没有打鼾时为整分钟的平均），
     * 文件路径相对录音目录
     */
    private void saveMinute() {
        Calendar recDate = (Calendar) startTime.clone();
        // Files the minute under its night: a start at 02:30 on the 15th is dated the 14th, while
        // 13:00 stays on the 15th. The clone keeps startTime unchanged.
        recDate.add(Calendar.HOUR_OF_DAY, -12);
        RecSnoreMinute minute = new RecSnoreMinute();
        minute.setRecDate(DateUtil.toDateYYYYMMDD(recDate.getTime()));
        minute.setDataDate(DateUtil.toDateYYYYMMDDhhmmss(startTime.getTime()));
        minute.setMinute(getMinute());
        minute.setSnoreCount(snoreCount);
        // Uses the mean of snore averages if there were any snores, otherwise the frame average,
        // otherwise 0. Snores at 55 and 65 dB give 60.
        minute.setSoundAvg((int) (snoreCount > 0 ? snoreDb / snoreCount : frames > 0 ? dbSum / frames : 0));
        minute.setFilePath(fileName);
        minute.setFileFlag(1);
        minute.setUserid(CurrentApp.user.getId());
        minute.setEnvelope(envelope.toString());
        minute.setTriggerCount(triggerCount);
        minute.setGsensor(GsensorUtil.getInstance(mContext).getGsum());
        new RecSnoreMinuteDB().saveSnoreDetail(minute);
    }

    private int getMinute() {
        // Minutes since midnight of the start: 23:45 gives 1425.
        return startTime.get(Calendar.HOUR_OF_DAY) * 60 + startTime.get(Calendar.MINUTE);
    }

    /**
     * 分贝：20lg(均方根)，16 位满幅约 90dB
     */
    private static float getDb(double rms) {
        // RMS below 1 returns 0 rather than a negative or infinite log.
        return rms < 1 ? 0 : (float) (20 * Math.log10(rms));
    }
}
