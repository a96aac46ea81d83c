package GalviZa;

/**
 * The base of a secure messaging component: its message headers, host and credential, its log
 * file and the settings it handles itself (LogOptions, LogDebug, RequireEncrypt, RequireSign).
 * The subclass supplies the connection and the timeout.
 */
abstract class MessagingComponent {

  protected final MessageProcessor processor;
  protected final Object sslReference;
  protected String fromHeader = "AS2-From";
  protected String toHeader = "AS2-To";
  protected String versionHeader = "AS2-Version";
  protected String hostName = null;
  private String credential = null;
  private String signatureType = "sha1";
  private String encryptionType = "3des";
  private String logFilename = "";
  private String logOptions = "";
  private boolean logDebug = false;
  private boolean requireEncrypt = false;
  private boolean requireSign = false;

  MessagingComponent(MessageProcessor processor, Object sslReference) {
    this.processor = processor;
    this.sslReference = sslReference;
  }

  protected void setCredential(String value) {
    this.credential = value;
  }

  public String getSignatureType() {
    return signatureType;
  }

  public String getEncryptionType() {
    return encryptionType;
  }

  public String getLogFilename() {
    return logFilename;
  }

  public void setLogFilename(String value) {
    this.logFilename = value;
  }

  /**
   * Returns the current value for a get request and an empty string after a set.
   */
  protected String config(ConfigSetting setting) throws MessagingException {
    if (setting.hasName("LogOptions")) {
      if (setting.isGet())
        return logOptions;
      logOptions = setting.getString();
    }
    else if (setting.hasName("LogDebug")) {
      if (setting.isGet())
        return logDebug + "";
      logDebug = setting.getBoolean();
    }
    else if (setting.hasName("RequireEncrypt")) {
      if (setting.isGet())
        return requireEncrypt + "";
      requireEncrypt = setting.getBoolean();
    }
    else if (setting.hasName("RequireSign")) {
      if (setting.isGet())
        return requireSign + "";
      requireSign = setting.getBoolean();
    }
    else {
      throw new MessagingException("Unknown setting: " + setting.getName());
    }
    return "";
  }

  public abstract void connect() throws MessagingException;

  abstract void disconnect() throws MessagingException;

  public abstract int getTimeout();

  public abstract void setTimeout(int seconds);
}
