package model;

/**
 * One stored book, kept as a Gson list under the preference "books". fileName is the file name in
 * the books folder; type 1 is a book added from the device, 0 one from the online library.
 */
public class Book {
    public String title;
    public String fileName;
    public long type;
    public long progress;
    public long firstVisible;
    public long firstVisibleTop;
    public long firstCompleteVisible;

    public Book(String title, String fileName, long type) {
        this.title = title;
        this.fileName = fileName;
        this.type = type;
    }
}
