/*
 * DES encryption helpers built on the JCE. decrypt and encrypt take their key as a string, pass it
 * through the inherited decryptBASE64 and then through the shared toKey to get a SecretKey.
 * initKey returns a generated key through encryptBASE64, so its output can be given straight to
 * either method. desEncrypt instead takes raw key bytes and names its mode and padding explicitly.
 */
package com.valnoza.sdk.util.encode;

import com.valnoza.sdk.util.L;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public abstract class DESCoder extends Coder {
	
	public static final String ALGORITHM = "DES";
	
	/**
	 * DESKeySpec needs at least eight key bytes and uses only the first eight, throwing
	 * InvalidKeyException for shorter input.
	 */
	private static Key toKey(byte[] key) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException {
		DESKeySpec dks = new DESKeySpec(key);

		
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);

		
		return keyFactory.generateSecret(dks);
	}
	
	public static byte[] decrypt(byte[] data, String key) throws IOException,
			InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		Key k = toKey(decryptBASE64(key));

		
		// The bare algorithm name leaves mode and padding to the provider's default, which must
		// match on both ends for decrypt to undo encrypt.
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		
		cipher.init(Cipher.DECRYPT_MODE, k);
		
		return cipher.doFinal(data);
	}
	
	public static byte[] encrypt(byte[] data, String key) throws IOException,
			InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Logs only the decoded key's length, and the same decoding is repeated for toKey.
		L.D(decryptBASE64(key).length + "");
		
		Key k = toKey(decryptBASE64(key));
		
		
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		
		cipher.init(Cipher.ENCRYPT_MODE, k);
		
		return cipher.doFinal(data);
	}
	
	public static String initKey() throws IOException, NoSuchAlgorithmException {
		return initKey(null);
	}
	
	/**
	 * A null seed gives a SecureRandom seeded by the system; otherwise the decoded seed bytes seed
	 * it.
	 */
	public static String initKey(String seed) throws IOException, NoSuchAlgorithmException {
		SecureRandom secureRandom = null;

		if (seed != null) {
			secureRandom = new SecureRandom(decryptBASE64(seed));
		} else {
			secureRandom = new SecureRandom();
		}

		KeyGenerator kg = KeyGenerator.getInstance(ALGORITHM);

		kg.init(secureRandom);
		
		SecretKey secretKey = kg.generateKey();
		
		return encryptBASE64(secretKey.getEncoded());
	}
	

	public static byte[] desEncrypt(byte[] datasource, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
		DESKeySpec desKey = new DESKeySpec(key);
		
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		SecretKey securekey = keyFactory.generateSecret(desKey);
		
		Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");

		cipher.init(Cipher.ENCRYPT_MODE, securekey);


		return cipher.doFinal(datasource);
	}
}
