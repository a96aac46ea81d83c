/*
 * Buffers up to 16384 DEFLATE symbols, literals and length/distance matches, while counting how
 * often each Huffman symbol occurs, then writes them as one dynamic-Huffman block. addLiteral and
 * addMatch return true once the buffer has no room left, and writeBlock then builds the
 * literal/length, distance and code-length trees from the counts and writes the block header, the
 * trees, the symbols and an end-of-block code. writeBlock leaves the buffer and counts in place;
 * reset replaces the trees and clears the buffer for the next block.
 */
package GalviZa;

public class DeflateEncoder {
   // order in which the code length code lengths are written
   byte[] codeLengthOrder = new byte[19];
   /**
    * Literal/length symbols 0 to 285 and 30 distance symbols get codes of at most 15 bits; the 19
    * code-length symbols get at most 7 bits.
    */
   HuffmanTree literalTree;
   HuffmanTree distanceTree;
   CodeLengthTree codeLengthTree;
   /**
    * Parallel buffers: symbols holds a literal byte or a match length minus 3, and distances holds
    * 0 for a literal or the match distance, read back masked to 16 bits.
    */
   byte[] symbols;
   short[] distances;
   int symbolCount;

   public DeflateEncoder() {
      codeLengthOrder[0] = 16;
      codeLengthOrder[1] = 17;
      codeLengthOrder[2] = 18;
      codeLengthOrder[3] = 0;
      codeLengthOrder[4] = 8;
      codeLengthOrder[5] = 7;
      codeLengthOrder[6] = 9;
      codeLengthOrder[7] = 6;
      codeLengthOrder[8] = 10;
      codeLengthOrder[9] = 5;
      codeLengthOrder[10] = 11;
      codeLengthOrder[11] = 4;
      codeLengthOrder[12] = 12;
      codeLengthOrder[13] = 3;
      codeLengthOrder[14] = 13;
      codeLengthOrder[15] = 2;
      codeLengthOrder[16] = 14;
      codeLengthOrder[17] = 1;
      codeLengthOrder[18] = 15;
      this.literalTree = new HuffmanTree(286, 15);
      this.distanceTree = new HuffmanTree(30, 15);
      this.codeLengthTree = new CodeLengthTree(19, 7);
      this.symbols = new byte[16384];
      this.distances = new short[16384];
      this.symbolCount = 0;
   }

   public void reset() {
      this.literalTree = new HuffmanTree(286, 15);
      this.distanceTree = new HuffmanTree(30, 15);
      this.codeLengthTree = new CodeLengthTree(19, 7);

      for(int i = 0; i < 16384; ++i) {
         this.symbols[i] = 0;
         this.distances[i] = 0;
      }

      this.symbolCount = 0;
   }

   // maps a match length (minus 3) to its literal/length symbol
   private int lengthCode(int length) {
      // Length 255, a match of 258, has its own symbol 285. Otherwise each halving from 8 upward
      // moves on one group of 4 symbols: length 10 becomes 261 with value 5, giving 266, and
      // lengths 0 to 7 map straight to 257 to 264.
      if (length == 255) {
         return 285;
      } else {
         int code = 257;
         int value = length;

         while(value >= 8) {
            code += 4;
            value >>= 1;
         }

         return code + value;
      }
   }

   // maps a match distance to its distance symbol
   private int distanceCode(int distance) {
      // Works on distance minus 1, and each shift moves to a later pair of symbols: distance 5
      // gives 4, which is above 3, so code 2 with 2 left gives 4; distance 1025 reaches 16 after
      // the first step, then 18, and ends at 20.
      int code = 0;
      --distance;
      if (distance > 511) {
         code += 16;
         distance >>= 8;
      }

      if (distance > 31) {
         code += 8;
         distance >>= 4;
      }

      if (distance > 7) {
         code += 4;
         distance >>= 2;
      }

      if (distance > 3) {
         code += 2;
         distance >>= 1;
      }

      return code + distance;
   }

   public boolean addLiteral(int literal) {
      this.symbols[this.symbolCount] = (byte)literal;
      this.distances[this.symbolCount] = 0;
      ++this.symbolCount;
      // The frequency is counted now so writeBlock can build the trees without rescanning the
      // buffer.
      this.literalTree.freqs[literal]++;
      return this.symbolCount == 16384;
   }

   public boolean addMatch(int length, int distance) {
      this.symbols[this.symbolCount] = (byte)(length - 3);
      this.distances[this.symbolCount] = (short)distance;
      ++this.symbolCount;
      this.literalTree.freqs[this.lengthCode(length - 3)]++;
      this.distanceTree.freqs[this.distanceCode(distance)]++;
      return this.symbolCount == 16384;
   }

   public void writeBlock(BitWriter writer, boolean lastBlock) throws CoreException {
      // The end-of-block symbol 256 is counted once per block so it receives a code.
      this.literalTree.freqs[256]++;
      this.literalTree.buildTree();
      this.distanceTree.buildTree();
      this.literalTree.buildCodes();
      this.distanceTree.buildCodes();
      this.literalTree.countCodeLengths(this.codeLengthTree);
      this.distanceTree.countCodeLengths(this.codeLengthTree);
      this.codeLengthTree.buildTree();
      // Finds the last nonzero code-length entry in transmission order but sends at least 4
      // entries: if index 10 is the last nonzero one, 11 entries are written.
      int codeCount = 4;

      int i;
      for(i = 18; i > codeCount; --i) {
         if (this.codeLengthTree.lengths[this.codeLengthOrder[i]] != 0) {
            codeCount = i + 1;
         }
      }

      // Header: the final-block bit, block type 2 for dynamic Huffman codes, then the literal,
      // distance and code-length counts less their minimums of 257, 1 and 4.
      writer.writeBits(lastBlock ? 1 : 0, 1);
      writer.writeBits(2, 2);
      writer.writeBits(this.literalTree.getCodeCount() - 257, 5);
      writer.writeBits(this.distanceTree.getCodeCount() - 1, 5);
      writer.writeBits(codeCount - 4, 4);

      for(i = 0; i < codeCount; ++i) {
         writer.writeBits(this.codeLengthTree.lengths[this.codeLengthOrder[i]], 3);
      }

      this.literalTree.writeTree(writer, this.codeLengthTree);
      this.distanceTree.writeTree(writer, this.codeLengthTree);
      this.literalTree.setWriter(writer);
      this.distanceTree.setWriter(writer);

      for(i = 0; i < this.symbolCount; ++i) {
         if (this.distances[i] == 0) {
            int literal = this.symbols[i] & 255;
            this.literalTree.writeSymbol(literal);
         } else {
            int length = this.symbols[i] & 255;
            int distance = this.distances[i] & 0xffff;
            int lengthSymbol = this.lengthCode(length);
            int distanceSymbol = this.distanceCode(distance);
            this.literalTree.writeSymbol(lengthSymbol);
            int extraBits;
            // Length symbols 261 to 284 carry (symbol-261)/4 extra bits from the stored length, so
            // symbol 266 for length 10 sends 1 bit; 257 to 260 and 285 send none.
            if (lengthSymbol >= 261 && lengthSymbol <= 284) {
               extraBits = (lengthSymbol - 261) / 4;
               writer.writeBits(length & (1 << extraBits) - 1, extraBits);
            }

            this.distanceTree.writeSymbol(distanceSymbol);
            // Distance symbols from 4 upward carry (symbol-2)/2 extra bits of distance minus 1:
            // symbol 4 for distance 5 sends 1 bit with value 0.
            if (distanceSymbol >= 4) {
               extraBits = (distanceSymbol - 2) / 2;
               writer.writeBits(distance - 1 & (1 << extraBits) - 1, extraBits);
            }
         }
      }

      this.literalTree.writeSymbol(256);
   }
}
