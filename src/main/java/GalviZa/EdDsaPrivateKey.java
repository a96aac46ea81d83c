/*
 * Wraps raw EdDSA private and public key bytes with their curve parameters as a
 * java.security.PrivateKey. getEncoded packs the algorithm, private bytes and public bytes into an
 * EdDsaKeyInfo and returns its DER bytes.
 */
package GalviZa;

import java.security.PrivateKey;

class EdDsaPrivateKey implements PrivateKey {

   private byte[] privateKey;
   private byte[] publicKey;
   private String curveName;
   private EdDsaAlgorithmSpec curve;

   public EdDsaPrivateKey(byte[] key, byte[] publicKey, String curveName, EdDsaAlgorithmSpec params) {
      curve = params;
      privateKey = key;
      this.publicKey = publicKey;
      this.curveName = curveName;
   }

   @Override
   public String getAlgorithm() {
      return "EdDSA";
   }

   public int getKeySize() {
      // Size in bits from the private key length, so 32 bytes gives 256. A null key reports 0.
      return privateKey == null ? 0 : privateKey.length * 8;
   }

   @Override
   public String getFormat() {
      return "";
   }

   @Override
   public byte[] getEncoded() {
      EdDsaKeyInfo keyInfo = new EdDsaKeyInfo();
      // The algorithm comes from the curve parameters, so curve must be non-null when encoding.
      keyInfo.algorithm = Algorithms.lookup(curve.getAlgorithm());
      keyInfo.privateKey = privateKey;
      keyInfo.publicKey = publicKey;
      return keyInfo.toDerBytes();
   }

   public byte[] getPrivateKey() {
      return privateKey;
   }

   public EdDsaAlgorithmSpec getCurve() {
      return curve;
   }

}
