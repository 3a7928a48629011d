package com.symerio.musicbox.controller.network.http;

import com.symerio.musicbox.NetworkChangeReceiver;
import com.symerio.musicbox.controller.config.RequestConfig;
import com.symerio.musicbox.controller.util.Logger;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * HTTP client of the app: posts request JSON to the server and fetches files, with
 * RequestConfig's timeout and retry count, through the free-data proxy when
 * NetworkChangeReceiver says so.
 */
public class HttpRequester {
    private static final String TAG = HttpRequester.class.getSimpleName();

    private static HttpRequester instance;

    public static synchronized HttpRequester getInstance() {
        if (instance == null) {
            instance = new HttpRequester();
        }
        return instance;
    }

    private DefaultHttpClient createClient(String url) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, RequestConfig.timeoutSeconds * 1000);
        HttpConnectionParams.setSoTimeout(params, RequestConfig.timeoutSeconds * 1000);
        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(RequestConfig.retryCount, false));
        NetworkChangeReceiver.applyProxy(url, httpClient);
        return httpClient;
    }

    /**
     * Posts json as the request body and returns the reply body, or null when the request fails
     * or the status is not 200.
     */
    public String postJson(String url, JSONObject json) {
        DefaultHttpClient httpClient = createClient(url);
        try {
            HttpPost post = new HttpPost(url);
            StringEntity entity = new StringEntity(json.toString(), "UTF-8");
            entity.setContentType("application/json;charset=UTF-8");
            post.setEntity(entity);
            HttpResponse response = httpClient.execute(post);
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            int status = response.getStatusLine().getStatusCode();
            if (status == 200) {
                return body;
            }
            Logger.error(TAG, url + " answered " + status);
        } catch (IOException e) {
            Logger.error(TAG, url + " failed: " + e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * GETs url, from byte startPosition on when it is above 0 (Range header). The caller reads the
     * entity; null when the request fails.
     */
    public HttpResponse getResponseFrom(String url, long startPosition) {
        DefaultHttpClient httpClient = createClient(url);
        HttpGet get = new HttpGet(url);
        if (startPosition > 0) {
            get.setHeader("Range", "bytes=" + startPosition + "-");
        }
        try {
            return httpClient.execute(get);
        } catch (IOException e) {
            Logger.error(TAG, url + " failed: " + e);
            return null;
        }
    }
}
