/*
 * Sends HTTP requests with HttpURLConnection and returns the response body as one string. Each
 * public method keeps the same order: open a connection, configureConnection, addHeaders, then
 * writeBody for POST, PUT and DELETE, then readResponse, with disconnect in finally. Method and
 * headers must be set before writeBody or readResponse, since both connect the request. A 401
 * surfaces as UnauthorizedException; other statuses return whatever body the server sends, error
 * bodies included.
 */
package com.beltara.mdp.util;

import com.beltara.mdp.exception.UnauthorizedException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

/**
 * Holds no state; every call opens and closes its own connection.
 */
public class HttpUtil {

    public static String httpGet(String urlPath, Map<String, String> headers) throws UnauthorizedException, IOException {
        StringBuilder result = new StringBuilder();
        LogUtil.i("ALCT", "HttpUtil ---  get --- url is " + urlPath);

        URL url = new URL(urlPath);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // Set request method, caching, timeouts and charset.
        configureConnection(connection, "GET");

        // If headers map is not null or empty, just add it on connection.
        addHeaders(connection, headers);

        try {
            readResponse(connection, result);
        } catch (UnauthorizedException e) {
            // Rethrown untouched, without the generic log line, so callers can tell a rejected
            // request apart from other I/O failures.
            throw e;
        } catch (Exception e) {
            LogUtil.e("ALCT", "HttpUtil ---  " + e.getMessage());
            // Other failures, such as a read that exceeds the 10-second timeout, are logged and
            // rethrown unchanged.
            throw e;
        } finally {
            connection.disconnect();
        }

        return result.toString();
    }

    public static String httpPost(String urlPath, Map<String, String> headers, String body) throws UnauthorizedException, IOException {
        StringBuilder result = new StringBuilder();
        LogUtil.i("ALCT", "HttpUtil ---  post --- url is " + urlPath);

        URL url = new URL(urlPath);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // Set request method, caching, timeouts and charset.
        configureConnection(connection, "POST");

        // If headers map is not null or empty, just add it on connection.
        addHeaders(connection, headers);

        try {
            // The body must be written first: asking for the response code sends the request, and
            // HttpURLConnection refuses output once the response has been read.
            writeBody(body, connection);
            readResponse(connection, result);
        } catch (UnauthorizedException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e("ALCT", "HttpUtil ---  " + e.getMessage());
            throw e;
        } finally {
            connection.disconnect();
        }

        return result.toString();
    }

    public static String httpPut(String urlPath, Map<String, String> headers, String body) throws UnauthorizedException, IOException {
        StringBuilder result = new StringBuilder();
        LogUtil.i("ALCT", "HttpUtil ---  put --- url is " + urlPath);

        URL url = new URL(urlPath);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // Set request method, caching, timeouts and charset.
        configureConnection(connection, "PUT");

        // If headers map is not null or empty, just add it on connection.
        addHeaders(connection, headers);

        try {
            writeBody(body, connection);
            readResponse(connection, result);
        } catch (UnauthorizedException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e("ALCT", "HttpUtil ---  " + e.getMessage());
            throw e;
        } finally {
            connection.disconnect();
        }

        return result.toString();
    }

    public static String httpDelete(String urlPath, Map<String, String> headers, String body) throws UnauthorizedException, IOException {
        StringBuilder result = new StringBuilder();
        LogUtil.i("ALCT", "HttpUtil ---  delete --- url is " + urlPath);

        URL url = new URL(urlPath);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // Set request method, caching, timeouts and charset.
        configureConnection(connection, "DELETE");

        // If headers map is not null or empty, just add it on connection.
        addHeaders(connection, headers);

        try {
            // DELETE also sends a body, an empty one when body is null.
            writeBody(body, connection);
            readResponse(connection, result);
        } catch (UnauthorizedException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e("ALCT", "HttpUtil ---  " + e.getMessage());
            throw e;
        } finally {
            connection.disconnect();
        }

        return result.toString();
    }

    private static void configureConnection(HttpURLConnection connection, String requestType) throws ProtocolException {
        connection.setRequestMethod(requestType);
        connection.setUseCaches(false);
        // Connect and read timeouts are each 10 * 1000 ms, 10 seconds; a stalled server ends in a
        // SocketTimeoutException, which is an IOException.
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        connection.setDoInput(true);
        // Charset is sent as a plain request header; it does not set Content-Type.
        connection.setRequestProperty("Charset", "UTF-8");
        // Output stays off for GET because HttpURLConnection sends a GET with output enabled as a
        // POST; every other method string enables it.
        if (requestType.equals("GET")) {
            connection.setDoOutput(false);
        } else {
            connection.setDoOutput(true);
        }
    }

    private static void addHeaders(HttpURLConnection connection, Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // addRequestProperty appends rather than replaces, so a "Charset" entry in the map
                // is sent alongside the UTF-8 value set earlier.
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * The output stream is opened even for a null body, so the request is sent with an empty body.
     * The body is encoded as UTF-8, the charset the request names.
     */
    private static void writeBody(String body, HttpURLConnection connection) throws IOException {
        // getOutputStream connects the request, which is why every caller sets headers before
        // this.
        DataOutputStream writeDataToServer = new DataOutputStream(connection.getOutputStream());
        if (null != body) {
            writeDataToServer.write(body.getBytes("UTF-8"));
        }
    }

    private static void readResponse(HttpURLConnection connection, StringBuilder result) throws UnauthorizedException, IOException {
        BufferedReader readAppServerResponse;
        LogUtil.i("ALCT", "HttpUtil ---  The responseCode is " + connection.getResponseCode());
        // A 401 is checked before any body is read, so its body is discarded.
        if (HttpURLConnection.HTTP_UNAUTHORIZED == connection.getResponseCode()) {
            LogUtil.e("ALCT", "HttpUtil ---  Authorized failed, Authorization is " + connection.getHeaderField("Authorization"));
            throw new UnauthorizedException();
        }
        
        // For an error status with a body, getErrorStream is non-null and that body is read, so a
        // 404 carrying "not found" returns "not found" like a success. When the error stream is
        // null, getInputStream is used, which throws for an error status.
        if (null == connection.getErrorStream()) {
            readAppServerResponse = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        } else {
            readAppServerResponse = new BufferedReader(new InputStreamReader(connection.getErrorStream(), "UTF-8"));
        }

        String respondFromServer;
        // Lines are joined with no separator, so a body of "{" newline "}" comes back as "{}".
        while ((respondFromServer = readAppServerResponse.readLine()) != null) {
            result.append(respondFromServer);
        }
    }
}
