/*
 * Block cipher over 8-byte blocks whose constructor expands the key into round keys, which
 * applyRounds then applies to the current block.
 */
package GalviZa;

class RoundKeyCipher extends BlockCipherBase {

	RoundKeyCipher(byte[] key, byte[] data, int offset, int length,
			int paddingOffset) {
		super(data, 8, 8, offset, length, paddingOffset);
		// roundKeys is already allocated here, because field initializers run after super()
		// returns and before the rest of the constructor body.
		CipherRounds.expandKey(key, roundKeys);
		keyed = true;
		active = true;
	}

	@Override
    protected void applyRounds() throws Exception {
		CipherRounds.process(block, roundKeys);
	}

	// 52 16-bit subkeys derived from the key.
	private short[] roundKeys = new short[52];
}
