// Stand-in for the Umeng analytics SDK (an analytics service): records pages locally, sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME
    }

    private static EScenarioType scenarioType = EScenarioType.E_UM_NORMAL;
    private static String currentPage;

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static void onPageStart(String page) {
        currentPage = page;
    }

    public static void onPageEnd(String page) {
        currentPage = null;
    }

    public static void onProfileSignOff() {
    }
}
