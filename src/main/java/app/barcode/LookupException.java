package app.barcode;

// No code was found in the image
public class LookupException extends Exception {

    public LookupException(Throwable cause) {
        super(cause);
    }
}
