/*
 * Stand-in for the Etap ad network, the server behind the ad library: a small in-process
 * replacement. It fills the placements that were set up for an app key and fails others with the
 * library's error names; it also answers the placement search, the AB test config and the GDPR
 * region check. Requests arrive on the library's loader thread.
 */
package com.briratia.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdNetwork {
    /** EU/EEA countries and the UK, where GDPR applies. */
    private static final List<String> GDPR_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
            "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB");

    private static final Map<String, Map<String, int[]>> placements = new HashMap<>();
    private static final Map<String, JSONObject> abTests = new HashMap<>();
    private static JSONObject lastRequest;
    private static int served;

    private AdNetwork() {
    }

    /**
     * Sets up a placement of the given type (EtapAdType codes, 4 for rewarded video) with that
     * many offers for the app key; videos last videoSeconds.
     */
    public static synchronized void setUp(String appKey, String placementId, int type, int offers, int videoSeconds) {
        Map<String, int[]> app = placements.get(appKey);
        if (app == null) {
            app = new LinkedHashMap<>();
            placements.put(appKey, app);
        }
        app.put(placementId, new int[]{type, offers, videoSeconds});
    }

    /**
     * Puts the app's users in an AB test with the given feature switches on.
     */
    public static synchronized void setUpAbTest(String appKey, String abId, String... switchesOn) {
        try {
            abTests.put(appKey, new JSONObject().put("ab_on", true).put("ab_id", abId)
                    .put("switches", new JSONArray(Arrays.asList(switchesOn))));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static synchronized void clear() {
        placements.clear();
        abTests.clear();
        lastRequest = null;
    }

    /** The last load request the network received, as the library sent it. */
    public static synchronized JSONObject lastRequest() {
        return lastRequest;
    }

    /**
     * Answers a load: {"ads":[{"id","title","duration"}...]} with up to ads_num offers (at least
     * one), or {"error": name of the library's AdError}.
     */
    public static synchronized JSONObject load(JSONObject request) throws JSONException {
        lastRequest = request;
        Map<String, int[]> app = placements.get(request.optString("app_key"));
        String placementId = request.optString("placement_id");
        int[] placement = app == null ? null : app.get(placementId);
        if (placement == null) {
            return new JSONObject().put("error", "ILLEGAL_PLACEMENT_ID");
        }
        if (placement[0] != request.optInt("type")) {
            return new JSONObject().put("error", "PLACEMENT_TYPE_ERROR");
        }
        if (placement[1] == 0) {
            return new JSONObject().put("error", "NO_OFFERS");
        }
        JSONArray ads = new JSONArray();
        int count = Math.min(Math.max(request.optInt("ads_num"), 1), placement[1]);
        for (int i = 0; i < count; i++) {
            served++;
            ads.put(new JSONObject().put("id", placementId + "-" + served)
                    .put("title", "Offer " + served + " of " + placementId)
                    .put("duration", placement[2]));
        }
        return new JSONObject().put("ads", ads);
    }

    /**
     * Answers a search: {"placements":[{"id","type"}...]} of the app's placements that have
     * offers, or {"error":"NO_OFFERS"}.
     */
    public static synchronized JSONObject search(String appKey) {
        try {
            JSONArray found = new JSONArray();
            Map<String, int[]> app = placements.get(appKey);
            if (app != null) {
                for (Map.Entry<String, int[]> entry : app.entrySet()) {
                    if (entry.getValue()[1] > 0) {
                        found.put(new JSONObject().put("id", entry.getKey()).put("type", entry.getValue()[0]));
                    }
                }
            }
            return found.length() == 0 ? new JSONObject().put("error", "NO_OFFERS")
                    : new JSONObject().put("placements", found);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Answers the start config: the AB test the app's users are in, or an empty object.
     */
    public static synchronized JSONObject config(String appKey) {
        JSONObject test = abTests.get(appKey);
        return test == null ? new JSONObject() : test;
    }

    public static boolean isGdprRegion(String country) {
        return country != null && GDPR_COUNTRIES.contains(country.toUpperCase());
    }
}
