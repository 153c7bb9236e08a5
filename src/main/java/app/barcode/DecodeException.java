package app.barcode;

// A code was found but its checksum failed
public class DecodeException extends Exception {

    public DecodeException(Throwable cause) {
        super(cause);
    }
}
