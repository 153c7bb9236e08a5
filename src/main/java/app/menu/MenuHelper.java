/*
 * Shows a popup menu anchored at a view, creating it on the first call and reusing it for every
 * later call.
 */
package app.menu;

import android.view.View;
import android.widget.PopupMenu;

// Presents a toolbar's overflow menu.
public class MenuHelper {
    public final View anchor;
    public PopupMenu popup;

    public MenuHelper(View anchor) {
        this.anchor = anchor;
    }

    public boolean showOverflowMenu() {
        if (popup == null) {
            popup = new PopupMenu(anchor.getContext(), anchor);
        }
        popup.show();
        // Always reports that the menu was shown.
        return true;
    }
}
