// Stand-in for androidx.lifecycle.ProcessLifecycleOwner, written for this app, with only the members the app calls.
package androidx.lifecycle;

public class ProcessLifecycleOwner {
    public int mResumedCounter, mStartedCounter;
    public boolean mPauseSent = true, mStopSent = true;
    public final LifecycleRegistry mRegistry = new LifecycleRegistry();
}
