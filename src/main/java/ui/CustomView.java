package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// Base of the app's plain views
public class CustomView extends View {
    public CustomView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
