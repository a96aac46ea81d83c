package GalviZa;

import java.util.TreeMap;

/** The values a statement's WHERE gives for each column, by column name ignoring case. */
class SearchArgs extends TreeMap<String, String[]> {

    SearchArgs() {
        super(String.CASE_INSENSITIVE_ORDER);
    }
}
