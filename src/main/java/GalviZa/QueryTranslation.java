package GalviZa;

/** Translates queries for a data source. */
interface QueryTranslation {

    TranslatedQuery translate(Query query) throws Exception;

    TranslatedQuery translateUnion(Query union) throws Exception;
}
