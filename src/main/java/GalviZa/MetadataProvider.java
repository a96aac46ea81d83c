package GalviZa;

/**
 * Gives the metadata of the database a statement runs on.
 */
abstract class MetadataProvider {
}
