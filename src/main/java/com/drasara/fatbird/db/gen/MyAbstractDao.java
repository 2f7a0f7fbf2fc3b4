/*
 * Raw-typed AbstractDao subclass whose two constructors only forward the config, and optionally
 * the session, to greenDAO.
 */
package com.drasara.fatbird.db.gen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;

public abstract class MyAbstractDao extends AbstractDao {

    public MyAbstractDao(DaoConfig config) {
        super(config);
    }

    public MyAbstractDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }
}
