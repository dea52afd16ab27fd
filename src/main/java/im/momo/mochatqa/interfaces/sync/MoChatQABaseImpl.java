/*
 * Runs blocking JSON calls against the configured backend through one shared Volley queue. request
 * builds the full URL, adds the session's otoken as an X-AUTH header when one is set, waits on a
 * RequestFuture, and then hands the reply to meta. meta turns any code other than 10000 into
 * RemoteAPIException. get, post and getArray then take out the "data" part. Volley delivers
 * replies on the main thread here, so these calls must run off the main thread or the wait never
 * ends.
 */
package im.momo.mochatqa.interfaces.sync;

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
import im.momo.mochat.interfaces.sync.APIConfigure;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

// 扩展的API
public class MoChatQABaseImpl {
    protected static final String TAG = MoChatQABaseImpl.class.getName();

    /**
     * The session is the process-wide singleton, so tokens stored through one API instance are
     * seen by every other instance.
     */
    MoChatQASession session = MoChatQASessionFactory.getSingleton();
    /**
     * The queue is static and started once when the class loads, so every instance shares its
     * threads; NoCache means each call goes to the network.
     */
    static RequestQueue requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
    static {
        requestQueue.start();
    }
    APIConfigure apiConfigure;

    static final int SOCKET_TIMEOUT_MS = 7000; // 7s 超时

    public MoChatQABaseImpl(APIConfigure apiConfigure) {
        this.apiConfigure = apiConfigure;
    }

    public APIConfigure getAPIConfigure() {
        return this.apiConfigure;
    }

    public MoChatQABaseImpl setAPIConfigure(APIConfigure apiConfigure) {
        this.apiConfigure = apiConfigure;
        return this;
    }

    JSONObject get(String url) throws RemoteAPIException {
        // optJSONObject returns null when "data" is missing or is not an object, so a successful
        // reply can still give callers null.
        return request(url).optJSONObject("data");
    }

    JSONObject post(String url, JSONObject params) throws RemoteAPIException {
        return request(url, params).optJSONObject("data");
    }

    JSONArray getArray(String url) throws RemoteAPIException {
        return request(url).optJSONArray("data");
    }

    void meta(JSONObject object) throws RemoteAPIException {
        JSONObject meta = object.optJSONObject("meta");
        // A missing code reads as 0 and is therefore treated as an error.
        int code = meta.optInt("code");
        if (code != 10000) {
            Log.w(TAG, "response error: " + meta.toString());
            throw new RemoteAPIException(code, meta.optString("message"));
        }
        // the data may carry tokens, so it is not logged
        Log.i(TAG, "response success");
    }

    JSONObject request(String url) throws RemoteAPIException {
        return request(url, null);
    }

    JSONObject request(String url, JSONObject params) throws RemoteAPIException {
        String fullUrl = fullUrl(url);

        Log.i(TAG, "request: " + fullUrl);

        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        // With params null Volley sends a GET, and otherwise it sends a POST with params as the
        // JSON body; the same future receives both success and error.
        JsonObjectRequest request = new JsonObjectRequest(fullUrl, params, future, future) {
            @Override public HashMap<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The header is read when the request is built for sending, so an otoken stored by
                // login or sign is used by the very next call.
                if (!TextUtils.isEmpty(session.getOToken())) {
                    headers.put("X-AUTH", session.getOToken());
                }
                return headers;
            }
        };
        // Allows the first attempt plus one retry, each with a 7000 ms socket timeout; the backoff
        // multiplier of 1.0 keeps the retry at 7000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS, 1, 1.0F));
        requestQueue.add(request);
        try {
            // Blocks without its own time limit; the retry policy bounds the wait.
            JSONObject response = future.get();
            Log.i(TAG, "response received: " + fullUrl);
            meta(response);
            return response;
        } catch (InterruptedException e) {
            throw new RemoteAPIException(e);
        } catch (ExecutionException e) {
            // Network and server errors arrive wrapped in ExecutionException; their details are
            // dropped and a fixed message is thrown in their place.
            throw new RemoteAPIException("服务器访问异常，请稍后尝试");
        }
    }

    private String fullUrl(String url) {
        return apiConfigure.getApiBaseUrl() + url;
    }

    /**
     * Since and until are added only when they are positive. For example, pageUrl("/x", 0, 50, 20)
     * gives "/x?limit=20&until=50".
     */
    String pageUrl(String url, long since, long until, int limit) {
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
