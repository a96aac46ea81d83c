package GalviZa;

import java.util.ArrayList;

/** The statements of one updategram sync block, in document order. */
class SyncBlock extends ArrayList<QueryBuilder> {
}
