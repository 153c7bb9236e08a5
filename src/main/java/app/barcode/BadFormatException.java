package app.barcode;

// A code was found but its format is invalid
public class BadFormatException extends Exception {

    public BadFormatException(Throwable cause) {
        super(cause);
    }
}
