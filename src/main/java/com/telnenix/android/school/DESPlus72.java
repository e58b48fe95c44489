package com.telnenix.android.school;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES helper for the "extend" field and the password fields.
 * <p>
 * Contract (shared with the server): Cipher "DES/ECB/PKCS5Padding"; the key is the first 8 bytes
 * of key.getBytes("UTF-8"), zero-padded to 8 bytes; the plaintext is UTF-8; encrypt returns the
 * ciphertext as lowercase hex and decrypt does the reverse. No security provider is added, so the
 * platform's own DES implementation is used.
 */
public class DESPlus72 {

	/** Default key used when no key is given. */
	private static final String DEFAULT_KEY = "DES_KEY_PLACEHOLDER";

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private Cipher encryptCipher;

	private Cipher decryptCipher;

	public DESPlus72() throws Exception {
		this(DEFAULT_KEY);
	}

	public DESPlus72(String key) throws Exception {
		SecretKeySpec keySpec = new SecretKeySpec(toKeyBytes(key), "DES");
		encryptCipher = Cipher.getInstance(TRANSFORMATION);
		encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
		decryptCipher = Cipher.getInstance(TRANSFORMATION);
		decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
	}

	/**
	 * Encrypts the UTF-8 bytes of strIn and returns the ciphertext as lowercase hex.
	 */
	public String encrypt(String strIn) throws Exception {
		byte[] out;
		synchronized (encryptCipher) {
			out = encryptCipher.doFinal(strIn.getBytes("UTF-8"));
		}
		return byteArr2HexStr(out);
	}

	/**
	 * Decodes the hex string (either case), decrypts it and returns the UTF-8 text.
	 */
	public String decrypt(String strIn) throws Exception {
		byte[] in = hexStr2ByteArr(strIn);
		byte[] out;
		synchronized (decryptCipher) {
			out = decryptCipher.doFinal(in);
		}
		return new String(out, "UTF-8");
	}

	/**
	 * First 8 bytes of the UTF-8 key, zero-padded to 8.
	 */
	private static byte[] toKeyBytes(String key) throws Exception {
		byte[] src = key.getBytes("UTF-8");
		byte[] dst = new byte[8];
		System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
		return dst;
	}

	private static String byteArr2HexStr(byte[] arr) {
		char[] chars = new char[arr.length * 2];
		for (int i = 0; i < arr.length; i++) {
			int v = arr[i] & 0xff;
			chars[i * 2] = HEX[v >>> 4];
			chars[i * 2 + 1] = HEX[v & 0x0f];
		}
		return new String(chars);
	}

	private static byte[] hexStr2ByteArr(String str) {
		int len = str.length();
		if (len % 2 != 0) {
			throw new IllegalArgumentException("hex string of odd length");
		}
		byte[] out = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			int hi = Character.digit(str.charAt(i), 16);
			int lo = Character.digit(str.charAt(i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not a hex string");
			}
			out[i / 2] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
