package GalviZa;

/**
 * A command that changes the schema.
 */
abstract class SchemaCommand {
    private final CommandType type;

    SchemaCommand(CommandType type) {
        this.type = type;
    }

    public CommandType getType() {
        return type;
    }
}
