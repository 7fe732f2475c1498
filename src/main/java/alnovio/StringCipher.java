package alnovio;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the UTF-8 key bytes as both key and IV, Base64 encoded: the form
 * GameSessionBase.decryptLoginDetails reads back.
 */
public final class StringCipher {
	private StringCipher() {
	}

	public static String encrypt(String text, String key) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		byte[] theKey = key.getBytes("UTF-8");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(theKey, "AES"), new IvParameterSpec(theKey));
		return Base64Codec.encode(c.doFinal(text.getBytes("UTF-8")));
	}
}
