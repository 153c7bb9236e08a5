/*
 * Checks the guard-pattern search and corner finding on a drawn bar pattern, then the arithmetic
 * of the field modulo 929. draw fills the first rows of a 50-pixel-wide matrix with the same bars,
 * so each drawn row holds the pattern.
 */
package finder;

import static finder.PatternFinder.*;
import static org.junit.Assert.*;

import barcode.ResultPoint;
import common.BitMatrix;
import galois.GaloisField;
import org.junit.Test;

public class PatternFinderTest {
    // start pattern at x=5, 2 px a module, then a black bar at x=39
    static BitMatrix draw(int rows, int h) {
        BitMatrix m = new BitMatrix(50, h);
        // Widths are in pixels, with black on even indices. 16 + 6×2 + 6 = 34 pixels of pattern,
        // starting at x=5, end at x=39.
        int[] w = {16, 2, 2, 2, 2, 2, 2, 6, 2};
        for (int y = 0; y < rows; y++)
            for (int i = 0, x = 5; i < w.length; x += w[i++])
                if (i % 2 == 0) for (int k = 0; k < w[i]; k++) m.set(x + k, y);
        return m;
    }

    // guard on a row, corners of a tall column, none of a short one; variance limits
    @Test
    public void findsPatternAndCorners() {
        // The eight widths before x=39 form the pattern, and the result is its start and end.
        int[] loc = findGuardPattern(draw(1, 1), 0, 0, 50, startPattern, new int[8]);
        assertArrayEquals(new int[]{5, 39}, loc);
        ResultPoint[] c = findCornerPoints(draw(11, 20), 20, 50, 0, 0, startPattern);
        float[] want = {5, 0, 39, 0, 5, 10, 39, 10};
        for (int i = 0; i < 4; i++) {
            assertEquals(want[2 * i], c[i].x, 0);
            assertEquals(want[2 * i + 1], c[i].y, 0);
        }
        // Nine drawn rows yield no corners, while eleven yield corners at rows 0 and 10.
        assertArrayEquals(new ResultPoint[4], findCornerPoints(draw(9, 20), 20, 50, 0, 0, startPattern));
        float inf = Float.POSITIVE_INFINITY;
        // Any bar off its expected width gives infinite variance, and the exact widths give 0.
        assertEquals(inf, patternVariance(new int[]{1, 1, 1, 1, 1, 1, 1, 1}, startPattern), 0);
        assertEquals(inf, patternVariance(new int[]{16, 2, 2, 2, 2, 2, 4, 6}, startPattern), 0);
        assertEquals(0, patternVariance(new int[]{16, 2, 2, 2, 2, 2, 2, 6}, startPattern), 0);
    }

    // add, multiply, inverse mod 929; inverse of 0 throws
    @Test
    public void galoisField() {
        GaloisField f = GaloisField.instance;
        // 928 + 2 = 930, and 930 mod 929 = 1.
        assertEquals(1, f.add(928, 2));
        for (int a = 0; a < 929; a++) {
            for (int b : new int[]{0, 2, 500, 928}) assertEquals(a * b % 929, f.multiply(a, b));
            if (a > 0) assertEquals(1, f.multiply(a, f.inverse(a)));
        }
        assertThrows(ArithmeticException.class, () -> f.inverse(0));
    }
}
