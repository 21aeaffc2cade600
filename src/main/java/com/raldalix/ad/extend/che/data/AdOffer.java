package com.raldalix.ad.extend.che.data;

import android.content.Context;
import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One offer of the ad server: an app to advertise with its texts, icon and creatives. An offer
 * is cached as the JSON of toJson, which the constructor reads back.
 */
public class AdOffer {

    public static class icon {
        public String url;
        public String key;
        /** The local file of the image. */
        public String path;
        public String width;
        public String height;
        public Bitmap bitmap;

        icon(JSONObject j) {
            url = j.optString("url");
            key = j.optString("key");
            path = j.optString("path");
            width = j.optString("width");
            height = j.optString("height");
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("url", url).put("key", key).put("path", path)
                    .put("width", width).put("height", height);
        }
    }

    public static class AdCreative extends icon {
        /** "img", "video" or "gif". */
        public String type;
        /** Position code 0-9 of the creative in its frame. */
        public String position;

        AdCreative(JSONObject j) {
            super(j);
            type = j.optString("type");
            position = j.optString("position");
        }

        @Override
        JSONObject toJson() throws JSONException {
            return super.toJson().put("type", type).put("position", position);
        }
    }

    public String offerId;
    public String name;
    public String title;
    public String description;
    public String packageName;
    /** Close button code 0-4. */
    public String closePosition;
    /** 2 once shown. */
    public int state;
    /** The view that shows the offer, such as "img" or "ban". */
    public String style;
    /** The server's name of the ad type. */
    public String adType;
    public icon icon;
    public List<AdCreative> creatives = new ArrayList<>();
    /** The server's name of the type of the helper that read this offer. */
    private final String helperType;

    public AdOffer(JSONObject j, String adType) {
        offerId = j.optString("offerId");
        name = j.optString("name");
        title = j.optString("title");
        description = j.optString("description");
        packageName = j.optString("packageName");
        closePosition = j.optString("closePosition");
        state = j.optInt("state");
        style = j.optString("style");
        helperType = toAdType(adType);
        this.adType = j.optString("adtype", helperType);
        JSONObject i = j.optJSONObject("icon");
        if (i != null) {
            icon = new icon(i);
        }
        JSONArray c = j.optJSONArray("creatives");
        for (int k = 0; c != null && k < c.length(); k++) {
            creatives.add(new AdCreative(c.optJSONObject(k)));
        }
    }

    /** The server's name of an ad type of the SDK. */
    public static String toAdType(String adType) {
        return "interest".equals(adType) ? "interstitial" : adType;
    }

    public JSONObject toJson() throws JSONException {
        JSONArray c = new JSONArray();
        for (AdCreative creative : creatives) {
            c.put(creative.toJson());
        }
        return new JSONObject().put("offerId", offerId).put("name", name).put("title", title)
                .put("description", description).put("packageName", packageName)
                .put("closePosition", closePosition).put("state", state).put("style", style)
                .put("adtype", adType).put("icon", icon == null ? null : icon.toJson()).put("creatives", c);
    }

    /**
     * Gives the icon and each creative its key and local file, then loads the files when the
     * offer is of the reading helper's type (only those are handed out): the listener hears each
     * saved path, on the main thread, also of a file already on disk. Creative keys hold "creative_".
     */
    public void loadImages(Context context, AdImageHelper.ImageLoadListener listener) {
        boolean download = helperType.equalsIgnoreCase(adType);
        if (icon != null) {
            load(context, icon, "icon_" + offerId, download, listener);
        }
        for (int k = 0; k < creatives.size(); k++) {
            load(context, creatives.get(k), "creative_" + offerId + "_" + k, download, listener);
        }
    }

    private static void load(Context context, icon image, String key, boolean download,
                             AdImageHelper.ImageLoadListener listener) {
        image.key = key;
        image.path = AdImageHelper.getFile(context, key).getPath();
        if (download) {
            AdImageHelper.load(context, image.url, key, listener);
        }
    }
}
