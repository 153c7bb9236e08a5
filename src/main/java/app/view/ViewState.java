package app.view;

import android.view.View;

import java.util.WeakHashMap;

// Per-view state kept without holding the views.
public class ViewState {
    public static final WeakHashMap<View, Object> viewMap = new WeakHashMap<>();
}
