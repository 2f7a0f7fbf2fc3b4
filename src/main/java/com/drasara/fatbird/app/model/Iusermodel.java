/*
 * Login contract: credentials go in, and the result comes back through the given callback.
 */
package com.drasara.fatbird.app.model;

import com.drasara.frame.net.NetResponseImpl;

public interface Iusermodel {
    void login(String name, String pwd, NetResponseImpl callbacks);
}
