/*
 * Builds and opens requests to the backend and prepares their bodies. serialize writes an object
 * as JSON with the shared mapper and shifts every character up by 7. It then Base64-encodes the
 * UTF-8 bytes in URL-safe form and wraps that text in an EncrData object, also written as JSON.
 * Any failure is reported to analytics and rethrown as IllegalArgumentException. openConnection
 * builds an HTTPS URL on port 443 under the fixed host and applies one timeout to both connecting
 * and reading.
 */
package com.almevia.pnshared.helpers;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.almevia.pnshared.tracker.AnalyticsHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import json.services.param.EncrData;

public class ServerRequest {
    /**
     * Read once at class initialisation, so later changes to the system property have no effect
     * here.
     */
    private static final String host = AppState.getServerHost();

    public static String serialize(Application application, Object o) {
        try {
            return encryptPayload(o);
        } catch (JsonProcessingException e) {
            AnalyticsHelper.sendExceptionWithFatal(application, e, false);
            // Each failure is reported as non-fatal before being rethrown, so callers get an
            // unchecked exception with the original cause attached.
            throw new IllegalArgumentException("Json-Fehler", e);
        } catch (UnsupportedEncodingException e) {
            AnalyticsHelper.sendExceptionWithFatal(application, e, false);
            throw new IllegalArgumentException("Encoding-Fehler", e);
        } catch (Exception e) {
            AnalyticsHelper.sendExceptionWithFatal(application, e, false);
            throw new IllegalArgumentException("Request-Fehler", e);
        }
    }

    /**
     * Every line is followed by a newline, including the last; an IOException ends reading early
     * and returns what was read so far.
     */
    public static String readStream(InputStream inputStream) {
        BufferedReader reader = null;
        StringBuilder buildAnswer = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                buildAnswer.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return buildAnswer.toString();
    }

    private static String encryptPayload(Object o) throws UnsupportedEncodingException, JsonProcessingException {
        String toEnc = JsonMapper.getMapper().writeValueAsString(o);
        String encoded = encodeBase64(toEnc);
        EncrData request = new EncrData();
        request.setData(encoded);
        return JsonMapper.getMapper().writeValueAsString(request);
    }

    public static HttpURLConnection openConnection(Context context, ServerEndpoint ep, String query, int timeoutMillis) throws IOException {
        URL url = buildUrl(ep.getUrl(context), query);
        return configureConnection(url, timeoutMillis);
    }

    private static HttpURLConnection configureConnection(URL url, int timeoutMillis) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setReadTimeout(timeoutMillis);
        urlConnection.setConnectTimeout(timeoutMillis);
        return urlConnection;
    }

    private static URL buildUrl(String ep, String query) throws MalformedURLException {
        if (query != null) {
            // Example: endpoint path /status and query 7 give the path /andr/status/7; a null
            // query gives /andr/status.
            return new URL("https", host, 443, "/andr" + ep + "/" + query);
        } else {
            return new URL("https", host, 443, "/andr" + ep);
        }
    }

    public static void disconnect(HttpURLConnection urlConnection) {
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
    }

    public static boolean isEmptyJson(String jsonResult) {
        // Null, or a body that is only {} after trimming, counts as empty; whitespace-only text
        // does not.
        return jsonResult == null || "{}".equals(jsonResult.trim());
    }

    public static String encodeBase64(String msg) throws UnsupportedEncodingException {
        String shifted = shiftChars(msg);
        byte[] data = shifted.getBytes("UTF-8");
        // The URL_SAFE flag alone keeps Android's default line wrapping and padding.
        return Base64.encodeToString(data, Base64.URL_SAFE);
    }

    private static String shiftChars(String toEnc) {
        StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < toEnc.length(); i++) {
            char ch = toEnc.charAt(i);
            // Each UTF-16 char is raised by 7, e.g. '{' (123) becomes 130, which then takes two
            // UTF-8 bytes; chars near the top of the range wrap around through the char cast.
            char neu = (char) (ch + 7);
            encoded.append(neu);
        }
        return encoded.toString();
    }
}
