/*
 * Pairs a fixed integer type with a string value that callers set after construction.
 */
package app.ui2;

public final class Holder {
    public final int type;
    public String value;

    public Holder(int type) {
        this.type = type;
    }
}
