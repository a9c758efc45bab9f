/*
 * Declares an empty public class with no fields or methods.
 */
package com.gs.apps.feedcenter.util;

public class Placeholder {}
