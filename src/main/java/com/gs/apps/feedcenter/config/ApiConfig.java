package com.gs.apps.feedcenter.config;

/**
 * API_KEY is a compile-time constant, so it is inlined into callers, and changing it means
 * recompiling them.
 */
public class ApiConfig {

    public static final String API_KEY = "YOUR_API_KEY";

    /** base address of the cloud API; every request URL is built from it */
    public static String baseUrl = "https://cloud.feedly.com";
}
