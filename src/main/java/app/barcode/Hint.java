package app.barcode;

import com.google.zxing.DecodeHintType;

// Decode hint keys the app passes to a reader, each tied to its ZXing hint type
public enum Hint {
    CHARACTER_SET(DecodeHintType.CHARACTER_SET);

    public final DecodeHintType type;

    Hint(DecodeHintType type) {
        this.type = type;
    }
}
