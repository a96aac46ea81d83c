package GalviZa;

class DominoSettings extends SettingsBase {

  /**
   * Creates a new instance of DominoSettings
   */
  public DominoSettings() {
    typeCode = 22;
  }
}
