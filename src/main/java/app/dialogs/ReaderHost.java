package app.dialogs;

/** The reader screen that owns a ParagraphAdapter. */
public interface ReaderHost {
    /** Action 1000: the settings changed, so the reader refreshes. */
    void onActionRequested();
}
