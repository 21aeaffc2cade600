package com.raldalix.ad.extend.che.data;

import java.util.List;

/**
 * Data shared by the che network's requests.
 */
public class DataManager {

    /** The packages of the user's apps sent with a request; none are collected. */
    public static List<String> apps;
}
