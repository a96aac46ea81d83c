package GalviZa;

/**
 * Receives the exception when an operation reports a failure.
 */
public interface ErrorCallback {

  /**
   * What to do when this error occurs
   *
   * @param e the error which occurred
   */
  public void onError(Exception e);
}
