/*
 * Declares a nested enum URL with two constants, 登录 and 注册.
 */
package com.drasara.frame.net;

public class NetProcesName {

    public enum URL {
        登录,
        注册
    }
}
