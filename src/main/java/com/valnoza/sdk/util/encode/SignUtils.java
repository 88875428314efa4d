/*
 * Signs a string with a Base64-encoded PKCS8 RSA private key. The key is decoded and rebuilt
 * through KeyFactory, and the UTF-8 bytes of the content are signed with SHA1withRSA. The
 * signature is returned as single-line Base64.
 */
package com.valnoza.sdk.util.encode;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单的RSA签名（SHA1WithRSA，PKCS8私钥为BASE64）
 */
public class SignUtils {

	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Coder.decryptBASE64(privateKey));
			PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(priKey);
			signature.update(content.getBytes("UTF-8"));
			return Coder.encryptBASE64(signature.sign());
		} catch (Exception e) {
			// Any failure, such as bad Base64 or an invalid key, is printed and the method returns
			// null, which callers must check.
			e.printStackTrace();
		}
		return null;
	}
}
