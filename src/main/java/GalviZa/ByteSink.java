package GalviZa;

// Receives a range of bytes from a buffer.
public interface ByteSink {

  void write(byte[] buffer, int offset, int length);
}
