/*
 * Runs one ad request off the main thread and reports the outcome to a DataNotify, which supplies
 * the URL, builds the request body and parses the reply. doInBackground records in state how far
 * it got; onPostExecute then calls onSuccess when parsing produced a result, otherwise onError
 * with that state as the code. Under AdService.TEST_SERVER the reply is downloaded to a file and
 * read back instead of being sent as a request.
 */
package com.raldalix.ad.extend.che.data;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.raldalix.ad.AdService;
import com.raldalix.util.FileUtil;
import com.raldalix.util.HttpUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求AsyncTask
 *
 */

public class NetRequestAysncTask extends AsyncTask {
    public interface DataNotify {
        String getUrl();

        void onSuccess(String slotId, Object result);

        void onError(String slotId, int code, String error);

        JSONObject buildRequest(String offerId,String adType);

        Object parseResponse(JSONObject r);
    }

    /**
     * Progress codes; the last one reached becomes the error code when no result is produced.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_NO_LISTENER = 1;
    public static final int STATE_REQUEST_STARTED = 2;
    public static final int STATE_URL_READY = 3;
    public static final int STATE_PARSE_FAILED = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_DONE = 6;

    private int state = STATE_IDLE;
    private DataNotify listener;
    private Context context;
    private String slotId = "";
    private String adId = "";
    private String adType = "";
    /**
     * Set only by parseResponse; onPostExecute treats null as failure.
     */
    public Object result;

    public NetRequestAysncTask(Context context, String slotId, String adId, String adType) {
        this.context = context;
        this.slotId = slotId;
        this.adId = adId;
        this.adType = adType;
    }

    public void setDataNotify(DataNotify listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Object[] params) {
        if (listener == null) {
            state = STATE_NO_LISTENER;
            return null;
        }
        // STATE_URL_READY is set before the URL is fetched and STATE_REQUEST_STARTED only once it
        // is non-empty, so an empty URL ends with code 3.
        state = STATE_URL_READY;

        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            state = STATE_REQUEST_STARTED;
            JSONObject request = buildRequest();
            try {
                String responseString;
                if(AdService.TEST_SERVER) {
                    responseString = downloadResponse(url);
                }else{
                    responseString = HttpUtil.request(url,request);
                }

                // An empty reply leaves state at STATE_REQUEST_STARTED and result null, so onError
                // gets code 2.
                if (!TextUtils.isEmpty(responseString)) {
                    JSONObject root = new JSONObject(responseString);

                    // Set before parsing so a parseResponse that returns null without throwing
                    // still reports STATE_PARSE_FAILED.
                    state = STATE_PARSE_FAILED;

                    result = parseResponse(root);

                    state = STATE_DONE;
                }
            } catch (JSONException e) {
                state = STATE_PARSE_FAILED;
            } catch (Exception e)
            {
                state = STATE_ERROR;
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Runs on the main thread, so the listener's callbacks run there too.
        if (result == null) {
            notifyError(state, "");
        } else {
            notifySuccess();
        }
    }

    private Object parseResponse(JSONObject r) {
        return listener != null ? listener.parseResponse(r) : new JSONObject();
    }

    private JSONObject buildRequest() {
        return listener != null ? listener.buildRequest(adId,adType) : new JSONObject();
    }

    private String getUrl() {
        return listener != null ? listener.getUrl() : "";
    }

    private void notifySuccess() {
        if (listener != null) {
            listener.onSuccess(slotId, result);
        }
    }

    private void notifyError(int code, String error) {
        if (listener != null) {
            listener.onError(slotId, code, error);
        }
    }

    // 测试服务器: 先下载响应到本地文件,再读取文件内容
    private String downloadResponse(String url) {
        // Reads back the file named chestnut_ads under the app's files directory, the same name
        // given to the download.
        String path = context.getFilesDir().getAbsolutePath() + File.separator + "chestnut_ads";
        HttpUtil.download(context, url,"chestnut_ads",null);
        return FileUtil.readFile(path);
    }
}
