// Stand-in for androidx.fragment.app.FragmentManager, written for this app, with only the members the app calls.
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentManager {
    public final ArrayList<Runnable> mPendingActions = new ArrayList<>();

    public boolean execPendingActions(boolean allowStateLoss) {
        boolean ran = false;
        while (!mPendingActions.isEmpty()) {
            ArrayList<Runnable> batch = new ArrayList<>(mPendingActions);
            mPendingActions.clear();
            for (Runnable r : batch) {
                r.run();
                ran = true;
            }
        }
        return ran;
    }
}
