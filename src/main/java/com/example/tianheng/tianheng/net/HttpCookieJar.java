/*
 * Implements OkHttp's cookie jar with one in-memory map keyed by host name. saveFromResponse
 * merges each response's cookies into that host's list, and loadForRequest filters the list for
 * the outgoing URL. Both are synchronized on the jar, so concurrent calls never see a half-updated
 * list. Stored cookies are lost when the process ends.
 */
package com.example.tianheng.tianheng.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies the server sets, per host, in memory, and sends them back with each request.
 */
public class HttpCookieJar implements CookieJar {
    private final Map<String, List<Cookie>> store = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // A received cookie replaces a stored one with the same name; e.g. stored [a, b] plus
        // received [b', c] gives [a, b', c].
        List<Cookie> kept = new ArrayList<>();
        List<Cookie> old = store.get(url.host());
        if (old != null) {
            for (Cookie cookie : old) {
                if (!containsName(cookies, cookie.name())) {
                    kept.add(cookie);
                }
            }
        }
        kept.addAll(cookies);
        store.put(url.host(), kept);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> cookies = store.get(url.host());
        if (cookies != null) {
            long now = System.currentTimeMillis();
            for (Cookie cookie : cookies) {
                // Expired cookies are skipped but stay stored until a later response replaces them
                // by name; matches also checks the cookie's domain, path and secure flag against
                // the URL.
                if (cookie.expiresAt() > now && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    private static boolean containsName(List<Cookie> cookies, String name) {
        for (Cookie cookie : cookies) {
            if (cookie.name().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
