package app.ui2;

import galois.GaloisField;

// A polynomial over a Galois field, coefficients from the highest degree down
public final class ChainLinkHandler {

    public final GaloisField field;
    public final int[] coefficients;

    public ChainLinkHandler(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        this.coefficients = coefficients;
    }
}
