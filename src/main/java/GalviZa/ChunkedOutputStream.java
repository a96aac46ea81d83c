/*
 * Output stream that collects written bytes in a ChunkBuffer and passes the whole buffer to a
 * ChunkSink on flush or once it holds at least 131072 bytes. Close flushes any pending data and
 * then writes one extra, empty buffer to the sink.
 */
package GalviZa;

import java.io.IOException;
import java.io.OutputStream;

class ChunkedOutputStream extends OutputStream {
   private ChunkBuffer buffer = new ChunkBuffer();
   private ChunkSink sink;

   ChunkedOutputStream(ChunkSink sink) {
      this.sink = sink;
   }

   @Override
   public void write(int val) throws IOException {
      this.buffer.append((byte)val);
      // The size is checked only after the append, so one large array write can push a chunk well
      // past the threshold before it is sent.
      if (this.buffer.size() >= 131072) {
         this.flush();
      }

   }

   @Override
   public void write(byte[] data, int start, int len) throws IOException {
      this.buffer.append(ArrayUtils.copyRange(data, start, len), len);
      if (this.buffer.size() >= 131072) {
         this.flush();
      }

   }

   @Override
   public void flush() throws IOException {
      // Flushing an empty buffer sends nothing, so only close() produces an empty write.
      if (this.buffer.size() > 0) {
         this.sink.write(this.buffer);
         this.buffer.clear();
      }

   }

   @Override
   public void close() throws IOException {
      this.flush();
      // An empty chunk is written on close
      this.buffer.clear();
      this.sink.write(this.buffer);
   }
}
