// Stand-in for an androidx.activity internal helper class, written for this app, with only the members the app calls.
package androidx.activity;

import app.host.Pending;

public class u3156t_2 {
    public static void ㅒt(Pending pending) {
        pending.run();
    }
}
