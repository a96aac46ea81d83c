package GalviZa;

/**
 * Provides metadata entries.
 */
public interface EntryProvider {

    /**
     * @return An array of metadata entries.
     */
    public ColumnMeta[] getEntries();
}
