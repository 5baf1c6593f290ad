package com.rentevo.nexus2.cpi;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128-CBC of the gift box. iv and key come as hex strings (MD5 digests), encrypted data travels as hex,
 * and the text is padded with zero bytes, which the callers trim off after decrypting.
 */
public class AES {

	private IvParameterSpec ivSpec;
	private SecretKeySpec keySpec;

	public AES(String _iv, String _key) {
		ivSpec = new IvParameterSpec(hexToBytes(_iv));
		keySpec = new SecretKeySpec(hexToBytes(_key), "AES");
	}

	public byte[] encrypt(String _text) throws Exception {
		byte[] text = _text.getBytes("UTF-8");
		// Rounds up to whole 16-byte blocks and leaves the tail zero, e.g. 20 bytes become 32,
		// because NoPadding rejects a partial block. Empty text gives an empty result.
		byte[] padded = new byte[(text.length + 15) / 16 * 16];
		System.arraycopy(text, 0, padded, 0, text.length);

		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		return cipher.doFinal(padded);
	}

	/**
	 * _hex must decode to a multiple of 16 bytes, and the zero tail stays in the result.
	 */
	public byte[] decrypt(String _hex) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
		return cipher.doFinal(hexToBytes(_hex));
	}

	public static String bytesToHex(byte[] _data) {
		StringBuffer strBuffer = new StringBuffer();
		for (byte b : _data) {
			// Lower case, two digits per byte, e.g. -1 gives "ff".
			strBuffer.append(String.format("%02x", b & 0xff));
		}
		return strBuffer.toString();
	}

	private static byte[] hexToBytes(String _hex) {
		// Two hex digits per byte, so an odd trailing digit is dropped, e.g. "0a1" gives one byte.
		byte[] data = new byte[_hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(_hex.substring(i * 2, i * 2 + 2), 16);
		}
		return data;
	}

	public static String decode64(String _text) throws UnsupportedEncodingException {
		return new String(Base64.decode(_text, Base64.NO_WRAP), "UTF-8");
	}

	public static String endcode64(String _text) throws UnsupportedEncodingException {
		return Base64.encodeToString(_text.getBytes("UTF-8"), Base64.NO_WRAP);
	}
}
