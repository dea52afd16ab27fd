/*
 * Sends HTTP GET and POST requests through one lazily built Apache HttpClient and hands back the
 * response body as a stream. A single instance is created when the class loads, using the
 * application context, and each request goes through setHeaders, then getHttpClient, then execute.
 * The client is shared state: execute discards it after an exception, shutdown releases it, and
 * the next getHttpClient builds a fresh one and reapplies proxy settings. Callers own the returned
 * stream, which is null for non-200 responses.
 */
package com.cysavan.modenapp.activity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.cysavan.modenapp.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper implements IConnector {
    private Context mContext;

    private HttpClient mHttpClient;

    public static HttpHelper instance = null;

    public static final String TAG = "http";

    static {
        // Runs at class load, so MyApplication.mContext must already be set before HttpHelper is
        // first used.
        if (instance == null)
            instance = new HttpHelper(MyApplication.mContext);
    }

    private HttpHelper(Context ctx) {
        init(ctx);
    }

    private String userAgent = null;

    public void init(Context ctx) {
        mContext = ctx;

        // The ua header value has the form model;release;android_sdk_ followed by the SDK level
        // string.
        userAgent = new StringBuilder().append(Build.MODEL).append(";").append(Build.VERSION.RELEASE).append(";android_sdk_").append(Build.VERSION.SDK).toString();
    }

    @Override
    public boolean hasConnectivity() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return false;
        } else {
            NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
            // Only a network that is connected right now counts; a null manager or no active
            // network gives false.
            return netInfo != null && netInfo.isConnected();
        }
    }

    @Override
    public InputStream doPost(String fullUrl, String strParams, Map<String, String> headers) throws IOException {
        final HttpPost httpPost = new HttpPost(fullUrl);

        setHeaders(httpPost, headers);

        // strParams is sent as the body verbatim, so the caller must supply an already encoded
        // a=1&b=2 style string.
        StringEntity reqEntity = new StringEntity(strParams, "UTF-8");

        reqEntity.setContentType("application/x-www-form-urlencoded");
        httpPost.setEntity(reqEntity);

        return execute(getHttpClient(), httpPost, null);
    }

    @Override
    public InputStream doPost(String fullUrl, Map<String, Object> mapParams, Map<String, String> headers) throws IOException {
        final HttpPost httpPost = new HttpPost(fullUrl);

        setHeaders(httpPost, headers);
        // For Debug
        String debugUrl = fullUrl + "?";

        // 设置post参数
        if (mapParams != null) {
            // Once any value is a File the flag stays set and the whole request becomes multipart;
            // otherwise the plain params list is sent as a URL-encoded form.
            boolean bMultipart = false;
            MultipartEntity entity = new MultipartEntity();
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            for (String key : mapParams.keySet()) {
                Object obj = mapParams.get(key);
                if (obj instanceof File) {
                    entity.addPart(key, new FileBody((File) obj));
                    bMultipart = true;
                } else {
                    // In the multipart body text values are URL-encoded before being added, so a
                    // space reaches the server as +.
                    entity.addPart(key, new StringBody(URLEncoder.encode(String.valueOf(obj), "UTF-8")));
                }
                // The form list stops growing after the first File, because the multipart entity
                // is sent instead in that case.
                if (!bMultipart)
                    params.add(new BasicNameValuePair(key, String.valueOf(obj)));
                // For Debug
                debugUrl += key + "=" + mapParams.get(key);
                // debugUrl is built only for the log line below and is never sent.
                debugUrl += "&";
            }
            if (bMultipart) {
                httpPost.setEntity(entity);
            } else {
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            }
        }

        Logger.i(TAG, "request params: " + mapParams);
        Logger.i(TAG, "request url = " + debugUrl);
        return execute(getHttpClient(), httpPost, null);
    }

    @Override
    public InputStream doGet(String fullUrl) throws IOException {
        return doGet(fullUrl, null);
    }

    @Override
    public InputStream doGet(String fullUrl, Map<String, Object> params) throws IOException {
        return doGet(fullUrl, params, null);
    }

    @Override
    public InputStream doGet(String fullUrl, Map<String, Object> params,
                             Map<String, String> headers) throws IOException {
        StringBuffer tmpBuffer = new StringBuffer(fullUrl);
        if (params != null) {
            int i = 0;
            for (String key : params.keySet()) {
                if (i == 0) {
                    // The first parameter is joined with & if the base already has a query string
                    // and with ? otherwise; base?a=1 with {b: "x y"} becomes base?a=1&b=x+y.
                    if (fullUrl.contains("?")) {
                        tmpBuffer.append("&");
                    } else {
                        tmpBuffer.append("?");
                    }
                } else {
                    tmpBuffer.append("&");
                }
                // Only values are URL-encoded; keys are appended as given.
                tmpBuffer.append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));

                i++;
            }
        }

        String getUrl = tmpBuffer.toString();

        HttpGet httpGet = new HttpGet(getUrl);
        setHeaders(httpGet, headers);

        return execute(getHttpClient(), httpGet, getUrl);
    }

    @Override
    public void shutdown() {
        // Shutting down the connection manager closes its pooled connections; with the field
        // nulled, the next request builds a new client.
        if (mHttpClient != null)
            mHttpClient.getConnectionManager().shutdown();

        mHttpClient = null;
    }

    private InputStream execute(HttpClient client, HttpUriRequest httpUriRequest, String getUrl) throws IOException {
        InputStream inputStream = null;
        try {
            HttpResponse response = client.execute(httpUriRequest);

            // Only status 200 yields a stream; any other status has its entity consumed so the
            // pooled connection is freed, and null is returned.
            if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                Header ceheader = response.getFirstHeader("Content-Encoding");

                inputStream = response.getEntity().getContent();

                // setHeaders always asks for gzip, so a compressed body is wrapped here and
                // callers always read decoded bytes.
                if (ceheader != null && "gzip".equalsIgnoreCase(ceheader.getValue())) {
                    inputStream = new GZIPInputStream(inputStream);
                }
            } else if (response != null) {
                EntityUtils.consume(response.getEntity());
            }

        } catch (ClientProtocolException e) {
            Log.e(TAG, "ClientProtocolException ", e);
            // Dropping the client on error forces getHttpClient to build a new one next time.
            // Protocol errors and other exceptions return null; only IOException is rethrown.
            mHttpClient = null;
        } catch (IOException e) {
            Log.e(TAG, "IOException " + e);
            mHttpClient = null;
            throw e;
        } catch (Exception e) {
            mHttpClient = null;
        }

        return inputStream;
    }

    private void checkProxy() {
        if (mContext == null)
            return;
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return;

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return;
        } else {
            String type = networkInfo.getExtraInfo();
            // For the listed network extra-info names the proxy host and port are set as JVM-wide
            // system properties; other names leave any earlier values in place.
            if (type != null && ("cmwap".equals(type) || "uniwap".equals(type))) {
                Properties props = System.getProperties();
                props.setProperty("http.proxyHost", "10.0.0.172");
                props.setProperty("http.proxyPort", "80");
            } else if (type != null && "ctwap".equals(type)) {
                Properties props = System.getProperties();
                props.setProperty("http.proxyHost", "10.0.0.200");
                props.setProperty("http.proxyPort", "80");
            }
        }
    }

    private HttpParams getDefaultHttpParams() {
        HttpParams params = new BasicHttpParams();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");

        // 设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        // Both connecting and waiting for data time out after 10 seconds, and sockets use a 32 KB
        // buffer.
        HttpConnectionParams.setSoTimeout(params, 10 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 32 * 1024);

        // Expect: 100-continue lets the server reject a POST before its body is sent.
        HttpProtocolParams.setUseExpectContinue(params, true);

        return params;
    }

    private void setHeaders(HttpUriRequest request, Map<String, String> headers) {
        // Defaults are set first and setHeader replaces same-named headers, so caller headers can
        // override Accept-Encoding or ua.
        request.setHeader("Accept-Encoding", "gzip");
        request.setHeader("ua", userAgent);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                request.setHeader(e.getKey(), e.getValue());
            }
        }
    }

    private HttpClient getHttpClient() {
        // Built once and reused until dropped; ThreadSafeClientConnManager lets concurrent
        // requests share the client.
        if (mHttpClient == null) {
            // 设置 http 和 https 方案
            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            // 设置默认参数
            HttpParams params = getDefaultHttpParams();

            // 创建客户端
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

            mHttpClient = new DefaultHttpClient(conMgr, params);
        }

        // Runs on every call, even when the client already exists, so the proxy properties follow
        // the current network.
        checkProxy();

        return mHttpClient;
    }
}
