// Stand-in for androidx.appcompat.widget.Toolbar, written for this app, with only the members the app calls.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class Toolbar extends LinearLayout {
    public ActionMenuView mMenuView;

    public Toolbar(Context context) {
        super(context);
    }
}
