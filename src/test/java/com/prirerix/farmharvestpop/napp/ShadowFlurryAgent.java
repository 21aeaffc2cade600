/*
 * Replaces FlurryAgent.logEvent with a recorder, so tests can read each event Flurry would have
 * received from the shared events list.
 */
package com.prirerix.farmharvestpop.napp;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the events handed to Flurry, as "name {params}"; cleared by GameTest. */
@Implements(FlurryAgent.class)
public class ShadowFlurryAgent {

    public static final List<String> events = new ArrayList<>();

    @Implementation
    protected static FlurryEventRecordStatus logEvent(String eventId, Map<String, String> parameters) {
        // The TreeMap sorts the parameters by key, so the recorded text is stable, such as
        // "{source=native, type=chestnut, url=...}" in AnalyticsTest.
        events.add(eventId + " " + new TreeMap<>(parameters));
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }
}
