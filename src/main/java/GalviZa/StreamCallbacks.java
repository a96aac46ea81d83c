/*
 * Callback interface that a stream parser calls with flags, section codes, records, names, values
 * and binary blocks, passing each parsed piece to the implementer as it is reported.
 */
package GalviZa;

/**
 * Stream parser callbacks.
 */
public interface StreamCallbacks {

    void onFlags( int count, boolean[] flags );

    void onCode( int sectionCode );

    void onRecord( String type, int pos, int count,
                    String types, boolean[] flags );

    void onNames( String[] values, boolean[] flags );

    void onValues( int pos, String[] values );

    void onBlock( byte[] data, String type, long offset, int length );
}
