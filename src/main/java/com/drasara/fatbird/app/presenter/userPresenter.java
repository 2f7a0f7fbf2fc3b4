/*
 * Bridges a login screen to the user model: login requests go to a usermodel built from the given
 * context, and each network result coming back is handed unchanged to the listener supplied at
 * construction.
 */
package com.drasara.fatbird.app.presenter;

import android.content.Context;

import com.drasara.fatbird.app.model.Iusermodel;
import com.drasara.fatbird.app.model.usermodel;
import com.drasara.frame.net.NetResponseImpl;
import com.drasara.frame.net.ResultData;

public class userPresenter extends BasePresenter implements NetResponseImpl {
    NetResponseImpl iuserlogin;
    Iusermodel iusermodel;
    public userPresenter(Context context,NetResponseImpl iuserlogin) {
        this.iuserlogin=iuserlogin;
        iusermodel=new usermodel(context);
    }

    /**
     * 登录
     * @param username
     * @param password
     */
    public void login(String username,String password){
        // Passes this presenter as the callback, so the model's result arrives in setData or
        // setDataCatch below.
        iusermodel.login(username,password,this);
    }
    @Override
    public void setData(ResultData resultData) {
        iuserlogin.setData(resultData);
    }

    @Override
    public void setDataCatch(ResultData resultData) {
        iuserlogin.setDataCatch(resultData);
    }
}
