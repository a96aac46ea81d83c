package GalviZa;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the secure messaging transport behind SecureSession (a file-transfer based message
 * exchange that no served package provides). It keeps the settings, records what is sent instead of
 * transferring it, and hands its notices back to the session's listener. It opens no connection.
 */
class MessagingSession {

  private final SessionListener listener;
  private final Map<String, String> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  final List<String> sent = new ArrayList<>();
  private boolean connected = false;
  private boolean debug = false;
  private int signatureType = 0;
  private boolean useIPv6 = false;
  private int timeout = 60;
  private boolean maskSensitive = false;
  private String user = null;
  private String mailbox = null;
  private String target = null;
  private int port = 21;

  MessagingSession(SessionListener listener, Object sslReference) {
    this.listener = listener;
  }

  void setDebug(boolean on) throws MessagingException {
    debug = on;
  }

  void setSignatureType(int type) throws MessagingException {
    signatureType = type;
  }

  boolean isUseIPv6() {
    return useIPv6;
  }

  void setUseIPv6(boolean on) {
    useIPv6 = on;
  }

  int getTimeout() {
    return timeout;
  }

  void setTimeout(int seconds) {
    timeout = seconds;
  }

  boolean isMaskSensitive() {
    return maskSensitive;
  }

  void setMaskSensitive(boolean on) {
    maskSensitive = on;
  }

  void setUser(String name) {
    user = name;
  }

  void setMailbox(String name) {
    mailbox = name;
  }

  void setTarget(String address) throws MessagingException {
    target = address;
  }

  void setPort(int value) throws MessagingException {
    port = value;
  }

  /** Any other setting: get returns its value ("" when unset), set stores it and returns "". */
  String config(ConfigSetting setting) {
    if (setting.isGet())
      return settings.getOrDefault(setting.getName(), "");
    settings.put(setting.getName(), setting.getString());
    return "";
  }

  void connect() throws MessagingException {
    if (target == null)
      throw new MessagingException("No target address is set.");
    connected = true;
    listener.onNotice("Connected to " + target + ":" + port + " as " + (maskSensitive ? "****" : user)
        + (mailbox != null ? " mailbox " + mailbox : ""));
  }

  void send(String message) throws MessagingException {
    if (!connected)
      throw new MessagingException("Not connected.");
    sent.add(message);
    listener.onNotice("Sent " + message.length() + " characters to " + target);
  }

  void disconnect() {
    if (connected)
      listener.onNotice("Disconnected from " + target);
    connected = false;
  }
}
