/*
 * Holds an EdDSA algorithm code, accepting only 3, 4, 5 or 6 and throwing CryptoError 280 for any
 * other value.
 */
package GalviZa;

import java.io.Serializable;
import java.security.spec.AlgorithmParameterSpec;

class EdDsaAlgorithmSpec implements Serializable, AlgorithmParameterSpec {

	private int algorithm;

	public EdDsaAlgorithmSpec(int algorithm) {
		if (algorithm != 3 && algorithm != 4 && algorithm != 5 && algorithm != 6)
			throw new CryptoError(280, "Invalid EdDSA algorithm.");
		
		this.algorithm = algorithm;
	}

	public int getAlgorithm() {
		return algorithm;
	}

}
