/*
 * Receives the reader's new URL together with the mobFailed flag.
 */
package com.gs.apps.feedcenter.articlelist;

public interface ReaderUrlCallback {

    void onUrlChanged(String url, boolean mobFailed);
}
