// Stand-in for the app maker's helper library (not available): the HTTP method of its request (a_2).
package com.b.a.a.a;

public enum b_2 {
    GET, POST, PUT, DELETE
}
