package com.weltaria.common.newstatistic.utils;

import org.json.JSONException;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

/**
 * Transport of the own statistics: posts the raw JSON of a bulk of events to reqUrl and answers
 * "{code:0}" when the server accepted it; a refusal throws ServiceUnavailableException.
 */
public abstract class RemoteService {

    public abstract String performRequest(String reqUrl, String reqRaw, boolean latency, SSLSocketFactory sslSocketFactory)
            throws IOException, JSONException, ServiceUnavailableException;

    public static class ServiceUnavailableException extends Exception {
        public ServiceUnavailableException(String message) {
            super(message);
        }
    }
}
