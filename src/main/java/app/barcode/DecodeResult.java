package app.barcode;

// Text read from a decoded code
public final class DecodeResult {

    public final String text;

    public DecodeResult(String text) {
        this.text = text;
    }
}
