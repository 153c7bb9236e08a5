package app.payload;

// A single carried value.
public class Payload {
    public Object value;

    public Payload(Object value) {
        this.value = value;
    }
}
