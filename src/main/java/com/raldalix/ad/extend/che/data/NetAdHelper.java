/*
 * Fetches ad offers from a server, stores each offer as one JSON entry in this ad type's cache,
 * and hands a ready offer to the registered listener. A request runs through NetRequestAysncTask,
 * which calls back here for the URL, the request body and the parsing of the reply. onSuccess
 * saves the offers and starts their image loads, and the first creative image reported loaded
 * picks a cached offer to announce. When nothing new is ready, onError and loadNextAd fall back to
 * any cached offer of this type whose app isn't installed, shown or not. The requesting and
 * imageLoading flags, shared by these callbacks, keep one request in flight and one
 * image-triggered announcement per answer.
 */
package com.raldalix.ad.extend.che.data;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import com.raldalix.ad.AdService;
import com.raldalix.ad.AdServiceHelper;
import com.raldalix.ad.extend.che.utils.AppUtil;
import com.raldalix.ad.extend.che.utils.UUIDS;
import com.raldalix.analytics.sdk.AnalyticsManager;
import com.raldalix.util.ACache;
import com.raldalix.util.DisplayUtil;
import com.raldalix.util.NetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络广告帮助类,负责广告请求和缓存以及图片等素材加载
 */

public class NetAdHelper implements AdImageHelper.ImageLoadListener, NetRequestAysncTask.DataNotify {

    /**
     * 获取到返回什么数据，老的，新的
     */
    private static final int STATE_OFFER = 1;
    /**
     * Passed to onAdReady when the offer was picked after a creative image finished loading;
     * STATE_OFFER (1) marks an offer taken straight from the cache.
     */
    private static final int STATE_IMAGE = 2;


    /**
     * 广告数据监听
     */
    public interface DataNotify {
        /**
         * state is STATE_OFFER or STATE_IMAGE, telling how the offer was found.
         */
        void onAdReady(String slotId, AdOffer offer, int state);

        /**
         * code is a NetRequestAysncTask state code, such as STATE_ERROR.
         */
        void onAdFailed(String slotId, int code, String error);
    }

    /**
     * Lifetime in seconds given to every saved offer entry: 1800 s is 30 minutes.
     */
    private static final int CACHE_TTL_SECONDS = 1800;
    private DataNotify listener;
    private Context context = null;
    //是否在加载状态
    private boolean imageLoading = false;
    //是否在请求状态
    private boolean requesting = false;
    /**
     * Stays null until getCache opens it, so all access goes through getCache.
     */
    private ACache cache = null;
    private String adType;
    /**
     * Last slot passed to requestAd or loadNextAd; onImageLoaded reports to this slot because
     * image notices carry no slot.
     */
    private String slotId;

    public NetAdHelper(Context context, String adType) {
        this.context = context;
        this.adType = adType;


        // Opens this ad type's cache up front; later calls reuse the same instance.
        getCache();
    }

    /**
     * 注册监听
     *
     * @param listener 监听
     */
    public void setDataNotify(DataNotify listener) {
        this.listener = listener;
    }

    /**
     * 请求广告数据
     *
     * @param slotId 广告id
     */
    public void requestAd(final String slotId) {
        this.slotId = slotId;
        // Set to true so image notices arriving before this request's answer trigger nothing;
        // onSuccess clears it for the new answer.
        imageLoading = true;
        requestAds(slotId, "");
    }

    /**
     * 尝试获取另一个广告,先取缓存内新的offer,如果没有,请求服务器并取旧的offer
     */
    public void loadNextAd(final String slotId, final String offerId) {

        AnalyticsManager.sendCustomEvent("", "new", "load_next");
        this.slotId = slotId;
        //首先获取新的缓存
        AdOffer romOffer = getRomCacheOffer();
        // No unshown offer with a cached creative: start a server request (skipped if one is
        // already running) and meanwhile serve an old cached offer so the caller gets an answer
        // now.
        if (romOffer == null) {
            //无新的缓存，获取服务器广告
            AnalyticsManager.sendCustomEvent("", "new", "not_ad");
            requestAds(slotId, offerId);
            //无新的，获取老的
            romOffer = getOldCacheOffer();
            if (romOffer == null) {
                AnalyticsManager.sendCustomEvent("", "old", "not_ad");
            } else {
                AnalyticsManager.sendCustomEvent("", "old", romOffer.offerId);
            }
        } else {
            AnalyticsManager.sendCustomEvent("", "new", romOffer.offerId);
        }
        // When nothing is found here, this call tells the listener nothing; the answer comes later
        // from the request in flight, through onImageLoaded or onError.
        if (romOffer != null && listener != null) {
            listener.onAdReady(slotId, romOffer, STATE_OFFER);
            return;
        }
    }

    /**
     * Marks a cached offer as shown (state 2) and writes it back with CACHE_TTL_SECONDS again;
     * getRomCacheOffer skips shown offers and clearExpired deletes them before the next save.
     */
    public void showOffer(String offerId) {
        AdOffer offer = getCachedOffer(offerId);
        if (offer != null) {
            offer.state = 2;
            try {
                JSONObject j = offer.toJson();
                saveOffer(offerId, j);
                AdServiceHelper.Console(1000, "toShow "+offerId);
            } catch (JSONException e) {
                // An offer that cannot be serialized is dropped from the cache instead of being
                // left unmarked, so it cannot be picked again as new.
                getCache().remove(offerId);
            }
        }
    }

    /**
     * 请求广告
     */
    private void requestAds(String slotId, String offerId) {
        // Only one request at a time; the flag is cleared in onSuccess and onError, one of which
        // the task calls when it finishes.
        if (!requesting) {
            NetRequestAysncTask task = new NetRequestAysncTask(context, slotId, offerId, adType);
            task.setDataNotify(this);
            // Each request gets a new cached thread pool as its executor.
            task.executeOnExecutor(Executors.newCachedThreadPool());
            requesting = true;
        }
    }

    /**
     * 从缓存获取广告
     *
     * @param offerId 广告id
     * @return adoffer
     */
    private AdOffer getCachedOffer(final String offerId) {
        AdOffer offer;
        JSONObject j = getCache().getAsJSONObject(offerId);
        // An entry without adtype, or whose adtype differs (ignoring case) from
        // AdOffer.toAdType(adType), counts as absent.
        if (j != null && !j.isNull("adtype")) {
            String cachedAdtype = j.optString("adtype");
            if (!cachedAdtype.equalsIgnoreCase(AdOffer.toAdType(adType))) {
                return null;
            }
            offer = new AdOffer(j, adType);
            // The offer is returned only if it has an offer id.
            if (offer != null && !TextUtils.isEmpty(offer.offerId))
            {
                return offer;
            }
        }
        return null;
    }

    /**
     * 从缓存中筛选一条未展示且素材已缓存的广告
     *
     * @return 广告
     */
    private AdOffer getRomCacheOffer() {
        AnalyticsManager.sendCustomEvent("", "new", "opt");
        AdOffer romAd = null;
        ACache cache = getCache();
        File[] list = cache.getRomObjectList();
        if (list == null || list.length < 1) {
            return null;
        }
        // This first pass picks nothing: it only sends a has_offer event when it meets an entry of
        // another ad type, and stops there.
        for (File file : list) {
            try {
                String objJs = cache.getAsStringFromFile(file);
                if (objJs == null) {
                    continue;
                }

                if (objJs.startsWith("{") && objJs.endsWith("}")) {

                    JSONObject j = new JSONObject(objJs);
                    if(j == null){
                        continue;
                    }
                    if (j.isNull("adtype")) {
                        continue;
                    }
                    String cachedAdtype = j.optString("adtype");
                    if (cachedAdtype.equalsIgnoreCase(AdOffer.toAdType(adType))) {

                    }else{
                        AnalyticsManager.sendCustomEvent("", "new", "has_offer");
                        break;
                    }

                }
            } catch (JSONException e) {
                AnalyticsManager.errorEvent("error", "NetAdHelper|opt", e);
            }
        }
        // Second pass, in the cache's file order: the first unshown offer of this type (entries
        // without adtype are accepted too) whose creative file exists and whose package is not
        // installed wins.
        for (File file : list) {
            try {
                String objJs = cache.getAsStringFromFile(file);
                if (objJs == null) {
                    continue;
                }

                if (objJs.startsWith("{") && objJs.endsWith("}")) {
                    JSONObject j = new JSONObject(objJs);
                    if (j != null && !j.isNull("adtype")) {
                        String cachedAdtype = j.optString("adtype");
                        if (!cachedAdtype.equalsIgnoreCase(AdOffer.toAdType(adType))) {
                            continue;
                        }
                    }

                    AdOffer offer = new AdOffer(j, adType);
                    if (offer != null && !TextUtils.isEmpty(offer.offerId) && offer.state != 2) {

                        if (isCreativeCached(offer))
                        {
                            AdServiceHelper.Console(1000, "romad cache opt "+" "+ offer.offerId);
                            if (!AppUtil.isInstalled(this.context, offer.packageName))
                            {
                                romAd = offer;
                                break;
                            }
                            else
                            {
                                // An offer whose app is already installed is marked shown, so
                                // later scans skip it and clearExpired deletes it.
                                this.showOffer(offer.offerId);
                            }
                        }

                    }
                }
            } catch (JSONException e) {
                // A malformed entry is skipped and the scan goes on.
                AnalyticsManager.sendCustomEvent("error", "NetAdHelper|opt", e.toString());
            }

        }
        return romAd;
    }

    /**
     * 在新的获取不到的情况下,尝试获取旧的
     *
     * @return Offer
     */
    private AdOffer getOldCacheOffer() {
        ACache cache = getCache();
        File[] list = cache.getRomObjectList();
        if (list == null || list.length < 1) {
            return null;
        }
        // Starts at a random index and wraps around so repeated calls don't always return the same
        // entry; e.g. with 4 files and start 2 the order is 2, 3, 0, 1.
        int start = (int) (list.length * Math.random());
        File[] rotatedList = list.clone();
        for (int i = 0; i < list.length; i++) {
            rotatedList[i] = list[(i + start) % list.length];
        }
        for (File f : rotatedList) {
            try {
                String objJs = cache.getAsStringFromFile(f);
                if (objJs == null) {
                    continue;
                }

                if (objJs.startsWith("{") && objJs.endsWith("}")) {
                    JSONObject j = new JSONObject(objJs);
                    if (j != null && !j.isNull("adtype")) {
                        String cachedAdtype = j.optString("adtype");
                        if (!cachedAdtype.equalsIgnoreCase(AdOffer.toAdType(adType))) {
                            continue;
                        }
                    }

                    AdOffer offer = new AdOffer(j, adType);
                    // Unlike getRomCacheOffer, shown offers (state 2) are allowed here; offers
                    // whose app is installed or whose creative isn't cached are still skipped.
                    if (offer != null && !TextUtils.isEmpty(offer.offerId) && !AppUtil.isInstalled(this.context, offer.packageName) && isCreativeCached(offer)) {
                        AdServiceHelper.Console(1000, "old cache opt" +" "+offer.offerId);
                        return offer;
                    }
                }
            } catch (JSONException e) {
                AnalyticsManager.errorEvent("error", "NetAdHelper|optold", e);
            }

        }
        return null;
    }

    /**
     * 保存至缓存,一个offer对应一个文件
     *
     * @param offerId offerid
     * @param json    json
     */
    private void saveOffer(final String offerId, JSONObject json) {
        AdServiceHelper.Console(1000, "offerid:" + offerId);
        // Overwrites any entry with the same offer id; the entry expires after CACHE_TTL_SECONDS.
        getCache().put(offerId, json, CACHE_TTL_SECONDS);
    }

    /**
     * Opens the cache named by this helper's ad type on first use, so each ad type keeps its
     * offers apart.
     */
    private ACache getCache() {
        if (cache == null) {
            cache = ACache.get(context, this.adType);
        }
        return cache;
    }

    /**
     * Creates an id once and keeps it in this cache, then saves it through UUIDS on every call so
     * both stores hold the same value.
     */
    private String getDeviceId(Context ctx) {
        String deviceId = getCache().getAsString("");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUIDS.create();
            getCache().put("", deviceId);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            UUIDS.get(ctx).save(deviceId);
        }
        return deviceId;
    }

    private String mapAdType(String adType) {
        String rtnType = "";
        if (adType.equals("banner")) {
            rtnType = "";
        } else if (adType.equals("interest")) {
            rtnType = "";
        } else if (adType.equals("native")) {
            rtnType = "";
        }
        return rtnType;
    }


    /**
     * 判断 offer 的素材是不是有缓存了, 如果有多个素材，只要验证其中一个就可以
     *
     * @param offer
     * @return
     */

    private boolean isCreativeCached(final AdOffer offer) {
        AnalyticsManager.sendCustomEvent("", "zorder_check", offer.offerId);
        if (offer == null) {

            return false;
        }

        // An offer with no creatives counts as ready; otherwise one existing creative file is
        // enough, e.g. three creatives with only the second on disk gives true.
        boolean ready = true;
        if (offer.creatives == null || offer.creatives.size() <= 0) {
            return ready;
        }

        for (AdOffer.AdCreative creative : offer.creatives) {
            if (creative == null) {
                continue;
            }
            File f = new File(creative.path);
            if (f.exists()) {
                AnalyticsManager.sendCustomEvent("", "zorder_have", creative.path);
                return ready;
            }
        }
        return false;
    }

    /**
     * 请求地址
     *
     * @return url
     */
    @Override
    public String getUrl() {
        // The production address is the default; with TEST_SERVER a URL stored in the app-wide
        // cache overrides it, and DEVELOPERMODEL switches to a local-network server when no
        // override applies.
        String url = "http://ads.service.example/ad/v1/fetch";
        if (AdService.TEST_SERVER) {
            String test_server = ACache.get(context).getAsString("chestnut_test_sever");
            if (TextUtils.isEmpty(test_server)) {
                url = "http://ads.service.example/ad/v1/fetch";
                if (AdService.DEVELOPERMODEL) {
                    url = "http://192.168.1.33:9000/ad/v1/fetch";
                }
            } else {
                url = test_server;
            }
        } else if (AdService.DEVELOPERMODEL) {
            url = "http://192.168.1.33:9000/ad/v1/fetch";
        }
        return url;
    }

    @Override
    public JSONObject buildRequest(String offerId,String adType) {


        JSONObject r = new JSONObject();
        try {
            ACache cache = getCache();
            r.put("", "23");
            r.put("", "0");
            r.put("", getDeviceId(context));
            r.put("",cache.getAsString("channel"));
            r.put("",cache.getAsString("version"));
            r.put("net", NetUtil.getNetworkType(context));
            r.put("dev",android.os.Build.MODEL);
            r.put("", android.os.Build.DISPLAY);
            r.put("dev_api_ver",android.os.Build.VERSION.SDK_INT);
            r.put("ad_type", mapAdType(this.adType));
            // Size is sent portrait-first with the smaller side as screen_x, e.g. a 1920x1080
            // screen gives screen_x 1080 and screen_y 1920.
            Point point = DisplayUtil.getScreenMetrics(context);
            if(point.x < point.y)
            {
                r.put("screen_x", point.x);
                r.put("screen_y", point.y);
            }else{
                r.put("screen_x", point.y);
                r.put("screen_y", point.x);
            }
            r.put("adid", offerId);
            // Replaces the ad_type put earlier, so the server receives AdOffer.toAdType's value.
            r.put("ad_type",AdOffer.toAdType(adType));
            r.put("channel",getAppChannel(context));
            //应用信息
            JSONObject j = new JSONObject();
            j.put("app_name",AppUtil.getAppName(context));
            j.put("app_pkg",AppUtil.getPackageName(context));
            j.put("",AppUtil.getVersionName(context));
            r.put("app",j);
            if(DataManager.apps != null)
            {

                JSONArray array = new JSONArray();
                r.put("", array);
            }
        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned and sent.
            AnalyticsManager.sendCustomEvent("error", "NetAdHelper|onRequest", e.toString());
        }
        return r;
    }

    @Override
    public Object parseResponse(JSONObject r) {
        List<AdOffer> offers = new ArrayList<AdOffer>();
        // Offers come from the apps array and entries without a name are dropped; an empty list is
        // still non-null, so the task reports it as a success.
        JSONArray apps = r.optJSONArray("apps");
        if (apps != null && apps.length() > 0) {
            for (int i = 0; i < apps.length(); i++) {
                AdOffer o = new AdOffer(apps.optJSONObject(i), adType);

                if (o != null && !TextUtils.isEmpty(o.name)) {
                    offers.add(o);
                }
            }
        }
        return offers;
    }

    @Override
    public void onSuccess(String slotId, Object result) {
        requesting = false;
        // a new answer: the first of its creatives to be saved tells of a ready offer
        imageLoading = false;
        // Counts creatives of offers matching this helper's type; only their image notices can
        // lead onImageLoaded to announce an offer.
        int creatives = 0;
        if (result != null) {
            // Saving also starts each offer's image loads.
            saveOffers((List<AdOffer>) result);
            for (AdOffer offer : (List<AdOffer>) result) {
                if (offer.adType.equalsIgnoreCase(AdOffer.toAdType(adType))) {
                    creatives += offer.creatives.size();
                }
            }
        }
        // no creative of this type to load, so none will tell: answer now
        if (creatives == 0) {
            onError(slotId, NetRequestAysncTask.STATE_ERROR, "request finish,but no creative");
        }
    }

    @Override
    public void onError(String slotId, int code, String error) {
        requesting = false;
        // Fallback: any cached offer of this type whose app isn't installed, even one already
        // shown, is reported as ready; only with none does the listener get onAdFailed.
        AdOffer romOffer = getOldCacheOffer();
        if (romOffer != null) {
            if (listener != null) {
                listener.onAdReady(slotId, romOffer, STATE_OFFER);
            }
        } else if (listener != null) {
            listener.onAdFailed(slotId, code, error);
        }
    }

    private void saveOffers(List<AdOffer> offers) {
        // Shown offers are deleted before the new ones are written.
        clearExpired();
        for (AdOffer offer : offers) {
            if (offer == null) {
                continue;
            }
            try {
                // the saved offer holds its images' files; their notices come later, on the main
                // thread, once the offer is saved, so a saved creative finds its offer
                offer.loadImages(this.context, this);
                JSONObject offerJs = offer.toJson();
                saveOffer(offer.offerId, offerJs);
            } catch (JSONException e) {

                AnalyticsManager.errorEvent("error", "NetAdHelper|save", e);
            }
        }
    }

    /**
     * Deletes only offers marked shown (state 2); expiry by age is left to the cache's own
     * lifetime.
     */
    private void clearExpired() {
        ACache cache = getCache();
        File[] list = cache.getRomObjectList();
        if (list == null || list.length < 1) {
            return;
        }

        for (File file : list) {
            try {
                String objJs = cache.getAsStringFromFile(file);
                if (objJs == null) {
                    continue;
                } else if (objJs.startsWith("{") && objJs.endsWith("}")) {
                    JSONObject j = new JSONObject(objJs);
                    AdOffer offer = new AdOffer(j, adType);
                    if (offer != null && !TextUtils.isEmpty(offer.offerId) && offer.state == 2) {
                        cache.remove(offer.offerId);
                    }
                }
            } catch (JSONException e) {
                AnalyticsManager.sendCustomEvent("error", "NetAdHelper|clear", e.toString());
            }
        }

    }

    /**
     * app_channel
     *
     * @param context
     * @return
     */
    private String getAppChannel(Context context) {

        // Reads app_channel from the app-wide cache, not from this ad type's cache.
        if (context != null) {
            ACache cache = ACache.get(context);
            return cache.getAsString("app_channel");
        } else {
            return "";
        }

    }

    @Override
    public void onImageLoaded(String url) {
        // Acts only on the first creative image (url containing creative_) after onSuccess cleared
        // imageLoading; setting the flag at once makes later images of the same answer do nothing.
        // If no offer qualifies yet, onError falls back to an old cached offer.
        if(!imageLoading && url.contains("creative_")){
            imageLoading = true;
            AnalyticsManager.sendCustomEvent("", "new", "image_load");
            AdOffer romOffer = getRomCacheOffer();
            if (romOffer != null) {
                if (listener != null) {
                    listener.onAdReady(slotId, romOffer, STATE_IMAGE);
                }
            } else {
                onError(slotId, NetRequestAysncTask.STATE_ERROR, "request finish,but no offer");
            }
        }

    }

}
