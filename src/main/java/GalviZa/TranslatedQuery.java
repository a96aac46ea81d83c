package GalviZa;

/** A query as a data source runs it, and whether it is a union. */
class TranslatedQuery {
    final Query query;
    final boolean union;

    TranslatedQuery(Query query, boolean union) {
        this.query = query;
        this.union = union;
    }
}
