package com.StatisticsSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The analytics SDK that InfectAnalyticsImpl finds by reflection, recording what it is given. */
public class AliUtil {

    public static final List<String> calls = new ArrayList<>();

    static void sendAnalyticsSingleCalculate(String sdk, String event, String value) {
        calls.add(sdk + " " + event + " " + value);
    }

    static void sendAnalyticsCalculate(String sdk, Map<String, String> params) {
        calls.add(sdk + " " + new TreeMap<>(params));
    }
}
