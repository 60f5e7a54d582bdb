/*
 * Checks a Base64 SHA1withRSA signature over a string with the Base64 X.509 RSA public key stored
 * under mode, answering false instead of throwing on any missing input or failure.
 */
package com.mivevel.nurserystock.pay.activity;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

/**
 * 银联支付结果的验签：用对应环境（mode "00" 正式、"01" 测试）的银联公钥验证 data 的 SHA1withRSA 签名。
 * 没有该环境的公钥时一律不通过。
 */
public class RSAUtil {

	/**
	 * mode -> Base64 的 X.509 公钥（由银联商户后台下发，不随代码提供）
	 */
	private static final Map<String, String> PUBLIC_KEYS = new HashMap<String, String>();

	public static boolean verify(String data, String sign, String mode) {
		String key = PUBLIC_KEYS.get(mode);
		if (key == null || data == null || sign == null) {
			return false;
		}
		try {
			// Key and signature are Base64-decoded with DEFAULT flags and data is verified as
			// UTF-8 bytes; a malformed key, bad Base64 or unsupported algorithm lands in the catch
			// and returns false.
			PublicKey publicKey = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(publicKey);
			signature.update(data.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
