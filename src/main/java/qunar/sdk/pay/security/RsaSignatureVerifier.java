/*
 * Checks a SHA1withRSA signature. The public key is Base64 text of an X.509 encoded key, the
 * signature is Base64 text, and the data is verified over its UTF-8 bytes. Any exception,
 * including one from malformed Base64 that decodes to null or from a bad key, is caught and
 * reported as false.
 */
package qunar.sdk.pay.security;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public final class RsaSignatureVerifier {
    public static boolean verify(String data, String sign, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(pubKey);
            signature.update(data.getBytes("utf-8"));
            return signature.verify(Base64.decode(sign));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
