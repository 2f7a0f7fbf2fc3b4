/*
 * Keeps exactly one logged-in user record through greenDAO's AppUserDao. Saving wipes the DAO's
 * table before inserting, so reading back simply takes the first row. The raw-SQL clear goes
 * through the DatabaseHelper base, which the constructor wires to the same DAO's database.
 */
package com.drasara.fatbird.db;

import android.content.Context;

import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.MyException;
import com.drasara.fatbird.db.gen.AppUserDao;
import com.drasara.fatbird.entity.AppUser;

import java.util.List;

/*保存登录用户信息*/

public class AppUserInforDB extends DatabaseHelper {
    private AppUserDao dao = CurrentApp.daoSession.getAppUserDao();
    private Context context;

    public AppUserInforDB(Context context) {
        super(CurrentApp.daoSession.getAppUserDao());
        this.context = context;
    }

    public void clearUserInfor() {
        try {
            excutSql("DELETE FROM " + "UserInfor");   //清空登录表
        } catch (Exception e) {
            throw new MyException(Thread.currentThread().getName(), e);
        }
    }


    /*保存用户登录用户信息*/
    public void saveUserInfor(AppUser appUser) {
        // Deleting every row first is what makes the first row returned by getLoginUserInfor the
        // user saved last.
        dao.deleteAll();
        dao.insertOrReplace(appUser);
    }

    /*获取登录用户信息*/
    public AppUser getLoginUserInfor() {
        List<AppUser> list = dao.queryBuilder().list();

        // An empty table yields null, meaning no user is logged in.
        if (list != null && list.size() > 0)
            return list.get(0);

        return null;
    }
}
