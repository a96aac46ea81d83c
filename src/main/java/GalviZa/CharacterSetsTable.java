/*
 * Fills the character-sets system table with a single row: utf8mb4, its default collation, and a
 * maximum of 4 bytes per character.
 */
package GalviZa;

/** INFORMATION_SCHEMA.CHARACTER_SETS: the one character set, utf8mb4. */
class CharacterSetsTable extends SystemTable {

    CharacterSetsTable(ResultColumn[] columns) {
        super(columns);
    }

    @Override
    protected void fill() {
        add("CHARACTER_SET_NAME", "utf8mb4", "DEFAULT_COLLATE_NAME", "utf8mb4_general_ci", "DESCRIPTION", "UTF-8 Unicode", "MAXLEN", 4);
    }
}
