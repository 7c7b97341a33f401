package model;

/**
 * One stored book, kept as a Gson list under the preference "books". id is the file name in the
 * books folder; type 1 is a book added from the device, 0 one from the online library.
 */
public class Book {
    public String title;
    public String id;
    public long type;
    public long progress;
    public long firstVisible;
    public long firstVisibleTop;
    public long firstCompleteVisible;

    public Book(String title, String id, long type) {
        this.title = title;
        this.id = id;
        this.type = type;
    }
}
