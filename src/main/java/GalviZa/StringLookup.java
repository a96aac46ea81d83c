/*
 * Lookup contract: listKeys enumerates the available keys, and resolveKey maps one key to a string
 * and may throw.
 */
package GalviZa;

import java.util.List;

public interface StringLookup {
   List<String> listKeys();

   String resolveKey(String key) throws Exception;
}
