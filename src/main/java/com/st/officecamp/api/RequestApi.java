/*
 * Holds the server address, JSON content type and captcha path, and lets a system property
 * override the base URL.
 */
package com.st.officecamp.api;

public class RequestApi {
    public static final String HTTP_BASE_URL = "http://server.example";
    public static final String JSON_CONTENT_TYPE = "application/json";

    public static final String API_IMGCODE = "/jcaptcha?codeid=";


    public static String getBaseUrl() {
        // Falls back to the constant when the property is unset, and trim drops stray whitespace
        // from an overriding value.
        return System.getProperty("officecamp.baseUrl", HTTP_BASE_URL).trim();
    }
}
