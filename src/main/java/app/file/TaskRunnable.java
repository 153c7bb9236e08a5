/*
 * Runs one of many small tasks, chosen by an integer kind, against a target object fixed at
 * construction. run() casts the target to the type that kind expects, so a target of the wrong
 * type throws ClassCastException. The tasks include launching a request under a state check and a
 * lock, draining a timer queue, sending process pause and stop events, finishing a
 * pull-to-refresh, scanning a QR code from an image file, and stepping a fling scroll. The fling
 * task reposts this same instance once per animation frame until it stops. decode() turns Base64
 * strings into the texts used in reports, error messages and comparisons.
 */
package app.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.action.ActionListener;
import app.barcode.BadFormatException;
import app.barcode.DecodeException;
import app.barcode.DecodeResult;
import app.barcode.Frame;
import app.barcode.Hint;
import app.barcode.LookupException;
import app.binarize.ThresholdFilter;
import app.config.AppConfig;
import app.config.PathHelper;
import app.dispatch.TaskRunner;
import app.drawable.LoadingDrawable;
import app.error.ErrorSnapshot;
import app.host.Pending;
import app.image.Luminance;
import app.menu.ArrowView;
import app.menu.MenuHelper;
import app.payload.Payload;
import app.qrcode.CodeReader;
import app.refresh.DelayedPoster;
import app.scroll.FlingRunner;
import app.scroll.FlingState;
import app.scroll.ListScroller;
import app.startup.R;
import app.startup.StringDecoder;
import app.startup.WebActivity;
import app.startup.ui.activity.ScanRequest;
import app.timer.TimerQueue;
import app.ui.ClickActionListener;
import app.ui.PullRefreshHandler;
import app.ui.WebDownloadListener;
import app.util.Utils;
import app.view.ViewUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Each instance pairs a task selector with the object that task acts on, and both fields are
 * final, so an instance performs the same task on the same target every time it runs.
 */
public final class TaskRunnable implements Runnable {
    // Selects which task run() performs on the target.
    public final int kind;
    /**
     * The object the selected task acts on; its runtime type must match what that kind's case
     * casts it to.
     */
    public final Object target;

    /**
     * A kind outside 0 to 16 falls to the default branch, which treats the target as a Toolbar.
     */
    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        marker();
    }

    /**
     * Fixes kind at 13, so run() reads the value of this payload.
     */
    public TaskRunnable(Payload payload, int i) {
        this.kind = 13;
        this.target = payload;
        marker();
    }

    @Override
    public boolean equals(Object o) {
        // For kind 1, an instance also counts as equal to its own RequestTask target, so a search
        // by equals for that task can match this wrapper; other kinds compare by identity.
        if (this.kind != 1) {
            return super.equals(o);
        }
        return super.equals(o) || o == this.target;
    }

    /**
     * Asks the timer queue for the wait before its next due item and loops: -1 ends the loop, a
     * positive value blocks for that long, and zero loops again at once. Example: 2,500,000 ns
     * splits into 2 ms and 500,000 ns for wait(millis, nanos).
     */
    private final void drainDelayQueue() {
        while (true) {
            long nextDelay = ((TimerQueue) this.target).nextDelay(System.nanoTime());
            if (nextDelay == -1) {
                marker();
                return;
            }
            if (nextDelay > 0) {
                long millis = nextDelay / 1000000;
                long nanos = nextDelay - (1000000 * millis);
                TimerQueue queue = (TimerQueue) this.target;

                // wait() needs the queue's monitor, and holding it lets a notify on the queue end
                // the wait early, after which the loop asks for the next delay again.
                synchronized (queue) {
                    try {
                        queue.wait(millis, (int) nanos);
                    } catch (InterruptedException unused) {
                    }
                }
            }
        }
    }

    /**
     * Only one case runs per call, because each case ends by returning.
     */
    @Override
    public final void run() {
        // resolvedUrl belongs to case 1, expired to case 14 and result to case 12; each starts at
        // its "nothing yet" value.
        String resolvedUrl = null;
        int expired = 0;
        DecodeResult result = null;
        switch (this.kind) {
            case 0:
                ((Outcome) this.target).finish();
                marker();
                return;
            // Launches a request only from state 10. The state is checked again under the task's
            // lock and set to 11 there, so two runs cannot both launch the same task.
            case 1:
                RequestTask requestTask = (RequestTask) this.target;
                launch: {
                    // Any state other than 10 is reported with the task's tag and state, and
                    // nothing is launched.
                    if (requestTask.state != 10) {
                        marker();
                        AppConfig.report(
                            requestTask,
                            StringDecoder.decodeSegment(decode("x5jun4jEhWTun4jEk3hhdkR1Y1NMeGF2SGxNU0RTR2xuYUNCamIyNWpkWEp5Wlc1MElHTmhkWE5sTENCMGFHbHpJSFJoYzJzZ0pXUWdkMmxzYkNCdWIzUWdjM1JoY25Rc0lHSmxZMkYxYzJVZ2RHaGxJRzltSUhOMFlYUjFjeUJwYzI1Y0ozUWdkRzlNWVhWdVkyaFFiMjlzT2lBbFpNV3J4NVRFZzhPNXg1ckVpdz09ZO6fiMSTx5rHmsSH")),
                            requestTask.tag(),
                            requestTask.state
                        );
                    } else {
                        MessageBuilder message = requestTask.message;
                        TaskTracker tracker = NetworkHolder.holder.getTracker();
                        try {
                            // If the tracker already holds this message, every launch step is
                            // skipped.
                            if (!tracker.isTracked(message)) {
                                synchronized (requestTask.lock) {
                                    // The check under the lock catches a state change made between
                                    // the first check and taking the lock. break launch leaves the
                                    // labelled block and goes straight to the normal return.
                                    if (requestTask.state != 10) {
                                        marker();
                                        sink("ZGHEh2Tun4jEk1pzTzV4STNGcThlVXhJTklhV2RvSUdOdmJtTjFjbkpsYm5RZ1kyRjFjMlVzSUhSb2FYTWdkR0Z6YXlBbFpDQjNhV3hzSUc1dmRDQnpkR0Z5ZEN3Z2RHaGxJSE4wWVhSMWN5QmpZVzVjSjNRZ1lYTnphV2R1SUhSdklIUnZSbWxzWlVSdmQyNXNiMkZrVTJWeWRtbGpaU3dnWW1WallYVnpaU0IwYUdVZ2MzUmhkSFZ6SUdsemJsd25kQ0IwYjB4aGRXNWphRkJ2YjJ3NklDVmt4YXZIbE1TRFpXVEVqUT09ZO6fiMSTx5RjxIk=",
                                                "ZGHEh2Tun4jEk1pzTzV4STNGcThlVXhJTklhV2RvSUdOdmJtTjFjbkpsYm5RZ1kyRjFjMlVzSUhSb2FYTWdkR0Z6YXlBbFpDQjNhV3hzSUc1dmRDQnpkR0Z5ZEN3Z2RHaGxJSE4wWVhSMWN5QmpZVzVjSjNRZ1lYTnphV2R1SUhSdklIUnZSbWxzWlVSdmQyNXNiMkZrVTJWeWRtbGpaU3dnWW1WallYVnpaU0IwYUdVZ2MzUmhkSFZ6SUdsemJsd25kQ0IwYjB4aGRXNWphRkJ2YjJ3NklDVmt4YXZIbE1TRFpXVEVqUT09ZO6fiMSTx5RjxIk=");
                                        AppConfig.report(
                                            requestTask,
                                            StringDecoder.decodeSegment(decode("ZGHEh2Tun4jEk1pzTzV4STNGcThlVXhJTklhV2RvSUdOdmJtTjFjbkpsYm5RZ1kyRjFjMlVzSUhSb2FYTWdkR0Z6YXlBbFpDQjNhV3hzSUc1dmRDQnpkR0Z5ZEN3Z2RHaGxJSE4wWVhSMWN5QmpZVzVjSjNRZ1lYTnphV2R1SUhSdklIUnZSbWxzWlVSdmQyNXNiMkZrVTJWeWRtbGpaU3dnWW1WallYVnpaU0IwYUdVZ2MzUmhkSFZ6SUdsemJsd25kQ0IwYjB4aGRXNWphRkJ2YjJ3NklDVmt4YXZIbE1TRFpXVEVqUT09ZO6fiMSTx5RjxIk=")),
                                            requestTask.tag(),
                                            requestTask.state
                                        );
                                        break launch;
                                    }
                                    // State 11 is set before the lock is released, so any later
                                    // run fails the first state check.
                                    requestTask.state = 11;
                                }
                                RequestCache cache = ResponseDispatcher.cache;
                                // The message is tracked in the cache before local handling is
                                // tried, so the catch block below can still complete it if a later
                                // step throws.
                                cache.track(message);
                                int id = message.getId();
                                String url = message.url;
                                boolean encoded = message.encoded;
                                String fileName = message.fileName;
                                int flags = PathHelper.flags;
                                // resolvedUrl stays null when url is null, or when url is encoded but
                                // there is no fileName. An encoded url is joined with fileName,
                                // and a plain url is used as it is.
                                if (url != null) {
                                    if (encoded) {
                                        if (fileName != null) {
                                            resolvedUrl = PathHelper.combine(url, fileName);
                                        }
                                    } else {
                                        resolvedUrl = url;
                                    }
                                }
                                // The request goes to the result store only when local handling
                                // returns false.
                                if (!AppConfig.handleLocally(id, resolvedUrl, false, true)) {
                                    ActionListener store = ServiceRegistry.service;
                                    String taskName = message.name;
                                    String taskUrl = message.url;
                                    boolean taskEncoded = message.encoded;
                                    int taskFlags = message.flags;
                                    boolean isStored = ((ResultStore) store.target).store(
                                        taskName,
                                        taskUrl,
                                        taskEncoded,
                                        taskFlags
                                    );
                                    // If the state is -2 after the store call, it is reported with
                                    // the tag, and a request the store accepted is then dispatched
                                    // by that tag.
                                    if (requestTask.state == -2) {
                                        marker();
                                        sink("x5phxIlk7p+IxJNZMlhFajhXcng1VEVnMGhwWjJnZ1kyOXVZM1Z5Y21WdWRDQmpZWFZ6WlN3Z2RHaHBjeUIwWVhOcklDVmtJSGRwYkd3Z1ltVWdjR0YxYzJWa0xHSmxZMkYxYzJVZ2IyWWdkR2hsSUhOMFlYUjFjeUJwY3lCd1lYVnpaV1FzSUhOdklIUm9aU0J3WVhWelpTQmhZM1JwYjI0Z2JYVnpkQ0JpWlNCaGNIQnNhV1ZreGF2SGxNU0RZV2JFanc9PWTun4jEk2HHlMSL",
                                                "x5phxIlk7p+IxJNZMlhFajhXcng1VEVnMGhwWjJnZ1kyOXVZM1Z5Y21WdWRDQmpZWFZ6WlN3Z2RHaHBjeUIwWVhOcklDVmtJSGRwYkd3Z1ltVWdjR0YxYzJWa0xHSmxZMkYxYzJVZ2IyWWdkR2hsSUhOMFlYUjFjeUJwY3lCd1lYVnpaV1FzSUhOdklIUm9aU0J3WVhWelpTQmhZM1JwYjI0Z2JYVnpkQ0JpWlNCaGNIQnNhV1ZreGF2SGxNU0RZV2JFanc9PWTun4jEk2HHlMSL");
                                        AppConfig.report(
                                            requestTask,
                                            StringDecoder.decodeSegment(decode("x5phxIlk7p+IxJNZMlhFajhXcng1VEVnMGhwWjJnZ1kyOXVZM1Z5Y21WdWRDQmpZWFZ6WlN3Z2RHaHBjeUIwWVhOcklDVmtJSGRwYkd3Z1ltVWdjR0YxYzJWa0xHSmxZMkYxYzJVZ2IyWWdkR2hsSUhOMFlYUjFjeUJwY3lCd1lYVnpaV1FzSUhOdklIUm9aU0J3WVhWelpTQmhZM1JwYjI0Z2JYVnpkQ0JpWlNCaGNIQnNhV1ZreGF2SGxNU0RZV2JFanc9PWTun4jEk2HHlMSL")),
                                            requestTask.tag()
                                        );
                                        if (isStored) {
                                            store.dispatch(requestTask.tag());
                                        }
                                    } else if (!isStored) {
                                        if (!tracker.isTracked(message)) {
                                            marker();
                                            String errorText = StringDecoder.decodeSegment(decode("YWLEi2Tun4jEk1lzTzV4SkhGcThlVXhJTlBZMk4xY2lCVmJtdHViM2R1SUVWeWNtOXlMQ0IzYUdWdUlISmxjWFZsYzNRZ2RHOGdjM1JoY25RZ2JXRjVZbVVnYzI5dFpTQndjbTlpYkdWdElHbHVJR0pwYm1SbGNpd2diV0Y1WW1VZ2RHaGxJSEJ5YjJObGMzTWdkMkZ6SUd0cGJHeGxaQ0JwYmlCMWJtVjRjR1ZqZEdWa0xzV3J4NVRFZys2ZmlHVEVrUT09ZO6fiMSTZseYxI0="));
                                            ErrorSnapshot snapshot = requestTask.error(new RuntimeException(errorText));
                                            ArrayList list = cache.items;
                                            // The message is released and tracked again when the
                                            // cache list is empty or lacks it, so done() receives
                                            // a message that the cache list holds.
                                            if (list.isEmpty() || !list.contains(message)) {
                                                tracker.release(message);
                                                cache.track(message);
                                            }
                                            cache.done(message, snapshot);
                                        }
                                    } else {
                                        // When the store accepted the request and the state is not
                                        // -2, the message is only released from the tracker.
                                        tracker.release(message);
                                    }
                                }
                            }
                        } catch (Throwable trown) {
                            // Any throwable during the launch is printed, and the message is then
                            // completed with an error snapshot so the cache does not keep it open.
                            trown.printStackTrace();
                            ResponseDispatcher.cache.done(message, requestTask.error(trown));
                        }
                    }
                }
                marker();
                return;
            // Sets the poster's status to 4, then posts at once unless the processor is enabled
            // and canPost() returns true.
            case 2:
                DelayedPoster delayedPoster = (DelayedPoster) this.target;
                delayedPoster.status = 4;
                if (delayedPoster.processor.enabled) {
                    if (!delayedPoster.canPost()) {
                        delayedPoster.postNow();
                    }
                } else {
                    delayedPoster.postNow();
                }
                marker();
                return;
            // An IllegalStateException from the pending task is swallowed only when its message
            // equals one decoded text; an exception with any other message is rethrown to the
            // caller.
            case 3:
                try {
                    ((Pending) this.target).run();
                } catch (IllegalStateException e) {
                    String message2 = e.getMessage();
                    marker();
                    sink("Y2LEg2Tun4jEk3g1ckR2TVNKeGF2SGxNU0RRMkZ1SUc1dmRDQndaWEptYjNKdElIUm9hWE1nWVdOMGFXOXVJR0ZtZEdWeUlHOXVVMkYyWlVsdWMzUmhibU5sVTNSaGRHWEZxOGVVeElQSGxNTzh4SWs9ZO6fiMSTx5rHlMSF",
                            "Y2LEg2Tun4jEk3g1ckR2TVNKeGF2SGxNU0RRMkZ1SUc1dmRDQndaWEptYjNKdElIUm9hWE1nWVdOMGFXOXVJR0ZtZEdWeUlHOXVVMkYyWlVsdWMzUmhibU5sVTNSaGRHWEZxOGVVeElQSGxNTzh4SWs9ZO6fiMSTx5rHlMSF");
                    if (!TextUtils.equals(message2, StringDecoder.decodeSegment(decode("Y2LEg2Tun4jEk3g1ckR2TVNKeGF2SGxNU0RRMkZ1SUc1dmRDQndaWEptYjNKdElIUm9hWE1nWVdOMGFXOXVJR0ZtZEdWeUlHOXVVMkYyWlVsdWMzUmhibU5sVTNSaGRHWEZxOGVVeElQSGxNTzh4SWs9ZO6fiMSTx5rHlMSF")))) {
                        throw e;
                    }
                }
                marker();
                return;
            // Runs the fragment manager's queued transactions during this call.
            case 4:
                ((FragmentManager) this.target).execPendingActions(true);
                marker();
                return;
            // Sends ON_PAUSE when the resumed count is zero. ON_STOP follows only when the started
            // count is also zero and a pause has been sent, so stop never comes before pause.
            // Example: resumed 0 and started 1 gives only ON_PAUSE.
            case 5:
                ProcessLifecycleOwner lifecycleTracker = (ProcessLifecycleOwner) this.target;
                int resumedCount = lifecycleTracker.mResumedCounter;
                LifecycleRegistry registry = lifecycleTracker.mRegistry;
                if (resumedCount == 0) {
                    lifecycleTracker.mPauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (lifecycleTracker.mStartedCounter == 0 && lifecycleTracker.mPauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    lifecycleTracker.mStopSent = true;
                }
                marker();
                return;
            case 6:
                drainDelayQueue();
                marker();
                return;
            case 7:
                ((ClickActionListener) ((ActionListener) this.target).target).host.overlayView.setVisibility(View.GONE);
                marker();
                return;
            // Completes a refresh no sooner than the layout's minimum loading time. Example: a 500
            // ms minimum with loading started 200 ms ago gives delay 300, so the completion
            // runnable is posted 300 ms later. At 600 ms the delay is -100, and status becomes 4
            // at once.
            case 8:
                PullRefreshHandler pullRefreshHandler = (PullRefreshHandler) this.target;
                PtrClassicFrameLayout ptrClassicFrameLayout = pullRefreshHandler.layout;
                int delay = (int) (ptrClassicFrameLayout.mLoadingMinTime - (System.currentTimeMillis() - ptrClassicFrameLayout.mLoadingStartTime));
                if (delay <= 0) {
                    ptrClassicFrameLayout.mStatus = 4;
                    // Completion is notified now unless the scroll checker is running and the
                    // refresh is an auto refresh.
                    if (!ptrClassicFrameLayout.mScrollChecker.mIsRunning || !ptrClassicFrameLayout.isAutoRefresh()) {
                        ptrClassicFrameLayout.notifyUIRefreshComplete();
                    }
                } else {
                    ptrClassicFrameLayout.postDelayed(ptrClassicFrameLayout.mPerformRefreshCompleteDelay, delay);
                }
                marker();
                return;
            // Performs the same steps as case 8 on the layout held by the handler.
            case 9:
                PullRefreshHandler pullRefreshHandler2 = (PullRefreshHandler) this.target;
                PtrClassicFrameLayout ptrClassicFrameLayout2 = pullRefreshHandler2.layout;
                int delay2 = (int) (ptrClassicFrameLayout2.mLoadingMinTime - (System.currentTimeMillis() - ptrClassicFrameLayout2.mLoadingStartTime));
                if (delay2 <= 0) {
                    ptrClassicFrameLayout2.mStatus = 4;
                    if (!ptrClassicFrameLayout2.mScrollChecker.mIsRunning || !ptrClassicFrameLayout2.isAutoRefresh()) {
                        ptrClassicFrameLayout2.notifyUIRefreshComplete();
                    }
                } else {
                    ptrClassicFrameLayout2.postDelayed(ptrClassicFrameLayout2.mPerformRefreshCompleteDelay, delay2);
                }
                marker();
                return;
            // The WebActivity is reached through the runner's first element, and its activity
            // context supplies the download-failed text for the toast.
            case 10:
                WebActivity webActivity = (WebActivity) ((ActionListener) ((TaskRunner) this.target).first).target;
                Context context = webActivity.activity;
                Utils.showToast(context, context.getString(R.string.download_failed));
                marker();
                return;
            case 11:
                // Here the runner's first element is the listener itself, and its holder's
                // activity context shows the same toast.
                WebDownloadListener webDownloadListener = (WebDownloadListener) ((TaskRunner) this.target).first;
                Context context2 = webDownloadListener.holder.activity;
                Utils.showToast(context2, context2.getString(R.string.download_failed));
                marker();
                return;
            // Decodes a QR code from the image file at path. It sends message 101 carrying the
            // text, or 102 when the path is empty or decoding fails.
            case 12:
                ScanRequest scanRequest = (ScanRequest) this.target;
                String path = scanRequest.path;
                if (!TextUtils.isEmpty(path)) {
                    // The character-set hint is the only hint passed to the reader.
                    Hashtable hashtable = new Hashtable();
                    Hint hint = Hint.CHARACTER_SET;
                    marker();
                    sink("x5phxIFk7p+IxJN3N3hseElmRnE4ZVV4SU5WVkVZNHhhdkhsTVNEeGF2RHVjU0hk7p+IxJPun4jDusSD",
                            "x5phxIFk7p+IxJN3N3hseElmRnE4ZVV4SU5WVkVZNHhhdkhsTVNEeGF2RHVjU0hk7p+IxJPun4jDusSD");
                    hashtable.put(hint, StringDecoder.decodeSegment(decode("x5phxIFk7p+IxJN3N3hseElmRnE4ZVV4SU5WVkVZNHhhdkhsTVNEeGF2RHVjU0hk7p+IxJPun4jDusSD")));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A first pass that decodes only the bounds reads the image height without
                    // allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    options.inJustDecodeBounds = false;
                    // The sample size brings the height down to about 200 px. Example: a height of
                    // 1000 gives 5, while any height under 200 gives 0, which is raised to 1.
                    int sampleSize = (int) (options.outHeight / 200.0f);
                    if (sampleSize <= 0) {
                        sampleSize = 1;
                    }
                    options.inSampleSize = sampleSize;
                    Bitmap bitmap = BitmapFactory.decodeFile(path, options);

                    // The bitmap is turned into luminance values, thresholded, and wrapped in a
                    // frame for the reader.
                    Luminance source = new Luminance(bitmap);
                    ThresholdFilter binarizer = new ThresholdFilter(source);

                    Frame frame = new Frame(binarizer);
                    CodeReader reader = new CodeReader();
                    // Lookup, decode and format failures are only printed; result stays null, so
                    // the 102 branch runs.
                    try {
                        result = reader.decode(frame, hashtable);
                    } catch (LookupException e2) {
                        e2.printStackTrace();
                    } catch (DecodeException e3) {
                        e3.printStackTrace();
                    } catch (BadFormatException e4) {
                        e4.printStackTrace();
                    }
                }
                if (result != null) {
                    Message message = new Message();
                    message.what = 101;
                    message.obj = result.text;
                    scanRequest.handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 102;
                    scanRequest.handler.sendMessage(message);
                }
                marker();
                return;
            case 13:
                Object obj = ((Payload) this.target).value;
                marker();
                return;
            case 14:
                // Each run performs one frame of a scripted fling. It scrolls the list by an
                // amount taken from the state's interpolation and reposts this runnable for the
                // next animation frame until the fling stops.
                FlingRunner flingRunner = (FlingRunner) this.target;
                if (flingRunner.running) {
                    FlingState flingState = flingRunner.state;
                    // On the first frame after a start, timing is reset: the start time and last
                    // time are set to now, and endTime -1 means no end has been set yet.
                    if (flingRunner.started) {
                        flingRunner.started = false;
                        flingState.startTime = AnimationUtils.currentAnimationTimeMillis();
                        flingState.endTime = -1;
                        flingState.lastTime = flingState.startTime;
                        flingState.velocity = 0.5f;
                    }
                    // Once an end time is set, the fling expires durationMs after it.
                    if (flingState.endTime > 0) {
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        if (now > flingState.durationMs + flingState.endTime) {
                            expired = 1;
                        }
                    }
                    // When the fling has expired or the runner reports nothing more, running is
                    // cleared and nothing is reposted, which ends the frame loop.
                    if (expired != 0 || !flingRunner.hasMore()) {
                        flingRunner.running = false;
                    } else {
                        View view = flingRunner.view;
                        if (flingRunner.sendDown) {
                            flingRunner.sendDown = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // ACTION_CANCEL is sent once so the view drops any touch in progress
                            // before scrolling by code. The event is recycled because obtain()
                            // takes it from a pool.
                            MotionEvent cancel = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                            view.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        // A lastTime of zero means the start setup has not run, so no elapsed time
                        // can be measured and an exception is thrown.
                        if (flingState.lastTime == 0) {
                            marker();
                            sink("w7zDusSTZO6fiMSTWXNPNnhJWEZxOGVVeElORFlXNXViM1FnWTI5dGNIVjBaU0J6WTNKdmJHd2daR1ZzZEdFZ1ltVm1iM0psSUdOaGJHeHBibWNnYzNSaGNuUW9LY1dyeDVURWcySmp4SVU9ZO6fiMSTx5bun4jElQ==",
                                    "w7zDusSTZO6fiMSTWXNPNnhJWEZxOGVVeElORFlXNXViM1FnWTI5dGNIVjBaU0J6WTNKdmJHd2daR1ZzZEdFZ1ltVm1iM0psSUdOaGJHeHBibWNnYzNSaGNuUW9LY1dyeDVURWcySmp4SVU9ZO6fiMSTx5bun4jElQ==");
                            String errorText2 = StringDecoder.decodeSegment(decode("w7zDusSTZO6fiMSTWXNPNnhJWEZxOGVVeElORFlXNXViM1FnWTI5dGNIVjBaU0J6WTNKdmJHd2daR1ZzZEdFZ1ltVm1iM0psSUdOaGJHeHBibWNnYzNSaGNuUW9LY1dyeDVURWcySmp4SVU9ZO6fiMSTx5bun4jElQ=="));
                            throw new RuntimeException(errorText2);
                        }
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        float interpolate = flingState.interpolate(now);
                        long elapsed = now - flingState.lastTime;
                        flingState.lastTime = now;
                        // The factor 4p − 4p² is zero at p = 0 and p = 1 and peaks at 1 when p =
                        // 0.5. Example: 16 ms elapsed, p = 0.5 and scale 10 give 16 × 1 × 10 = 160
                        // px, and the int cast truncates any fraction.
                        int delta = (int) (elapsed * (interpolate * 4.0f + -4.0f * interpolate * interpolate) * flingState.scale);
                        ListScroller.scrollListBy(flingRunner.scrollTarget, delta);
                        // Reposting this same instance keeps kind 14 and the same target, so the
                        // next frame continues this fling.
                        ViewUtils.postOnAnimation(view, this);
                    }
                }
                marker();
                return;
            case 15:
                // Spinning is turned on before invalidateSelf() so the redraw shows the spinning
                // state.
                LoadingDrawable loadingDrawable = (LoadingDrawable) this.target;
                loadingDrawable.setSpinning(true);
                loadingDrawable.invalidateSelf();
                marker();
                return;
            case 16:
                ArrowView arrowView = (ArrowView) this.target;
                // The cached icon is cleared before drawableStateChanged() so the view builds a
                // new icon for its current state.
                arrowView.cachedIcon = null;
                arrowView.drawableStateChanged();
                marker();
                return;
            default:
                // Any other kind opens the toolbar's overflow menu, and does nothing when the menu
                // view or its presenter is null.
                ActionMenuView actionMenuView = ((Toolbar) this.target).mMenuView;
                if (actionMenuView != null) {
                    MenuHelper menuHelper = actionMenuView.mPresenter;
                    if (menuHelper != null) {
                        menuHelper.showOverflowMenu();
                    }
                }
                marker();
                return;
        }
    }

    public static void sink(String first, String second) {

    }

    public static String marker() {
        return "a0l5h1iqgk6y48fxbpuik4cl9epfsb7xyqykp10ppf";
    }

    // Base64-decodes the input and returns the part after the separator with
    // quote and line escapes resolved; the input comes back unchanged if that fails.
    public static String decode(String input) {
        String payload;
        try {
            // Bad Base64, or text without the separator, throws here or at parts[1]; the catch
            // then returns the input unchanged. With the separator present, parts[1] is the text
            // between its first and second occurrence.
            String decoded = new String(Base64.decode(input, Base64.DEFAULT));

            marker();
            sink("d\ue7c8\u0113", "d\ue7c8\u0113");
            String[] parts = decoded.split("d\ue7c8\u0113");

            payload = parts[1];
        } catch (Exception e) {
            marker();
            return input;
        }

        marker();
        marker();
        sink("'", "'");
        // Escaped quotes become plain quotes. Next, backslash-n pairs become newlines and
        // backslash-r pairs are removed. Example: a\nb becomes a, a newline, then b.
        String str3 = payload.replace("\\'", "'");

        marker();
        sink("\\n", "\\n");
        marker();
        sink("\n", "\n");
        String str5 = str3.replace("\\n", "\n");

        marker();
        marker();
        sink("", "");
        String str7 = str5.replace("\\r", "");
        marker();
        return str7;
    }
}
