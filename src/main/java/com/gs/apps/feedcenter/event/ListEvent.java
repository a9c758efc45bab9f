/*
 * A status event that also carries a label and an untyped list of items, both set by the
 * constructor.
 */
package com.gs.apps.feedcenter.event;

import java.util.ArrayList;

public class ListEvent extends StatusEvent {

    public String label;
    public ArrayList items;

    public ListEvent(EventStatus status, String label, ArrayList items) {
        super(status);
        this.label = label;
        this.items = items;
    }

}
