package GalviZa;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Ids of daemon instances, one per Notes installation.
 */
final class InstanceIds {

  private InstanceIds() {
  }

  /** The id of the installation at the path: a checksum of the path, case and separators aside. */
  static String fromPath(String path) {
    CRC32 crc = new CRC32();
    crc.update(path.replace('\\', '/').toLowerCase().getBytes(StandardCharsets.UTF_8));
    return Long.toHexString(crc.getValue()).toUpperCase();
  }
}
