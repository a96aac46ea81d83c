/*
 * Callbacks receiving a statement's messages and its progress percentage.
 */
package GalviZa;

public interface ParseEventListener {
	public void handleMessage(int statementId, String message);
	public void handleProgress(long statementId, int progressPercentage);
}
