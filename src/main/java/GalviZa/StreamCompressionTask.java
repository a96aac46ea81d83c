/*
 * run takes input 0 and output 0, moves data in 4096-byte chunks through a CompressingWriter at
 * level 9 or through a DecompressingReader, and wraps IOExceptions in a TaskException.
 */
package GalviZa;

import java.io.IOException;

/**
 * Background task that compresses or decompresses its input stream into its
 * output stream, depending on the mode given at construction.
 */
class StreamCompressionTask extends BackgroundTask {

  private int level = 9;
  private boolean compress = true;

  public StreamCompressionTask(boolean compress) {
    super(262658L);
    this.compress = compress;
  }

  @Override
  public void run() throws TaskException {
    TaskInput input = getInput(0);
    TaskOutput output = getOutput(0);
    try {
      if (compress)
        compressStream(input, output);
      else
        decompressStream(input, output);
    }
    catch (IOException ex) {
      // Only IOException is wrapped; other exceptions, including any raised while decompressing,
      // pass through unchanged.
      throw new TaskException(ex);
    }
  }

  private void compressStream(TaskInput input, TaskOutput output) throws IOException {
    CompressingWriter deflater = new CompressingWriter(output.getStream(), level, null);
    try {
      byte[] bytes = new byte[4096];
      // The loop ends when read returns zero or a negative count.
      for (int n; (n = input.read(bytes, 0, 4096)) > 0;) {
        deflater.write(bytes, 0, n);
      }
    } finally {
      // finish runs even when a read or write throws.
      deflater.finish();
    }
  }

  private void decompressStream(TaskInput input, TaskOutput output) {
    DecompressingReader inflater = new DecompressingReader(input.getStream());
    try {
      // The header is read before any data is inflated, and close runs in the finally block
      // whether or not inflating fails.
      inflater.readHeader();
      byte[] bytes = new byte[4096];
      for(int n; (n = inflater.read(bytes, 0, bytes.length)) > 0; ) {
        output.write(bytes, 0, n);
      }
    }
    finally {
      inflater.close();
    }
  }
}
