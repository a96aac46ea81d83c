/*
 * CCM mode: counter-mode encryption combined with a CBC-MAC over a formatted first block, the
 * associated data and the plaintext. The two engine methods only pack the key, nonce, associated
 * data and tag length into an AeadTransform flagged for encryption or decryption. ccmProcess works
 * in place on the data array. When encrypting, it MACs the plaintext, encrypts that MAC under the
 * first counter block to form the tag, and then encrypts the data. When decrypting, it recovers
 * the MAC from the tag, decrypts, recomputes the MAC over the result and compares the two.
 */
package GalviZa;

public class CcmCipher extends AbstractAeadMode {

	public CcmCipher() throws CryptoException {
		tagLengthRanges = new LengthRange[] { new LengthRange(4, 16, 2) };
	}

	@Override
	public AeadTransform createEngine(byte[] key, byte[] iv, byte[] nonce) {
		return new AeadTransform(key, nonce, associatedData, getTagLength(), true);
	}

	@Override
	public AeadTransform createEngineWithAad(byte[] key, byte[] iv, byte[] nonce, byte[] associatedData) {
		return new AeadTransform(key, nonce, associatedData, getTagLength(), false);
	}

	static void ccmProcess(AbstractAeadMode.Parameters params, byte[] data, int offset, int len, boolean encrypt)
			throws CryptoException {

		if (params.nonce == null || params.nonce.length < 7 || params.nonce.length > 13)
			throw new CryptoException("Invalid nonce.");

		if (params.tag == null || params.tag.length != params.tagLength)
			throw new CryptoException("Invalid parameter: tag.");

		// q is the byte size of the length field; the data length must fit in it.
		int q = 15 - params.nonce.length;
		// Nonces of 7 to 13 bytes give q from 8 down to 2, and only q of 2 or 3 can hit the limit;
		// q = 2 caps the data at 65535 bytes.
		if (q < 4) {
			int limit = 1 << (8 * q);
			if (len >= limit) {
				throw new CryptoException("The data is too large.");
			}
		}

		byte[] counterBlock = new byte[16];
		// The first byte carries q - 1 and the nonce follows; the counter bytes after it start at
		// zero.
		counterBlock[0] = (byte) ((q - 1) & 0x7);
		System.arraycopy(params.nonce, 0, counterBlock, 1, params.nonce.length);

		// Creates "Enc" engine first, and creates a Cbc engine with the "Enc"
		// engine.

		BlockCipher ctrCipher = new BlockCipher();
		ctrCipher.setKey(params.key);
		ctrCipher.setIv(counterBlock);
		ctrCipher.setMode(6);
		ctrCipher.setPadding(1);

		CbcMac cbcMac = new CbcMac(new BlockCipher(), params.key);
		cbcMac.reset();

		int off = offset;
		int blockSize = ctrCipher.getBlockSize() / 8;

		if (encrypt) {
			// Computes the tag.
			CipherTransform encryptor = ctrCipher.newEncryptor();
			byte[] t = computeMac(params, cbcMac, data, offset, len);
			try {
				// The MAC is encrypted in place with the first counter value, so the keystream for
				// the data starts at the next block.
				encryptor.update(t, 0, t.length, t, 0);
			} catch (Exception e) {
				throw new CryptoException(e.toString());
			}

			// Encrypts the data.
			System.arraycopy(t, 0, params.tag, 0, params.tagLength);
			// Whole blocks go through update while more than one block remains, and the last
			// block, full or partial, goes to doFinal. For len 20 and block size 16, bytes 0-15
			// are updated and bytes 16-19 are finished.
			while (off < offset + len - blockSize) {
				try {
					encryptor.update(data, off, t.length, data, off);
					off += blockSize;
				} catch (Exception e) {
					throw new CryptoException(e.toString());
				}
			}

			byte[] tmpSrcData;
			// The tail is zero-padded to a whole block, and only its len + offset - off bytes are
			// copied back; empty data gives an empty final call.
			if ((len + offset - off) > 0) {
				tmpSrcData = new byte[blockSize];
				System.arraycopy(data, off, tmpSrcData, 0, (len + offset - off));
			} else
				tmpSrcData = new byte[0];

			byte[] encData;
			try {
				encData = encryptor.doFinal(tmpSrcData, 0, tmpSrcData.length);
			} catch (Exception e) {
				throw new CryptoException(e.toString());
			}

			System.arraycopy(encData, 0, data, off, (len + offset - off));
		} else {
			CipherTransform decryptor = ctrCipher.newDecryptor();
			byte[] tag = new byte[blockSize];
			try {
				System.arraycopy(params.tag, 0, tag, 0, params.tagLength);
				// Decrypting the tag with the first counter value turns its leading tagLength
				// bytes back into the expected MAC.
				decryptor.update(tag, 0, tag.length, tag, 0);

				// Decrypts the data.
				int outputLen = off;
				outputLen += decryptor.update(data, offset, len, data, offset);
				int retCount = len - outputLen + offset;
				byte[] tmpSrcDataBuff = new byte[blockSize];
				System.arraycopy(data, outputLen, tmpSrcDataBuff, 0, retCount);
				byte[] tempData = decryptor.doFinal(tmpSrcDataBuff, 0,
						tmpSrcDataBuff.length);
				System.arraycopy(tempData, 0, data, outputLen, retCount);
			} catch (Exception e) {
				throw new CryptoException(e.toString());
			}

			byte[] t = computeMac(params, cbcMac, data, offset, len);
			boolean isSuccess = true;
			for (int i = 0; i < params.tagLength; i++) {
				if (t[i] != tag[i])
					isSuccess = false;
			}
			if (!isSuccess)
				throw new CryptoException("Failed to decrypt. Invalid Mac.");
		}
	}

	static byte[] computeMac(AbstractAeadMode.Parameters params, CbcMac cbcMac, byte[] data,
			int offset, int len) throws CryptoException {
		byte[] firstBlock = new byte[16];
		boolean adEnabled = params.associatedData != null && (params.associatedData.length > 0);
		if (adEnabled)
			firstBlock[0] |= (1 << 6);

		// Flags byte: bit 6 marks associated data, bits 3-5 hold (tagLength - 2) / 2 and bits 0-2
		// hold q - 1. A tag of 8 with a 13-byte nonce and associated data gives 0x40 | 0x18 | 0x01
		// = 0x59.
		firstBlock[0] |= (byte) ((((params.tagLength - 2) / 2) & 0x7) << 3);
		firstBlock[0] |= (byte) ((15 - params.nonce.length - 1) & 0x7);
		System.arraycopy(params.nonce, 0, firstBlock, 1, params.nonce.length);
		int tlen = len;
		int n = 1;
		// The data length is written big-endian from the last byte backwards: 300 puts 0x01 0x2C
		// in the final two bytes.
		while (tlen > 0) {
			firstBlock[firstBlock.length - n] = (byte) (tlen & 0xff);
			tlen >>>= 8;
			n++;
		}

		cbcMac.update(firstBlock, 0, firstBlock.length, null, 0);

		int m = 0;
		if (adEnabled) {
			// Lengths below 0xFF00 take a two-byte prefix; longer ones are marked 0xFF 0xFE
			// followed by four length bytes.
			if (params.associatedData.length < 0xFF00) {
				cbcMac.updateByte((byte) (params.associatedData.length >> 8));
				cbcMac.updateByte((byte) params.associatedData.length);
				m = 2;
			} else {
				cbcMac.updateByte((byte) 0xFF);
				cbcMac.updateByte((byte) 0xFE);
				cbcMac.updateByte((byte) (params.associatedData.length >> 24));
				cbcMac.updateByte((byte) (params.associatedData.length >> 16));
				cbcMac.updateByte((byte) (params.associatedData.length >> 8));
				cbcMac.updateByte((byte) params.associatedData.length);
				m = 6;
			}

			cbcMac.update(params.associatedData, 0, params.associatedData.length, null, 0);
			// The prefix plus the associated data is zero-padded to a 16-byte boundary: 20 bytes
			// with a 2-byte prefix leave 6 over, so 10 zeros follow.
			int last = (m + params.associatedData.length) % 16;
			if (last != 0) {
				for (int k = last; k != 16; k++) {
					cbcMac.updateByte((byte) 0);
				}
			}
		}

		cbcMac.updateData(data, offset, len);

		return cbcMac.getMac();
	}

}
