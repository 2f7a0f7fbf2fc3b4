package com.drasara.fatbird;

import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.entity.AppUser;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;

/**
 * Starts the server replacement on a free loopback port, once per Robolectric sandbox, and points
 * the app's settings at it. Call it before anything reads Constants.
 */
public final class TestServer {
    private static AppServer server;

    public static synchronized AppServer get() {
        if (server == null) {
            try {
                server = AppServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("fatbird.server", server.baseUrl());
            System.setProperty("fatbird.wechat.api", server.baseUrl());
        }
        return server;
    }

    /**
     * Signs a phone user in as the app does after a login reply: the server's user stored in the
     * app's database and set as CurrentApp's user and key.
     */
    public static AppUser login(String phone) {
        AppServer server = get();
        server.addPhoneUser(phone);
        AppUser user = new Gson().fromJson(server.userJson(phone), AppUser.class);
        new AppUserInforDB(RuntimeEnvironment.getApplication()).saveUserInfor(user);
        CurrentApp.user = user;
        CurrentApp.KEY = user.getLoginKey();
        return user;
    }

    private TestServer() {
    }
}
