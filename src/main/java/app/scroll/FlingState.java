/*
 * Start, end and last times, velocity, duration and scale of an auto-scroll.
 */
package app.scroll;

// Timing and scale of an auto-scroll.
public class FlingState {
    public long startTime, endTime, lastTime;
    public float velocity;
    public int durationMs;
    public float scale;

    /**
     * Maps elapsed time linearly onto 0 to 1; for example, 250 ms into a 1000 ms duration gives
     * 0.25. A zero duration jumps straight to 1 once start is reached.
     */
    public float interpolate(long now) {
        if (durationMs <= 0) {
            return now >= startTime ? 1f : 0f;
        }
        float t = (now - startTime) / (float) durationMs;
        return Math.max(0f, Math.min(1f, t));
    }
}
