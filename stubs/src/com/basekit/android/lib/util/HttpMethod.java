// Stand-in for the app maker's helper library (not available): the HTTP method of its request
// (HttpRequest).
package com.basekit.android.lib.util;

public enum HttpMethod {
    GET, POST, PUT, DELETE
}
