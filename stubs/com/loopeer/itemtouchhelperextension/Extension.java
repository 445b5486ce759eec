// Stand-in for ItemTouchHelperExtension (com.loopeer.itemtouchhelperextension.Extension): a
// view holder tells how far its row opens to show the action behind it.
package com.loopeer.itemtouchhelperextension;

public interface Extension {
    float getActionWidth();
}
