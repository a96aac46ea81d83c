/*
 * Wraps a MessagingSession: connecting, timeouts, user, mailbox and most settings are passed to
 * the session, and event callbacks are relayed to the caller when it implements ExtendedListener.
 * The constructor creates the session with this object as its listener, sets its debug flag and
 * signature type, and sets the AS3 header names on inherited fields. config answers some settings
 * itself, sends logging and require settings to the base class, and passes everything else to the
 * session.
 */
package GalviZa;

/**
 * Session wrapper that forwards listener events.
 *
 */
public class SecureSession extends MessagingComponent implements SessionListener, TransferListener {

  MessagingSession session = null;
  private boolean sendEnabled = false;
  private boolean receiveEnabled = false;
  /**
   * This stays null unless the constructor's caller is an ExtendedListener. Every handler checks
   * it and drops the event when it is null.
   */
  private ExtendedListener extendedListener = null;

  public SecureSession(Object caller, Object sslReference) {
    super(new MessageProcessor(), sslReference);
    if (caller instanceof ExtendedListener)
      this.extendedListener = (ExtendedListener)caller;
    session = new MessagingSession(this, sslReference);
    // A failure while setting debug or the signature type is ignored and does not stop
    // construction.
    try {
        session.setDebug(true);
        session.setSignatureType(2);
    } catch (MessagingException e) {
    }

    fromHeader = "AS3-From";
    toHeader = "AS3-To";
    versionHeader = "AS3-Version";
  }

  public void setHostName(String value) {
    this.hostName = value;
  }

    public void setPassword(String value) {
        this.setCredential(value);
    }

    @Override
    public void handleStatus(String unid, int count, String attachments) {
        if (this.extendedListener != null) {
            this.extendedListener.onStatus(unid, count, attachments);
        }
    }

    @Override
    public void handleMessage(int code, String text) {
        if (this.extendedListener != null) {
            this.extendedListener.onMessage(code, text);
        }
    }

  public void sendMessage(String message) throws MessagingException {
    session.send(message);
  }

  @Override
  protected String config(ConfigSetting setting) throws MessagingException {
    // A get returns the current value. A set applies the value and then falls through to return an
    // empty string. SignatureType and EncryptionType can only be read here, so a set returns an
    // empty string and changes nothing.
    if (setting.hasName("SignatureType")) {
      if (setting.isGet()) {
        return getSignatureType();
      }
    }
    else if (setting.hasName("EncryptionType")) {
      if (setting.isGet()) {
        return getEncryptionType();
      }
    }
    else if (setting.hasName("UseIPv6")) {
      if (setting.isGet()) {
        // Booleans and numbers are returned as text by concatenating them with an empty string.
        return session.isUseIPv6() + "";
      }
      session.setUseIPv6(setting.getBoolean());
    }
    else if (setting.hasName("LogFilename")) {
      if (setting.isGet()) {
        return getLogFilename();
      }
      setLogFilename(setting.getString());
    }
    else if (setting.hasName("Timeout")) {
      if (setting.isGet()) {
        return session.getTimeout() + "";
      }
      session.setTimeout(setting.getInt());
    }
    else if (setting.hasName("MaskSensitive")) {
      if (setting.isGet()) {
        return session.isMaskSensitive() + "";
      }
      session.setMaskSensitive(setting.getBoolean());
    }
    else if (setting.hasName("LogOptions")) {
      // The logging and require settings are handled entirely by the base class, for both get and
      // set.
      return super.config(setting);
    }
    else if (setting.hasName("LogDebug")) {
      return super.config(setting);
    }
    else if (setting.hasName("RequireEncrypt")) {
      return super.config(setting);
    }
    else if (setting.hasName("RequireSign")) {
      return super.config(setting);
    }
    else {
      // Any other name is passed to the session, and its answer is returned.
      return session.config(setting);
    }
    return "";
  }

  @Override
  public void connect() throws MessagingException {
    session.connect();
  }

  @Override
  void disconnect() throws MessagingException {
    session.disconnect();
  }

  public void setUserName(String username) {
    session.setUser(username);
  }

  public void setMailbox(String mailboxName) {
    session.setMailbox(mailboxName);
  }

  public void setTargetAddress(String address) throws MessagingException {
    session.setTarget(address);
  }

  @Override
  public int getTimeout() {
    // The timeout is kept only in the session, so these accessors and the Timeout setting in
    // config read and write the same value.
    return session.getTimeout();
  }

  @Override
  public void setTimeout(int seconds) {
    session.setTimeout(seconds);
  }

  @Override
  public void handleFileInfo(String unid, String itemName, boolean append, long size,
                 String mode) {
    if (this.extendedListener != null) {
      this.extendedListener.onFileInfo(unid, itemName, append, size, mode);
    }
  }

  @Override
  public void handleCount(int count) {
    if (this.extendedListener != null) {
      this.extendedListener.onCount(count);
    }
  }

  @Override
  public void handleAttachment(String objectId, byte[] attachment) {
    if (this.extendedListener != null) {
      this.extendedListener.onAttachment(objectId, attachment);
    }
  }

  @Override
  public void handleNoteIds(int start, String unids) {
    if (this.extendedListener != null) {
      this.extendedListener.onNoteIds(start, unids);
    }
  }

  @Override
  public void handleTotal(int count) {
    if (this.extendedListener != null) {
      this.extendedListener.onTotal(count);
    }
  }

  @Override
  public void handleData(int type, long offset, int size, byte[] data) {
    if (this.extendedListener != null) {
      this.extendedListener.onData(type, offset, size, data);
    }
  }

  /**
   * onNotice and onContent are not among ExtendedListener's own methods, so they come from
   * SessionListener.
   */
  @Override
  public void onNotice(String message) {
    if (this.extendedListener != null) {
      this.extendedListener.onNotice(message);
    }
  }
  
  @Override
  public void onContent(byte[] attachment, String itemName, String unid,
                       String fileName, boolean[] isLink) {
    if (this.extendedListener != null) {
      this.extendedListener.onContent(attachment, itemName, unid, fileName, isLink);
    }
  }

  public void setDebug(boolean on) throws MessagingException {
    // This can turn off the debug flag that the constructor turned on.
    if (session != null)
      session.setDebug(on);
  }

  public void setPort(int port) throws MessagingException {
  	session.setPort(port);
  }
}
