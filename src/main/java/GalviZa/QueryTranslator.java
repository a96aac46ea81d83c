package GalviZa;

/** Keeps queries as they are: system tables answer them locally. */
class QueryTranslator {

    public TranslatedQuery translate(Query query) {
        return new TranslatedQuery(query, false);
    }

    public TranslatedQuery translateUnion(Query union) {
        return new TranslatedQuery(union, true);
    }
}
