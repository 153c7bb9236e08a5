package app.file;

// The request a task carries: id, url, whether the url is a directory to join with fileName, names and flags.
public class MessageBuilder {
    public final int id;
    public final String url;
    public final boolean encoded;
    public final String fileName;
    public final String name;
    public final int flags;

    public MessageBuilder(int id, String url, boolean encoded, String fileName, String name, int flags) {
        this.id = id;
        this.url = url;
        this.encoded = encoded;
        this.fileName = fileName;
        this.name = name;
        this.flags = flags;
    }

    public int getId() {
        return id;
    }
}
