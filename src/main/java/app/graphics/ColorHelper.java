package app.graphics;

public final class ColorHelper {
    // Scratch array for colour space conversions
    public static final ThreadLocal<double[]> tempArray = new ThreadLocal<>();
}
