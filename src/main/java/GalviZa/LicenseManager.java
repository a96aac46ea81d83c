package GalviZa;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The licence check behind LicenseActivator. The product's key scheme is not part of this code and
 * is not written here: decodeKey leaves the hidden key as it is, validateKey accepts no key and
 * verifyLicense verifies no licence, so the check stays in force.
 */
class LicenseManager {

  /** The refusal code of validateKey and verifyLicense (shown as 'B'). */
  static final int REFUSED = 1;

  /** The id of this machine that the licence is bound to: a number from its host name. */
  static String getNodeId() throws UnknownHostException {
    return String.valueOf(InetAddress.getLocalHost().getHostName().hashCode() & 0x7fffffff);
  }

  /** Forgets a licence read before; none is kept, as none is verified. */
  static void reset() {
  }

  /** Verifies no licence: sets the refusal code in version[0] and fails. */
  static void verifyLicense(int product, Object licenseKey, int[] version, String[] info, boolean trial,
      int[] days) throws ConversionException {
    version[0] = REFUSED;
    throw ErrorFactory.create("LicenseException", "No valid license is installed.");
  }

  /** Leaves the key as it is: no decoder of the hidden key is written. */
  void decodeKey(byte[] key, byte first, byte second) {
  }

  /** Upper-cases the ASCII letters of a zero-terminated text in place, from the offset on. */
  void toUpperCase(byte[] text, int offset) {
    for (int i = offset; i < text.length && text[i] != 0; i++) {
      if (text[i] >= 'a' && text[i] <= 'z')
        text[i] -= 32;
    }
  }

  /** Accepts no key: returns the refusal code. */
  int validateKey(byte[] key, byte[] extra, byte[] prefix, byte[] licenseKey) {
    return REFUSED;
  }
}
