/*
 * Callback contract that receives a byte range (buffer, offset, length) plus a boolean flag in
 * four phases: head, body, tail and end.
 */
package GalviZa;

public interface ByteBlockHandler {
   void processHead(byte[] buffer, int offset, int length, boolean flag);

   void processBody(byte[] buffer, int offset, int length, boolean flag);

   void processTail(byte[] buffer, int offset, int length, boolean flag);

   void processEnd(byte[] buffer, int offset, int length, boolean flag);
}
