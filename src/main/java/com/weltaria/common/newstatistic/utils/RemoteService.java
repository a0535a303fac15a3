package com.weltaria.common.newstatistic.utils;

import com.weltaria.common.utils.EncryptUtil;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Transport of the own statistics: posts the raw JSON of a bulk of events to the statistics
 * server as form data (ENCODE_DATA = the dynamic encoding of the raw text, sign = MD5 of
 * ENCODE_DATA plus "weltaria") and answers "{code:0}" when the server accepts it ("0"). Any other
 * answer throws ServiceUnavailableException. latency is not used by this transport.
 */
public class RemoteService {

    private static final int TIMEOUT = 15000;

    public String performRequest(String reqUrl, String reqRaw, boolean latency, SSLSocketFactory sslSocketFactory)
            throws IOException, JSONException, ServiceUnavailableException {
        String encodeData = EncryptUtil.DBT_DynamicEncrypt(reqRaw);
        String body = "ENCODE_DATA=" + URLEncoder.encode(encodeData, "UTF-8")
                + "&sign=" + EncryptUtil.getMD5String(encodeData + "weltaria");
        HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
        if (sslSocketFactory != null && conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
        }
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new ServiceUnavailableException("Service unavailable: " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                res.write(buf, 0, n);
            }
            in.close();
            if (!"0".equals(res.toString("UTF-8").trim())) {
                throw new ServiceUnavailableException("Service unavailable");
            }
            return "{code:0}";
        } finally {
            conn.disconnect();
        }
    }

    public static class ServiceUnavailableException extends Exception {
        public ServiceUnavailableException(String message) {
            super(message);
        }
    }
}
