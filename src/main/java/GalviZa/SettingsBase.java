package GalviZa;

/** The named settings of one kind of connection. */
class SettingsBase extends NamedValueSink {
    protected int typeCode;
}
