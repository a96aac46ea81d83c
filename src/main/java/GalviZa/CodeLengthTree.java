package GalviZa;

/** The Huffman code for code lengths; its codes are ready as soon as it is built. */
class CodeLengthTree extends HuffmanTree {
    CodeLengthTree(int symbols, int maxLength) {
        super(symbols, maxLength);
    }

    @Override
    public void buildTree() {
        super.buildTree();
        buildCodes();
    }
}
