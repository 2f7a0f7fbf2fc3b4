/*
 * Abstract counterpart of NetRequstImpl with the same two request overloads, plus a file upload
 * that takes a local path and a result class.
 */
package com.drasara.frame.net;

import java.lang.reflect.Type;
import java.util.HashMap;

public abstract class NetRequestBase {
    public abstract void request(final String url, final Class<?> cla, final HashMap<String,String>  parment, final boolean isCatch, Object parment2);
    public abstract void request(final String url, final Type type, final HashMap<String,String>  parment, final boolean isCatch, Object parment2);
    public  abstract void uploadFile(final String url, final Class cla, final String filePath, Object parment2);
}
