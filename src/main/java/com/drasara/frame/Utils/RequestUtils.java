/*
 * Picks the HTTP method for a URL and names the methods treated as invalidating.
 */
package com.drasara.frame.Utils;

import com.drasara.fatbird.Constants;

/**
 * 请求方式：服务器接口（Constants.UrlPost）用 POST，其它地址（如微信接口）用 GET
 */
public class RequestUtils {

    public static String getMethod(String url) {
        // POST only when ClassReflection.isExistField reports true for Constants.UrlPost and url.
        return ClassReflection.isExistField(Constants.UrlPost.class, url) ? "POST" : "GET";
    }

    /**
     * 带请求体的方式
     */
    public static boolean invalidatesCache(String method) {
        // Comparison is case-sensitive, so "post" gives false.
        return method.equals("POST") || method.equals("PATCH") || method.equals("PUT")
                || method.equals("DELETE") || method.equals("MOVE");
    }
}
