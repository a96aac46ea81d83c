/*
 * Base for block-cipher modes that authenticate as well as encrypt. It keeps a nonce, associated
 * data and a tag length, and subclasses build the transform through createEngine and
 * createEngineWithAad. Every encryptor path ends in createEngine, and every decryptor path ends in
 * createEngineWithAad with the stored associated data. newEncryptor generates a key first when
 * none is set. A subclass must fill tagLengthRanges before any nonzero tag length is set.
 */
package GalviZa;

public abstract class AbstractAeadMode extends BlockCipher {

	protected byte[] associatedData = new byte[0];

	private byte[] nonce = new byte[0];

	private int tagLength;

	protected LengthRange[] tagLengthRanges = null;

	public void setNonce(byte[] value) {
		nonce = value.clone();
	}

	public void setAssociatedData(byte[] value) throws CryptoException {
		// The array is kept by reference, so later changes the caller makes to it reach engines
		// built afterwards.
		associatedData = value;
	}

	public int getTagLength() {
		return tagLength;
	}

	public void setTagLength(int value) throws CryptoException {
		// Zero skips the range check. With the range 4 to 16 step 2, 8 passes, while 5 and 18
		// throw.
		if (value != 0 && !isValidTagLength(value))
			throw new CryptoException("Tag length is not valid.");

		tagLength = value;
	}

	@Override
	public void setIv(byte[] value) {
		iv = value.clone();
	}

	public abstract AeadTransform createEngine(byte[] key, byte[] iv, byte[] nonce) throws CryptoException;

	public abstract AeadTransform createEngineWithAad(byte[] key, byte[] iv, byte[] nonce, byte[] associatedData)
			throws CryptoException;

	@Override
	public CipherTransform newEncryptor() throws CryptoException {
		if (key == null)
			generateKey();
		return createEncryptor(key, iv, nonce);
	}

	@Override
	public CipherTransform newDecryptor() throws CryptoException {
		return createDecryptor(key, iv, nonce);
	}

	@Override
	public CipherTransform encryptorFor(byte[] key, byte[] iv) throws CryptoException {
		return createEngine(key, iv, nonce);
	}

	@Override
	public CipherTransform decryptorFor(byte[] key, byte[] iv) throws CryptoException {
		return createEngineWithAad(key, iv, nonce, associatedData);
	}

	public AeadTransform createEncryptor(byte[] key, byte[] iv, byte[] nonce) throws CryptoException {
		return createEngine(key, iv, nonce);
	}

	public AeadTransform createDecryptor(byte[] key, byte[] iv, byte[] nonce) throws CryptoException {
		return createEngineWithAad(key, iv, nonce, associatedData);
	}

	private boolean isValidTagLength(int tagLength) {
		for (int i = 0; i < tagLengthRanges.length; i++) {
			LengthRange range = tagLengthRanges[i];
			for (int length = range.getMin(); length <= range.getMax(); length += range.getStep())
				if (length == tagLength)
					return true;
		}

		return false;
	}

	/** The inputs and the tag of one CCM operation. */
	static class Parameters {
		byte[] key, nonce, associatedData, tag;
		int tagLength;
	}

}
