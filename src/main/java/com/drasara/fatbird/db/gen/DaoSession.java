/*
 * Builds one greenDAO session over a single Database for ten DAO classes. For each it clones the
 * config from the shared map, gives the clone its own identity scope of the requested type, and
 * constructs the DAO with that config and this session. It then registers each DAO under its
 * entity class, so the base session can route generic calls by entity type. The getters hand out
 * those same DAO instances for the session's whole life.
 */
package com.drasara.fatbird.db.gen;

import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.entity.Deviceinfor;
import com.drasara.fatbird.entity.Diary;
import com.drasara.fatbird.entity.RecSnore;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.entity.RecStatistics;
import com.drasara.fatbird.entity.SnoreDetails;
import com.drasara.fatbird.entity.SnoreMinute;
import com.drasara.fatbird.entity.Statistics;
import com.drasara.fatbird.entity.TestUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned config per DAO, each carrying the identity scope set up in the constructor, so
     * these stay distinct from the map's shared entries.
     */
    private final DaoConfig statisticsDaoConfig;
    private final DaoConfig snoreDetailsDaoConfig;
    private final DaoConfig snoreMinuteDaoConfig;
    private final DaoConfig recSnoreDaoConfig;
    private final DaoConfig recSnoreMinuteDaoConfig;
    private final DaoConfig recStatisticsDaoConfig;
    private final DaoConfig diaryDaoConfig;
    private final DaoConfig appUserDaoConfig;
    private final DaoConfig deviceinforDaoConfig;
    private final DaoConfig testUserDaoConfig;

    /**
     * Each DAO is created once in the constructor and returned as-is by its getter.
     */
    private final StatisticsDao statisticsDao;
    private final SnoreDetailsDao snoreDetailsDao;
    private final SnoreMinuteDao snoreMinuteDao;
    private final RecSnoreDao recSnoreDao;
    private final RecSnoreMinuteDao recSnoreMinuteDao;
    private final RecStatisticsDao recStatisticsDao;
    private final DiaryDao diaryDao;
    private final AppUserDao appUserDao;
    private final DeviceinforDao deviceinforDao;
    private final TestUserDao testUserDao;

    /**
     * daoConfigMap must hold an entry for each of the ten DAO classes. A missing key makes get
     * return null, and the clone call then throws NullPointerException. type decides how loaded
     * entities are cached within this session.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Clone before initIdentityScope so the scope is set on this session's copy and not on the
        // shared map entry that other sessions built from the same map would also use.
        statisticsDaoConfig = daoConfigMap.get(StatisticsDao.class).clone();
        statisticsDaoConfig.initIdentityScope(type);

        snoreDetailsDaoConfig = daoConfigMap.get(SnoreDetailsDao.class).clone();
        snoreDetailsDaoConfig.initIdentityScope(type);

        snoreMinuteDaoConfig = daoConfigMap.get(SnoreMinuteDao.class).clone();
        snoreMinuteDaoConfig.initIdentityScope(type);

        recSnoreDaoConfig = daoConfigMap.get(RecSnoreDao.class).clone();
        recSnoreDaoConfig.initIdentityScope(type);

        recSnoreMinuteDaoConfig = daoConfigMap.get(RecSnoreMinuteDao.class).clone();
        recSnoreMinuteDaoConfig.initIdentityScope(type);

        recStatisticsDaoConfig = daoConfigMap.get(RecStatisticsDao.class).clone();
        recStatisticsDaoConfig.initIdentityScope(type);

        diaryDaoConfig = daoConfigMap.get(DiaryDao.class).clone();
        diaryDaoConfig.initIdentityScope(type);

        appUserDaoConfig = daoConfigMap.get(AppUserDao.class).clone();
        appUserDaoConfig.initIdentityScope(type);

        deviceinforDaoConfig = daoConfigMap.get(DeviceinforDao.class).clone();
        deviceinforDaoConfig.initIdentityScope(type);

        testUserDaoConfig = daoConfigMap.get(TestUserDao.class).clone();
        testUserDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is ready, and each receives this session as its
        // owner.
        statisticsDao = new StatisticsDao(statisticsDaoConfig, this);
        snoreDetailsDao = new SnoreDetailsDao(snoreDetailsDaoConfig, this);
        snoreMinuteDao = new SnoreMinuteDao(snoreMinuteDaoConfig, this);
        recSnoreDao = new RecSnoreDao(recSnoreDaoConfig, this);
        recSnoreMinuteDao = new RecSnoreMinuteDao(recSnoreMinuteDaoConfig, this);
        recStatisticsDao = new RecStatisticsDao(recStatisticsDaoConfig, this);
        diaryDao = new DiaryDao(diaryDaoConfig, this);
        appUserDao = new AppUserDao(appUserDaoConfig, this);
        deviceinforDao = new DeviceinforDao(deviceinforDaoConfig, this);
        testUserDao = new TestUserDao(testUserDaoConfig, this);

        // Maps entity class to DAO so the base class's generic insert, load, update and delete
        // find the right DAO for an entity object. An entity class not registered here cannot use
        // those generic calls.
        registerDao(Statistics.class, statisticsDao);
        registerDao(SnoreDetails.class, snoreDetailsDao);
        registerDao(SnoreMinute.class, snoreMinuteDao);
        registerDao(RecSnore.class, recSnoreDao);
        registerDao(RecSnoreMinute.class, recSnoreMinuteDao);
        registerDao(RecStatistics.class, recStatisticsDao);
        registerDao(Diary.class, diaryDao);
        registerDao(AppUser.class, appUserDao);
        registerDao(Deviceinfor.class, deviceinforDao);
        registerDao(TestUser.class, testUserDao);
    }

    /**
     * Returns the session's single StatisticsDao. Like every getter below, repeated calls give the
     * same instance.
     */
    public StatisticsDao getStatisticsDao() {
        return statisticsDao;
    }

    public SnoreDetailsDao getSnoreDetailsDao() {
        return snoreDetailsDao;
    }

    public SnoreMinuteDao getSnoreMinuteDao() {
        return snoreMinuteDao;
    }

    public RecSnoreDao getRecSnoreDao() {
        return recSnoreDao;
    }

    public RecSnoreMinuteDao getRecSnoreMinuteDao() {
        return recSnoreMinuteDao;
    }

    public RecStatisticsDao getRecStatisticsDao() {
        return recStatisticsDao;
    }

    public DiaryDao getDiaryDao() {
        return diaryDao;
    }

    public AppUserDao getAppUserDao() {
        return appUserDao;
    }

    public DeviceinforDao getDeviceinforDao() {
        return deviceinforDao;
    }

    public TestUserDao getTestUserDao() {
        return testUserDao;
    }
}
