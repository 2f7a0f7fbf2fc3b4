/*
 * Request contract implemented by NetRequest: one overload parses into an object of a class, the
 * other into a list of a type.
 */
package com.drasara.frame.net;

import java.lang.reflect.Type;
import java.util.HashMap;

public interface NetRequstImpl {
    void request(final String url, final Class<?> cla, final HashMap<String,String>  parment, final boolean isCatch, Object parment2);
    void request(final String url, final Type type, final HashMap<String,String>  parment, final boolean isCatch, Object parment2);

}
