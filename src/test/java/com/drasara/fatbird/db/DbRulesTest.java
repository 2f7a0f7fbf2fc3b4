/*
 * Checks the rules of the local database: per-day statistics built from SnoreMinute rows, raw
 * SnoreDetails folded into minutes per device type, the recorder's nightly statistics and minute
 * aggregates, the upload flags shared by the day files and the upload services, and the upgrade of
 * a version-1 file. Rows are written through CurrentApp.daoSession or the db/ classes and read
 * back only through the db/ classes and the upload services. setUp makes user 7 the current user
 * before each test; rows owned by user 8 are used to show that other users' data is left out.
 */
package com.drasara.fatbird.db;

import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.service.Up_DevSnoreDetails;
import com.drasara.fatbird.app.service.Up_RecSnoreDeatils;
import com.drasara.fatbird.db.gen.DaoMaster;
import com.drasara.fatbird.db.gen.DaoSession;
import com.drasara.fatbird.db.gen.StatisticsDao;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.entity.RecSnore;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.entity.RecStatistics;
import com.drasara.fatbird.entity.SnoreDetails;
import com.drasara.fatbird.entity.SnoreMinute;
import com.drasara.fatbird.entity.Statistics;
import com.drasara.fatbird.utils.DateUtil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The local database rules, on rows inserted through the session's
 * DAOs as the sync and recorder code writes them, read back through the db/ classes.
 */
@RunWith(RobolectricTestRunner.class)
public class DbRulesTest {

    @Before
    public void setUp() {
        CurrentApp.user = new AppUser();
        // Samples and recorder rows are owned by 7, so rows given user 8 must be excluded from
        // results.
        CurrentApp.user.setId(7);
    }

    private static SnoreMinute minute(String time, float mode, int posture, int snores, int fail, int vox, int type) {
        SnoreMinute m = new SnoreMinute();
        m.setRecordDate("2019-09-20");
        m.setDatadate("2019-09-" + time);
        // "DD hh:mm:ss": chars 3-4 are hours and 6-7 minutes, so "20 23:45:00" gives minute 1425
        // and date "2019-09-20 23:45:00".
        m.setMinute(Integer.parseInt(time.substring(3, 5)) * 60 + Integer.parseInt(time.substring(6, 8)));
        m.setSleepMode(mode);
        m.setPosture(posture);
        m.setAnitCount(snores);
        m.setFailureCount(fail);
        m.setVoxAvg(vox);
        m.setDeviceType(type);
        return m;
    }

    @Test
    public void dayStatisticsFromMinuteRows() {
        // the notes' example night, plus a row of another device and one of another night
        CurrentApp.daoSession.getSnoreMinuteDao().insertOrReplaceInTx(Arrays.asList(
                minute("20 23:45:00", 1, 1, 3, 9, 40, 2), minute("20 23:46:00", 2, 7, 0, 0, 20, 2),
                minute("21 07:30:00", 3, 7, 2, 0, 30, 2), minute("21 07:31:00", -6, 0, 0, 0, 10, 2),
                minute("20 23:50:00", 1, 1, 5, 0, 90, 10)));
        // A row of type 2 on another night, saved through SnoreMinuteDB, must not leak into the
        // 20th.
        SnoreMinute other = minute("21 23:00:00", 1, 1, 5, 0, 90, 2);
        other.setRecordDate("2019-09-21");
        new SnoreMinuteDB().saveSnoreMinute(other);

        StatisticsDB db = new StatisticsDB();
        Statistics s = db.getStatistics("2019-09-20", 2);
        assertEquals(4, s.getSleep_time());
        assertEquals(1425, s.getStart_time());
        assertEquals(451, s.getEnd_time());
        // Snores 3 + 0 + 2 + 0 = 5 against failures 9: (5 − 9) / 5 = −0.8.
        assertEquals(-0.8f, s.getSuccess_rate(), 1e-6);
        assertEquals(0, s.getSleep_mark());
        // The type-10 row's 5 snores are left out; only type 2 counts.
        assertEquals(5, s.getSnore_count());
        assertEquals(9, s.getFail_snore());
        // (40 + 20 + 30 + 10) / 4 = 25; the mode −6 row counts here and in sleep time, though in
        // no stage.
        assertEquals(25, s.getSound_avg());
        // deep (1), shallow (2), awake (3): minutes, rolls (posture 7), snore minutes and counts
        assertEquals(Arrays.asList(1, 0, 1, 3), Arrays.asList(s.getDeep_time(), s.getDeep_roll(), s.getDeep_snore_time(), s.getDeep_snore_count()));
        assertEquals(Arrays.asList(1, 1, 0, 0), Arrays.asList(s.getShallow_time(), s.getShallow_roll(), s.getShallow_snore_time(), s.getShallow_snore_count()));
        assertEquals(Arrays.asList(1, 1, 1, 2), Arrays.asList(s.getAwake_time(), s.getAwake_roll(), s.getAwake_snore_time(), s.getAwake_snore_count()));
        // Letters A to G count minutes by posture 1 to 7: the deep minute has posture 1, giving
        // A1; the shallow and awake minutes both have posture 7, giving G1.
        assertEquals("A1/B0/C0/D0/E0/F0/G0", s.getDeepSleepPost());
        assertEquals("A0/B0/C0/D0/E0/F0/G1", s.getShallowSleepPost());
        assertEquals("A0/B0/C0/D0/E0/F0/G1", s.getAwakeSleepPost());
        // a night without rows has no statistics; negative modes make the mark
        assertNull(db.getStatistics("2019-09-22", 2));
        SnoreMinute low = minute("21 23:01:00", -30, 0, 0, 0, 0, 2);
        low.setRecordDate("2019-09-21");
        new SnoreMinuteDB().saveSnoreMinute(low);
        // The 21st now holds a mode 1 row and a mode −30 row, and reads a mark of 2.
        assertEquals(2, db.getStatistics("2019-09-21", 2).getSleep_mark());

        // saved as DataHelper saves it, read back as the day screens and the home card read it
        db.saveStatistics(s);
        Statistics empty = new Statistics();
        empty.setRecord_date("2019-09-25");
        empty.setDeviceType(2);
        // A statistics row for the 25th with no data, stored after the real one.
        db.saveStatistics(empty);
        // The newer empty row is passed over and the 20th returned.
        Statistics last = db.getSnoreLastDay(2);
        assertEquals("2019-09-20", last.getRecord_date());
        assertEquals(451, last.getEnd_time());
        assertEquals("A0/B0/C0/D0/E0/F0/G1", last.getAwakeSleepPost());
        assertEquals(1425, db.getStatisticsOfDay("2019-09-20", 2).getStart_time());
        assertNull(db.getStatisticsOfDay("2019-09-25", 2));
        // No type-10 statistics row was saved, so the result is null, not an empty row.
        assertNull(db.getSnoreLastDay(10));
        assertEquals("2019-09-20", db.getLastData(2));
    }

    private static SnoreDetails sample(int minute, int level, int posture, int sound, int gsensor, int type) {
        SnoreDetails d = new SnoreDetails();
        d.setUserid(7);
        d.setRecordDate("2019-09-20");
        d.setMinute(minute);
        // The seconds are level & 31, so samples in one minute get distinct times: 18 gives :18,
        // −1 gives :31 and 100 gives :04.
        d.setDatadate(String.format("2019-09-20 %02d:%02d:%02d", minute / 60, minute % 60, level & 31));
        d.setStopLevel(level);
        d.setPosture(posture);
        d.setSound(sound);
        d.setGsensor(gsensor);
        d.setDeviceType(type);
        // A label made of minute, level and type, which the upload checks use to tell rows apart.
        d.setCmdstr("cmd" + minute + "/" + level + "/" + type);
        return d;
    }

    private static void save(SnoreDetails... samples) {
        SnoreDetailsDB db = new SnoreDetailsDB();
        for (SnoreDetails d : samples) {
            db.saveSnoreDatetail(d);
        }
    }

    @Test
    public void rawSamplesFoldIntoMinutesPerDeviceType() {
        // Owned by user 8, so it must not add to the type-2 counts.
        SnoreDetails otherUser = sample(1425, 3, 2, 90, 9, 2);
        otherUser.setUserid(8);
        // Type 11, level −1 but with a snore byte of 6.
        SnoreDetails snoreByte = sample(1425, -1, 2, 10, 1, 11);
        snoreByte.setSnore(6);
        for (int type : new int[]{2, 10, 11}) {
            save(sample(1425, 18, 2, 10, 1, type), sample(1425, 3, 2, 20, 2, type), sample(1425, 0, 2, 30, 3, type),
                    sample(1425, -1, 2, 99, 9, type), sample(1425, 100, 2, 99, 9, type),
                    sample(1426, 12, 2, 11, 4, type), sample(1426, 0, 3, 11, 4, type));
        }
        save(otherUser, snoreByte);
        SnoreMinuteDB db = new SnoreMinuteDB();

        // type 2: -1 and 100 dropped, a failure weighs 9 per level that is a multiple of 9
        List<SnoreMinute> zhq = db.getSnoreMinuteList("2019-09-20", 2);
        assertEquals(2, zhq.size());
        SnoreMinute m = zhq.get(0);
        assertEquals(Arrays.asList(1425, 3, 2, 9, 2, 20, 3, 6), Arrays.asList(m.getMinute(), m.getTriggerCount(),
                m.getAnitCount(), m.getFailureCount(), m.getPosture(), m.getVoxAvg(), m.getGsensorMax(), m.getGsensorSum()));
        assertEquals("2019-09-20", m.getRecordDate());
        assertEquals(7L, m.getUserid());
        // postures that differ within a minute fold to 7 (a roll)
        assertEquals(Arrays.asList(1426, 2, 1, 0, 7), Arrays.asList(zhq.get(1).getMinute(), zhq.get(1).getTriggerCount(),
                zhq.get(1).getAnitCount(), zhq.get(1).getFailureCount(), zhq.get(1).getPosture()));
        // type 10: failures weigh 6; type 11 also keeps the snore-byte sample (Snore 6)
        SnoreMinute hsbl = db.getSnoreMinuteList("2019-09-20", 10).get(0);
        // The same samples under type 10: three triggers, two anti-snores, failure 6.
        assertEquals(Arrays.asList(3, 2, 6, 10), Arrays.asList(hsbl.getTriggerCount(), hsbl.getAnitCount(), hsbl.getFailureCount(), hsbl.getDeviceType()));
        // Minute 1426 with level 12 also gets failure 6 under type 10, though none under type 2.
        assertEquals(6, db.getSnoreMinuteList("2019-09-20", 10).get(1).getFailureCount());
        SnoreMinute dj = db.getSnoreMinuteList("2019-09-20", 11).get(0);
        // Four triggers: type 11 counts the snore-byte sample that type 2 would drop.
        assertEquals(Arrays.asList(4, 2, 6), Arrays.asList(dj.getTriggerCount(), dj.getAnitCount(), dj.getFailureCount()));
        // A type with no samples gives null, not an empty list.
        assertNull(db.getSnoreMinuteList("2019-09-20", 5));

        // saved back as DataHelper.saveMinuteDate does, then read by the day screens in time order
        db.deleteLastMinute("2019-09-20", 2);
        zhq.get(0).setSleepMode(2);
        db.saveSnoreMinuteList(zhq);
        List<SnoreMinute> day = db.getRecordDateData("2019-09-20", 2);
        assertEquals(2, day.size());
        assertEquals(2f, day.get(0).getSleepMode(), 0);
        assertEquals(7, day.get(1).getPosture());
        // The folded gsensor max survives the save and the reload.
        assertEquals(3, day.get(0).getGsensorMax());
    }

    private static RecSnoreMinute recMinute(int i, int snores, int sound, int sleepType) {
        RecSnoreMinute m = new RecSnoreMinute();
        long time = DateUtil.YYYYMMDDhhmmssToDate("2019-09-20 23:00:00") + i * 60000L;
        // The data time moves on one minute per index from 23:00 on the 20th, so it passes
        // midnight at i = 60.
        m.setDataDate(DateUtil.toDateYYYYMMDDhhmmss(new java.util.Date(time)));
        m.setRecDate("2019-09-20");
        // Wraps at 1440: i = 60 gives 0; i = 1440 gives 1380 on the next day.
        m.setMinute((1380 + i) % 1440);
        m.setSnoreCount(snores);
        m.setSoundAvg(sound);
        m.setSleepState(sleepType);
        m.setUserid(7);
        return m;
    }

    @Test
    public void nightStatisticsOfTheRecorder() {
        RecSnoreMinuteDB minutes = new RecSnoreMinuteDB();
        // 120 minutes from 23:00: 100 deep, 20 light; snores 2 x 50 dB and 1 x 40 dB
        for (int i = 0; i < 120; i++) {
            // Snores: 2 at 50 dB at i = 5 and 1 at 40 dB at i = 70; state 1 for the first 100
            // minutes, 2 for the last 20.
            minutes.saveSnoreDetail(recMinute(i, i == 5 ? 2 : i == 70 ? 1 : 0, i == 5 ? 50 : i == 70 ? 40 : 10, i < 100 ? 1 : 2));
        }
        // a later short night (under an hour) and an earlier one outside the range
        for (int i = 0; i < 30; i++) {
            // Starts one day later at 23:00, 30 minutes with state 3, one snore each at 30.
            RecSnoreMinute m = recMinute(1440 + i, 1, 30, 3);
            m.setRecDate("2019-09-21");
            minutes.saveSnoreDetail(m);
        }
        RecSnoreMinute before = recMinute(0, 1, 30, 1);
        // The 19th is before the queried date, so it must not appear.
        before.setRecDate("2019-09-19");
        minutes.saveSnoreDetail(before);

        RecStatisticsDB db = new RecStatisticsDB();
        List<RecStatistics> nights = db.getStatistics("2019-09-20");
        // The query from the 20th returns that night and the 21st, oldest first.
        assertEquals(2, nights.size());
        RecStatistics night = nights.get(0);
        assertEquals("2019-09-20", night.getRecord_date());
        assertEquals(120, night.getSleep_time());
        assertEquals(70, night.getSph()); // (2*50 + 1*40) / (120/60)
        assertEquals(48, night.getSleep_mark()); // 100*0.45 + 20*0.15
        // The end minute is (1380 + 119) % 1440 = 59; three snores over two minutes, loudest 50.
        assertEquals(Arrays.asList(1380, 59, 3, 2, 50), Arrays.asList(night.getStart_time(), night.getEnd_time(),
                night.getSnore_count(), night.getSnore_time(), night.getSound_max()));
        assertEquals(1800, nights.get(1).getSph()); // (30*1*30) / (30/60.0), half an hour
        assertEquals(Arrays.asList(1380, 1409), Arrays.asList(nights.get(1).getStart_time(), nights.get(1).getEnd_time()));

        // saved as the record service saves it; the card shows the last night of an hour or more
        db.saveStatistics(nights);
        // Saving the same nights again must not add a date: the count stays 2.
        db.saveStatistics(db.getStatistics("2019-09-20"));
        assertEquals(2, db.getAllRecordDate().size());
        // The 21st is newer but lasts only 30 minutes, so the 20th is returned.
        assertEquals("2019-09-20", db.getSnoreLastDay().getRecord_date());
        assertEquals(70, db.getStatistics1("2019-09-20").getSph());
    }

    private static RecSnore recSample(String time, int minute, int snore, float sound) {
        // The varied arguments are time, minute, snore and sound; the last argument is the user id
        // 7.
        return new RecSnore(null, time, minute, 0, 0, 0, snore, 0, sound, 0, 7);
    }

    @Test
    public void recorderMinuteAggregateShiftsTheDateBack12Hours() {
        RecSnoreDB db = new RecSnoreDB();
        // Three samples in minute 190 at 03:10 on the 21st: snores 1, 1, 0 and sounds 30, 40, 50.
        db.saveSnoreDetail(recSample("2019-09-21 03:10:00", 190, 1, 30));
        db.saveSnoreDetail(recSample("2019-09-21 03:10:20", 190, 1, 40));
        db.saveSnoreDetail(recSample("2019-09-21 03:10:40", 190, 0, 50));
        db.saveSnoreDetail(recSample("2019-09-21 13:00:00", 780, 1, 20));
        db.saveSnoreDetail(recSample("2019-09-22 03:10:00", 190, 1, 90));

        RecSnoreMinute m = db.getRecSnoreMinute(DateUtil.toDate("2019-09-21"), 190);
        // 03:10 on the 21st moved back 12 hours falls on the 20th.
        assertEquals("2019-09-20", m.getRecDate());
        assertEquals(2, m.getSnoreCount());
        // Snores 1 + 1 + 0 = 2; sound (30 + 40 + 50) / 3 = 40, the zero-snore sample included.
        assertEquals(40, m.getSoundAvg());
        assertEquals("2019-09-21", m.getDataDate().substring(0, 10));
        // 13:00 moved back 12 hours is still the 21st.
        assertEquals("2019-09-21", db.getRecSnoreMinute(DateUtil.toDate("2019-09-21"), 780).getRecDate());
        // No sample in minute 191 gives null.
        assertNull(db.getRecSnoreMinute(DateUtil.toDate("2019-09-21"), 191));
    }

    @Test
    public void uploadFlags() {
        SnoreDetails a = sample(1425, 3, 2, 10, 1, 2);
        a.setProid(5);
        // Type 10, on the same date as a.
        SnoreDetails b = sample(1426, 3, 2, 10, 1, 10);
        b.setProid(5);
        SnoreDetails c = sample(1427, 3, 2, 10, 1, 2);
        c.setRecordDate("2019-09-21");
        c.setProid(5);
        // All three carry product id 5, which the batch below keeps.
        save(a, b, c);
        SnoreDetailsDB details = new SnoreDetailsDB();
        // the day files: dates still to upload per type; one day's upload marks every type
        assertEquals(Arrays.asList("2019-09-20", "2019-09-21"), details.getUploadDate(2));
        assertEquals(Arrays.asList("cmd1425/3/2"), details.getUploadData("2019-09-20", 2));
        // Marks the 20th for every type, so b (type 10) is marked along with a.
        details.updateAudioOfDay("2019-09-20");
        assertEquals(Arrays.asList("2019-09-21"), details.getUploadDate(2));
        // b was the only type-10 row, so nothing is left and the result is null, not an empty
        // list.
        assertNull(details.getUploadDate(10));

        // the detail rows (same flag): a batch comes back as entities, its id range is marked sent
        Up_DevSnoreDetails dev = new Up_DevSnoreDetails(RuntimeEnvironment.getApplication());
        // a and b already carry the flag from the day mark, so only c comes back.
        List<SnoreDetails> batch = dev.getNoUpdateData();
        assertEquals(1, batch.size());
        assertEquals("2019-09-21", batch.get(0).getRecordDate());
        assertEquals(5, batch.get(0).getProid());
        assertEquals("cmd1427/3/2", batch.get(0).getCmdstr());
        assertEquals(c.getId(), batch.get(0).getId());
        // Marks the batch's id range sent, which also clears c from the day files.
        dev.complete();
        assertNull(dev.getNoUpdateData());
        assertNull(details.getUploadDate(2));

        // the recorder's samples (current user only) and minutes
        RecSnoreDB rec = new RecSnoreDB();
        rec.saveSnoreDetail(recSample("2019-09-21 03:10:00", 190, 1, 30));
        rec.saveSnoreDetail(recSample("2019-09-21 03:11:00", 191, 1, 30));
        RecSnore stranger = recSample("2019-09-21 03:12:00", 192, 1, 30);
        stranger.setUserid(8);
        rec.saveSnoreDetail(stranger);
        Up_RecSnoreDeatils recUp = new Up_RecSnoreDeatils(RuntimeEnvironment.getApplication());
        // The user-8 sample is left out; the two others come back in minute order.
        List<RecSnore> recBatch = recUp.getNoUpdateData();
        assertEquals(2, recBatch.size());
        assertEquals(191, recBatch.get(1).getMinute());
        recUp.complete();
        assertNull(recUp.getNoUpdateData());

        RecSnoreMinuteDB minutes = new RecSnoreMinuteDB();
        minutes.saveSnoreDetail(recMinute(0, 1, 30, 1));
        minutes.saveSnoreDetail(recMinute(1, 0, 30, 1));
        // With both rows pending, 50 returns both.
        List<RecSnoreMinute> pending = minutes.getUploadData(50);
        assertEquals(2, pending.size());
        // Marks the range from the first id to the second, covering both rows; unlike the other
        // queries, nothing left gives an empty list.
        minutes.updateUploadState(pending.get(0).getId(), pending.get(1).getId());
        assertEquals(0, minutes.getUploadData(50).size());
    }

    @Test
    public void upgradeFromVersion1KeepsTheStoredNights() {
        // a version-1 database file: only the statistics table, holding one night
        Context app = RuntimeEnvironment.getApplication();
        // Removes any file from earlier runs so the version-1 file is built from scratch.
        app.deleteDatabase("snorecircle.db");
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("snorecircle.db"), null);
        // Only the statistics table, with no other tables, as in a version-1 file.
        StatisticsDao.createTable(new StandardDatabase(v1), false);
        Statistics night = new Statistics();
        night.setRecord_date("2019-09-20");
        night.setDeviceType(2);
        night.setSleep_time(451);
        new DaoMaster(v1).newSession().getStatisticsDao().insert(night);
        // Version 1 is what makes the open below run the upgrade path.
        v1.setVersion(1);
        v1.close();

        // opened as the app opens it at start: the night is kept, the newer tables are there
        DaoSession session = DBHelper.getDaoSession(app);
        List<Statistics> nights = session.getStatisticsDao().loadAll();
        assertEquals(1, nights.size());
        assertEquals("2019-09-20", nights.get(0).getRecord_date());
        assertEquals(451, nights.get(0).getSleep_time());
        // Counting would throw if the recorder statistics table were absent, so 0 shows the
        // upgrade created it empty.
        assertEquals(0, session.getRecStatisticsDao().count());
    }
}
