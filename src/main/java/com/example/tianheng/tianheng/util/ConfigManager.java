/*
 * Singleton that loads settings into a Properties object and copies them into the static address
 * fields of api.
 */
package com.example.tianheng.tianheng.util;

import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.model.api;

import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the app's settings from assets/config.properties. "server" is the backend address, "wechat"
 * that of WeChat's sign-in service.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Properties settings = new Properties();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void load() {
        // Needs SxApp's instance, so load can run only after the application object exists.
        try (InputStream in = SxApp.getInstance().getAssets().open("config.properties")) {
            settings.load(in);
        } catch (Exception e) {
            // A missing or unreadable file is only logged; the lines below then keep the current
            // api values as defaults.
            LogUtil.d("config.properties not read: " + e);
        }
        setServer(settings.getProperty("server", api.IP_ADDRESS));
        api.WECHAT_ADDRESS = settings.getProperty("wechat", api.WECHAT_ADDRESS);
    }

    /** Points every server address at the given base, e.g. "http://127.0.0.1:18080". */
    public void setServer(String address) {
        api.IP_ADDRESS = address;
        api.IP_ADDRESS_ICON = address;
        // The icon address equals the server base, and the POI search path is appended to that
        // base.
        api.POI_SEARCH_ADDRESS = address + "/poi/search";
    }
}
