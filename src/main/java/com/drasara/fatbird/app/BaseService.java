/*
 * Service base class that adds a short toast helper on top of NetWorkService.
 */
package com.drasara.fatbird.app;

import android.widget.Toast;

import com.drasara.frame.net.NetWorkService;

/**
 * Service 基类：网络请求（NetWorkService）加提示
 */
public class BaseService extends NetWorkService {

    public void showText(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }
}
