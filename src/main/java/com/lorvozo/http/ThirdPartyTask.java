/*
 * Runs one HTTP request against a free-form URL and hands the parsed reply to an
 * ApiRequestListener. The constructor stores the target, method, body and listener. run() calls
 * the static http() helper, feeds the text it returns into the JSON parser, and reports onSuccess
 * with the parsed object, or onError(BUSSINESS_ERROR) when parsing throws. Network failures never
 * call onError directly: http() turns them into a JSON string with code TIMEOUT_ERROR, which goes
 * through the same parse step.
 */
package com.lorvozo.http;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public class ThirdPartyTask extends ApiAsyncTask {
    private static final String LOGTAG = "ThirdPartyTask";

    /**
     * TIMEOUT_ERROR reaches the listener only inside the fallback JSON from http();
     * BUSSINESS_ERROR is passed through onError.
     */
    public static final int TIMEOUT_ERROR = 0;
    public static final int BUSSINESS_ERROR = 1;

    private ApiRequestListener listener;
    private String url;
    private String method;
    private String query;

    public ThirdPartyTask(String url, String method, String query, ApiRequestListener listener) {
        this.url = url;
        this.method = method;
        this.query = query;
        this.listener = listener;
    }

    @Override
    public void run() {
        String response = http(url, method, query);
        Object result = null;
        try {
            // response is never null here, because http() returns either the joined body or the
            // fallback JSON.
            result = JSONParse.parseTianXiaPayServer(response);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(BUSSINESS_ERROR);
            return;
        }
        listener.onSuccess(result);
    }

    @Override
    public void cancel(boolean mayInterruptIfRunning) {
    }

    /**
     * Returns the response body with its line breaks removed, since readLine strips terminators
     * and the lines are appended back to back; a body of {"a": and 1} on two lines comes back as
     * {"a":1}. Any exception, such as a malformed URL or a method name HttpURLConnection rejects,
     * yields the fallback JSON instead.
     */
    private static String http(String url, String method, String query) {
        StringBuffer buffer = new StringBuffer();
        HttpURLConnection conn = null;
        String result;
        try {
            URL requestUrl = new URL(url);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setRequestMethod(method.toUpperCase());
            conn.setConnectTimeout(5000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.connect();
            // A null or empty query sends no body, so the output stream is never opened for it.
            if (query != null && !"".equals(query)) {
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.writeBytes(query);
                dos.flush();
                dos.close();
            }
            DataInputStream dis = new DataInputStream(conn.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(dis));
            String line = null;
            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }

            result = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = "{\"code\":"+TIMEOUT_ERROR+",\"message\":\"网络连接错误，请检查网络\"}";
        } finally {
            // conn stays null if the URL could not be built, and disconnect is skipped in that
            // case.
            if (conn != null) {
                conn.disconnect();
            }

        }
        return result;
    }
}
