package GalviZa;

import java.util.ArrayList;

/** The clauses that follow a query's text. */
class ClauseList extends ArrayList<String> {
}
