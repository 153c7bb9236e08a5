/*
 * Adapts ZXing's HybridBinarizer to the app's Luminance source. The constructor builds one
 * binarizer over the same source, and requests for a black row or the black matrix are forwarded
 * to it unchanged, so all the thresholding work happens in ZXing.
 */
package app.binarize;

import app.image.Luminance;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

// Turns luminance into black and white pixels with a local threshold (ZXing's HybridBinarizer is final, so it is wrapped)
public class ThresholdFilter extends Binarizer {

    /**
     * The wrapped binarizer that computes every black row and matrix this class returns.
     */
    private final HybridBinarizer binarizer;

    public ThresholdFilter(Luminance source) {
        super(source);
        this.binarizer = new HybridBinarizer(source);
    }

    @Override
    public BitArray getBlackRow(int y, BitArray row) throws NotFoundException {
        return binarizer.getBlackRow(y, row);
    }

    @Override
    public BitMatrix getBlackMatrix() throws NotFoundException {
        return binarizer.getBlackMatrix();
    }

    /**
     * Returns a plain HybridBinarizer rather than a ThresholdFilter, because the given source is
     * any LuminanceSource, not necessarily a Luminance.
     */
    @Override
    public Binarizer createBinarizer(LuminanceSource source) {
        return new HybridBinarizer(source);
    }
}
