package com.drasara.fatbird.app.view;

/**
 * 功能概述:　用户登录接口
 *
 */
public interface IuserLogin {
    /*用户密码错误*/
    void setPasswordError();

}
