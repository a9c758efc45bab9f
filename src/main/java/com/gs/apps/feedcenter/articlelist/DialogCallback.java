/*
 * Result callbacks for marking items read. MarkAllReadDialog takes the implementer from its host
 * activity and passes it on to MarkAllReadTask.
 */
package com.gs.apps.feedcenter.articlelist;

import com.gs.apps.feedcenter.entity.EntityScope;
import com.gs.apps.feedcenter.entity.Tag;

import java.util.ArrayList;

public interface DialogCallback {
    void onItemsMarkedRead(EntityScope drawerType, ArrayList itemList, Tag tag);

    void onMarkAllReadFailed(EntityScope drawerType, ArrayList itemList, Tag tag);
}
