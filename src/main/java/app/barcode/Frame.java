package app.barcode;

import app.binarize.ThresholdFilter;

import com.google.zxing.BinaryBitmap;

// Binary image a reader decodes (ZXing's BinaryBitmap is final, so it is held, not extended)
public class Frame {

    public final BinaryBitmap bitmap;

    public Frame(ThresholdFilter filter) {
        this.bitmap = new BinaryBitmap(filter);
    }
}
