// Stand-in for androidx.appcompat.widget.ActionMenuView, written for this app, with only the members the app calls.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import app.menu.MenuHelper;

public class ActionMenuView extends LinearLayout {
    public MenuHelper mPresenter;

    public ActionMenuView(Context context) {
        super(context);
    }
}
