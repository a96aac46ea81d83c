/*
 * Callback contract with one method per text message and one signalling completion.
 */
package GalviZa;

public interface TextListener {

   void onMessage(String message);

   void onComplete();
}
