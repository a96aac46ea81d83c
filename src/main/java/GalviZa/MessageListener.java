package GalviZa;

/**
 * Receives messages and row counts.
 *
 * 
 */

public interface MessageListener {
	
	/**
	 * On Message
	 * @param msgType The type of message received
	 * @param message The message
	 */
	public void onMessage(int msgType, String message);	
	
	
	/**
	 * On Count
	 * @param count The number of rows.
	 * @param countFlags Flags or indicators for a count
	 */
	public void onCount(long count, int countFlags);
}
