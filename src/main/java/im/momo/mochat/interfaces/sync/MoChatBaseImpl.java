/*
 * Sends blocking JSON requests through one static Volley queue shared by all instances. get, post
 * and getArray call request, which prefixes the base URL, adds the session token as an X-AUTH
 * header and waits on a RequestFuture. meta then rejects a bad meta.code before the data field is
 * taken. With this RequestQueue constructor Volley delivers results on the main thread, so request
 * must run on another thread or the wait never ends.
 */
package im.momo.mochat.interfaces.sync;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import im.momo.mochat.interfaces.exception.RemoteAPIException;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MoChat API Base Implementation
 */
class MoChatBaseImpl {
    protected static final String TAG = MoChatBaseImpl.class.getName();
    static final int SOCKET_TIMEOUT_MS = 7 * 1000;

    APIConfigure apiConfigure;

    /**
     * Fetched once at construction, but the token is read again each time headers are built, so
     * later setToken calls reach later requests.
     */
    MoChatSession session = MoChatSessionFactory.getSingleton();
    static RequestQueue requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
    static {
        requestQueue.start();
    }

    public MoChatBaseImpl(APIConfigure apiConfigure) {
        this.apiConfigure = apiConfigure;
    }

    public APIConfigure getAPIConfigure() {
        return apiConfigure;
    }

    public MoChatBaseImpl setAPIConfigure(APIConfigure apiConfigure) {
        this.apiConfigure = apiConfigure;
        return this;
    }

    /**
     * Returns the envelope's data object, or null when data is absent or not an object, since
     * optJSONObject does not throw.
     */
    JSONObject get(String requestUrl) throws RemoteAPIException {
        return request(requestUrl).optJSONObject("data");
    }

    JSONObject post(String requestUrl, JSONObject postData) throws RemoteAPIException {
        return request(requestUrl, postData).optJSONObject("data");
    }

    JSONArray getArray(String requestUrl) throws RemoteAPIException {
        return request(requestUrl).optJSONArray("data");
    }

    /**
     * 请求通用错误异常检测
     *
     * @param jsonObject
     * @throws RemoteAPIException
     */
    void meta(JSONObject jsonObject) throws RemoteAPIException {
        JSONObject metaData = jsonObject.optJSONObject("meta");
        // optInt yields 0 when code is missing, so a response without a code is treated as a
        // failure.
        int metaCode = metaData.optInt("code");
        if (metaCode != 10000) {
            Log.w(TAG, "response error: " + metaData.toString());
            throw new RemoteAPIException(metaCode, metaData.optString("message"));
        }
        // the data may carry tokens or messages, so it is not logged
        Log.i(TAG, "response success");
    }

    /**
     * 提交请求
     *
     * @param requestUrl 请求URL
     * @return JSONObject对象
     * @throws RemoteAPIException
     */
    JSONObject request(String requestUrl) throws RemoteAPIException {
        // Volley picks GET when the body is null and POST otherwise.
        return request(requestUrl, null);
    }

    /**
     * 提交请求
     *
     * @param requestUrl 请求URL
     * @return JSONObject对象
     * @throws RemoteAPIException
     */
    JSONObject request(final String requestUrl, JSONObject postData) throws RemoteAPIException {
        String fullUrl = fullUrl(requestUrl);

        Log.i(TAG, "request: " + fullUrl);
        if (postData != null) {
            Log.i(TAG, "request: " + postData.names());
        }


        // The future serves as both success and error listener, so get below returns the parsed
        // body or throws ExecutionException wrapping the Volley error.
        RequestFuture<JSONObject> futureRequestCallback = RequestFuture.newFuture();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(fullUrl,
                postData, futureRequestCallback, futureRequestCallback) {
            @Override
            public HashMap<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                if (!TextUtils.isEmpty(session.getToken())) {
                    headers.put("X-AUTH", session.getToken());
                }
                return headers;
            }
        };
        // One retry with multiplier 1.0: the first attempt waits 7000 ms and the retry 7000 + 7000
        // × 1.0 = 14000 ms, so an unresponsive server fails after about 21 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS, 1,
                1.0F));
        requestQueue.add(jsonObjectRequest);
        JSONObject response;
        try {
            response = futureRequestCallback.get();
            Log.i(TAG, "response received: " + fullUrl);
            meta(response);
        } catch (InterruptedException e) {
            throw new RemoteAPIException(e);
        } catch (ExecutionException e) {
            // Timeouts, connection failures and HTTP errors all end here as one generic
            // user-facing message; the Volley cause is not kept.
            throw new RemoteAPIException("服务器访问异常，请稍后尝试");
        }
        return response;
    }

    /**
     * 全路径URL
     *
     * @param url 业务URL
     * @return 全路径URL
     */
    private String fullUrl(String url) {
        return apiConfigure.getApiBaseUrl() + url;
    }

    /**
     * 设置分页参数
     *
     * @param url   url 非空
     * @param since since 时间
     * @param until until 时间
     * @return
     */
    String pageUrl(String url, long since, long until, int limit) {
        // limit is always sent, and since or until only when positive; e.g. ("/user/message", 0,
        // 1500, 20) gives "/user/message?limit=20&until=1500".
        String page = url + "?limit=" + limit;
        if (since > 0) {
            page += "&since=" + since;
        }
        if (until > 0) {
            page += "&until=" + until;
        }
        return page;
    }

}
