// Stand-in for the X5 SDK's permission helper, written for this app with only the member it calls.
package com.tencent.smtt.sdk;

import android.app.Activity;

public final class u314ft_2 {
    // Asks the user for the permissions
    public static void ㅗt(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 0);
    }
}
