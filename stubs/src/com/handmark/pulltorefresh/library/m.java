// Stand-in for a pull-to-refresh library (not available): the refresh listener of a pull-to-refresh view (e).
package com.handmark.pulltorefresh.library;

public interface m {

    /** The view was pulled down from its start: refresh. */
    void a(e view);

    /** The view was pulled up from its end (not offered by this stand-in, which pulls from the start only). */
    void b(e view);
}
