/*
 * Builds exponent and logarithm tables from powers of 3 modulo 929 and shares a single instance
 * through a static field. multiply and inverse look results up in these tables instead of doing
 * modular division. zero and one wrap the constant values in ChainLinkHandler objects built from
 * this field.
 */
package galois;

import app.ui2.ChainLinkHandler;

// Arithmetic in the prime field GF(929)
public final class GaloisField {

    public static final GaloisField instance;
    public final ChainLinkHandler zero;
    public final ChainLinkHandler one;
    public final int[] expTable = new int[929];
    public final int[] logTable = new int[929];

    static {
        instance = new GaloisField();
    }

    public GaloisField() {
        int x = 1;
        for (int i = 0; i < 929; i++) {
            this.expTable[i] = x;
            // Because 3^928 ≡ 1 mod 929, expTable[928] is 1 again. The log loop therefore stops at
            // index 927, so logTable[1] stays 0.
            x = x * 3 % 929;
        }
        for (int i = 0; i < 928; i++) {
            this.logTable[this.expTable[i]] = i;
        }
        this.zero = new ChainLinkHandler(this, new int[]{0});
        this.one = new ChainLinkHandler(this, new int[]{1});
    }

    public final int add(int a, int b) {
        return (a + b) % 929;
    }

    public final int inverse(int a) {
        if (a != 0) {
            // Example: inverse(3) = expTable[928 - 1] = 3^927, and 3 × 3^927 = 3^928 ≡ 1.
            return this.expTable[928 - this.logTable[a]];
        }
        throw new ArithmeticException();
    }

    public final int multiply(int a, int b) {
        // Logarithms add modulo 928, the size of the nonzero group. Zero has no logarithm, so a
        // zero operand returns 0 directly.
        if (a != 0 && b != 0) {
            return this.expTable[(this.logTable[a] + this.logTable[b]) % 928];
        }
        return 0;
    }
}
