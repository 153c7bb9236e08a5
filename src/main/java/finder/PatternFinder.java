/*
 * Finds a start or stop guard pattern of a stacked barcode in a bit matrix and returns the
 * pattern's four corner points. findCornerPoints probes rows five apart until findGuardPattern
 * matches, walks up to the first matching row, then follows the pattern downward while both of its
 * ends stay within five pixels. findGuardPattern counts bar and space widths along one row and
 * judges each window with patternVariance. One counters array is reused by every call within a
 * single search.
 */
package finder;

import barcode.ResultPoint;

import common.BitMatrix;

import java.util.Arrays;

public abstract class PatternFinder {

    public static final int[] codeSetA = new int[]{0, 4, 1, 5};
    public static final int[] codeSetB = new int[]{6, 2, 7, 3};
    /**
     * Widths in modules, alternating bar and space and starting with a bar. The start pattern
     * spans 17 modules and the stop pattern 18.
     */
    public static final int[] startPattern = new int[]{8, 1, 1, 1, 1, 1, 1, 3};
    public static final int[] stopPattern = new int[]{7, 1, 1, 3, 1, 1, 1, 2, 1};
    public static final int[] rotations = new int[]{0, 180, 270, 90};

    /**
     * Returns {start column, end column} for the first window on the row whose run widths fit the
     * pattern, or null if none fits. The end is the column just past the last run, or width - 1
     * when the match reaches the row edge. counters must have pattern.length entries.
     */
    public static int[] findGuardPattern(BitMatrix matrix, int column, int row, int width, int[] pattern, int[] counters) {
        Arrays.fill(counters, 0, counters.length, 0);
        int backtracked = 0;
        // Step back over at most three set pixels before the start column
        while (matrix.get(column, row) && column > 0) {
            int next = backtracked + 1;
            if (backtracked >= 3) {
                break;
            }
            column--;
            backtracked = next;
        }
        int length = pattern.length;
        int patternStart = column;
        int counterPosition = 0;
        // Counting starts on a set pixel. If the first pixel is unset, the second counter opens
        // and the first stays at zero.
        boolean isWhite = false;
        for (; column < width; column++) {
            if (matrix.get(column, row) != isWhite) {
                counters[counterPosition]++;
            } else {
                // With every counter filled, the window is tested. On a miss it slides forward by
                // one bar-space pair: the first two counts are dropped, patternStart advances by
                // their width, and the current run continues in the second-last slot. With 8
                // counters, old slots 2 to 7 move to 0 to 5 and the new run starts in slot 6.
                if (counterPosition == length - 1) {
                    // A window passes when its summed width error is below 42% of its total width.
                    if (patternVariance(counters, pattern) < 0.42f) {
                        return new int[]{patternStart, column};
                    }
                    patternStart += counters[0] + counters[1];
                    int shifted = counterPosition - 1;
                    System.arraycopy(counters, 2, counters, 0, shifted);
                    counters[shifted] = 0;
                    counters[counterPosition] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }
        if (counterPosition == length - 1 && patternVariance(counters, pattern) < 0.42f) {
            return new int[]{patternStart, column - 1};
        }
        return null;
    }

    /**
     * Scales the pattern to the observed total, then sums the absolute differences as a fraction
     * of the total. Example for the start pattern: counts {17,2,2,2,2,2,2,5} total 34 over 17
     * modules, so one module is 2.0 pixels. The differences are 1 and 1, giving 2/34 ≈ 0.059. It
     * returns infinity when there are fewer pixels than modules, or when any single run is off by
     * more than 0.8 of a module. Only the first counters.length pattern entries are read.
     */
    public static float patternVariance(int[] counters, int[] pattern) {
        int length = counters.length;
        int total = 0;
        int patternLength = 0;
        for (int j = 0; j < length; j++) {
            total += counters[j];
            patternLength += pattern[j];
        }
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }
        float totalWidth = total;
        float unitBarWidth = totalWidth / patternLength;
        float maxIndividualVariance = 0.8f * unitBarWidth;
        float totalVariance = 0.0f;
        for (int i = 0; i < length; i++) {
            int counter = counters[i];
            float scaledPattern = pattern[i] * unitBarWidth;
            float counterWidth = counter;
            float variance;
            if (counterWidth > scaledPattern) {
                variance = counterWidth - scaledPattern;
            } else {
                variance = scaledPattern - counterWidth;
            }
            if (variance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / totalWidth;
    }

    /**
     * Slots 0 and 1 hold the start and end on the top row, and slots 2 and 3 hold them on the
     * bottom row. All four are null when no row matches, because stopRow - startRow is then 1, or
     * when the tracked pattern spans fewer than 10 rows.
     */
    public static ResultPoint[] findCornerPoints(BitMatrix matrix, int height, int width, int startRow, int startColumn, int[] pattern) {
        ResultPoint[] result = new ResultPoint[4];
        int[] counters = new int[pattern.length];
        boolean found;
        while (true) {
            if (startRow >= height) {
                found = false;
                break;
            }
            int[] location = findGuardPattern(matrix, startColumn, startRow, width, pattern, counters);
            if (location != null) {
                // Move up while the pattern is still found on the row above
                while (startRow > 0) {
                    int previousRow = startRow - 1;
                    int[] previousLocation = findGuardPattern(matrix, startColumn, previousRow, width, pattern, counters);
                    if (previousLocation == null) {
                        break;
                    }
                    location = previousLocation;
                    startRow = previousRow;
                }
                float y = startRow;
                result[0] = new ResultPoint(location[0], y);
                result[1] = new ResultPoint(location[1], y);
                found = true;
                break;
            }
            // Probing every fifth row still hits a tall pattern; the walk-up above then recovers
            // its true top row.
            startRow += 5;
        }
        int stopRow = startRow + 1;
        if (found) {
            int[] previousRowLocation = {(int) result[0].x, (int) result[1].x};
            int skippedRowCount = 0;
            for (; stopRow < height; stopRow++) {
                // Each row is searched from the last accepted start column. A match counts only if
                // both ends moved by fewer than 5 pixels.
                int[] location = findGuardPattern(matrix, previousRowLocation[0], stopRow, width, pattern, counters);
                if (location != null && Math.abs(previousRowLocation[0] - location[0]) < 5 && Math.abs(previousRowLocation[1] - location[1]) < 5) {
                    previousRowLocation = location;
                    skippedRowCount = 0;
                } else {
                    // Up to 26 consecutive misses are tolerated, so damaged rows can be bridged.
                    // The 27th miss ends the loop.
                    if (skippedRowCount > 25) {
                        break;
                    }
                    skippedRowCount++;
                }
            }
            // Steps back over the trailing misses plus the row that ended the loop, landing on the
            // last accepted row. For example, a last match at row 40 followed by misses on rows 41
            // to 67 breaks at 67 with 26 skips, and 67 - 27 = 40.
            stopRow -= skippedRowCount + 1;
            float y = stopRow;
            result[2] = new ResultPoint(previousRowLocation[0], y);
            result[3] = new ResultPoint(previousRowLocation[1], y);
        }
        if (stopRow - startRow < 10) {
            Arrays.fill(result, null);
        }
        return result;
    }
}
