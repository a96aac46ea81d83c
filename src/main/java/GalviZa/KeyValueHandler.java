/*
 * Callback that receives one key and its value per handleEntry call.
 */
package GalviZa;

interface KeyValueHandler {
	void handleEntry(String key, String value);
}
