package GalviZa;

import java.util.PriorityQueue;

/** A DEFLATE Huffman code built from symbol frequencies, limited to maxLength bits. */
class HuffmanTree {
    int[] freqs;
    int[] lengths;
    /** Canonical codes, bit-reversed so BitWriter sends their top bit first. */
    int[] codes;
    private final int maxLength;
    private BitWriter writer;

    HuffmanTree(int symbols, int maxLength) {
        this.freqs = new int[symbols];
        this.lengths = new int[symbols];
        this.codes = new int[symbols];
        this.maxLength = maxLength;
    }

    /**
     * Sets the code lengths. Fewer than two used symbols are made up to two with the lowest unused
     * ones, so the code is complete; frequencies are halved until no length exceeds maxLength.
     */
    public void buildTree() {
        int[] f = freqs.clone();
        int used = 0;
        for (int x : f)
            if (x > 0)
                used++;
        for (int s = 0; used < 2 && s < f.length; s++)
            if (f[s] == 0) {
                f[s] = 1;
                used++;
            }
        while (!assignLengths(f))
            for (int s = 0; s < f.length; s++)
                f[s] = (f[s] + 1) / 2;
    }

    private boolean assignLengths(int[] f) {
        int n = f.length;
        int[] parent = new int[2 * n];
        long[] weight = new long[2 * n];
        PriorityQueue<Integer> queue = new PriorityQueue<>(
                (a, b) -> weight[a] != weight[b] ? Long.compare(weight[a], weight[b]) : Integer.compare(a, b));
        for (int s = 0; s < n; s++)
            if (f[s] > 0) {
                weight[s] = f[s];
                queue.add(s);
            }
        int next = n;
        while (queue.size() > 1) {
            int a = queue.poll();
            int b = queue.poll();
            weight[next] = weight[a] + weight[b];
            parent[a] = next;
            parent[b] = next;
            queue.add(next++);
        }
        int[] result = new int[n];
        for (int s = 0; s < n; s++) {
            if (f[s] == 0)
                continue;
            for (int p = s; p != next - 1; p = parent[p])
                result[s]++;
            if (result[s] > maxLength)
                return false;
        }
        lengths = result;
        return true;
    }

    /** Gives each used symbol its canonical code (RFC 1951, 3.2.2). */
    public void buildCodes() {
        int[] count = new int[maxLength + 1];
        for (int l : lengths)
            if (l > 0)
                count[l]++;
        int[] next = new int[maxLength + 1];
        int code = 0;
        for (int bits = 1; bits <= maxLength; bits++) {
            code = (code + count[bits - 1]) << 1;
            next[bits] = code;
        }
        for (int s = 0; s < lengths.length; s++)
            if (lengths[s] > 0)
                codes[s] = Integer.reverse(next[lengths[s]]++) >>> (32 - lengths[s]);
    }

    /** The number of code lengths to send: up to the last used symbol. */
    public int getCodeCount() {
        int n = lengths.length;
        while (n > 0 && lengths[n - 1] == 0)
            n--;
        return n;
    }

    /** Counts the code-length symbols writeTree will send into the code length tree. */
    public void countCodeLengths(CodeLengthTree tree) {
        scanLengths(tree, null);
    }

    /** Sends the code lengths through the code length tree, with runs as symbols 16, 17 and 18. */
    public void writeTree(BitWriter out, CodeLengthTree tree) {
        scanLengths(tree, out);
    }

    private void scanLengths(CodeLengthTree tree, BitWriter out) {
        int n = getCodeCount();
        for (int i = 0; i < n;) {
            int length = lengths[i];
            int run = 1;
            while (i + run < n && lengths[i + run] == length)
                run++;
            if (length == 0 && run >= 11) {
                run = Math.min(run, 138);
                emitLength(tree, out, 18, run - 11, 7);
            } else if (length == 0 && run >= 3) {
                run = Math.min(run, 10);
                emitLength(tree, out, 17, run - 3, 3);
            } else if (i > 0 && length == lengths[i - 1] && run >= 3) {
                run = Math.min(run, 6);
                emitLength(tree, out, 16, run - 3, 2);
            } else {
                run = 1;
                emitLength(tree, out, length, 0, 0);
            }
            i += run;
        }
    }

    private static void emitLength(CodeLengthTree tree, BitWriter out, int symbol, int extra, int extraBits) {
        if (out == null) {
            tree.freqs[symbol]++;
            return;
        }
        out.writeBits(tree.codes[symbol], tree.lengths[symbol]);
        out.writeBits(extra, extraBits);
    }

    public void setWriter(BitWriter writer) {
        this.writer = writer;
    }

    public void writeSymbol(int symbol) {
        writer.writeBits(codes[symbol], lengths[symbol]);
    }
}
