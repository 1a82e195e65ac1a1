/*
 * Offers DES encryption and decryption keyed by a string, plus hex-encoded message digests of
 * strings, byte arrays and files. The DES pair and the digest methods catch their errors and
 * return null rather than throwing. digest and getFileMD5 both hand their raw hash to hexEncode,
 * which produces two lowercase hex characters per byte.
 */
package com.dorbebex.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class EncryptUtil {
	/**
	 * 密码算法传入参数
	 */
	static String K_DES = "DES";

	private EncryptUtil() {
	}

	/**
	 * DES加密
	 * 
	 * @param data
	 * @param key
	 * @return
	 */
	public static byte[] encryptDes(String data, String key) {
		byte[] encryptedData = null;
		try {
			// DESKeySpec takes the first 8 bytes of the key's default-charset encoding; a shorter
			// key fails here and the method returns null.
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(K_DES);

			/**
			 * using DES in ECB mode
			 */
			Cipher cipher = Cipher.getInstance(K_DES);
			cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generateSecret(dks));
			encryptedData = cipher.doFinal(data.getBytes("utf-8"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedData;
	}

	/**
	 * DES 解密
	 * 
	 * @param src
	 * @param offset
	 * @param length
	 * @param key
	 * @return
	 */
	public static String decryptDes(byte[] src, int offset, int length, String key) {
		String decryptedData = null;
		try {
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(K_DES);

			/**
			 * using DES in ECB mode
			 */
			Cipher cipher = Cipher.getInstance(K_DES);
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(dks));

			// Decrypts only length bytes starting at offset in src and decodes them as UTF-8.
			decryptedData = new String(cipher.doFinal(src, offset, length),
					"utf-8");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedData;
	}

	public static final String MD5 = "MD5";
	/**
	 * SHA-1
	 */
	public static final String SHA_1 = "SHA-1";
	/**
	 * SHA-256
	 */
	public static final String SHA_256 = "SHA-256";

	public static String md5(String message) {
		return md5(new byte[][]{message.getBytes()});
	}

	public static String md5(byte[]... message) {
		return digest(MD5, message);
	}

	public static String hexEncode(byte[] binary) {
		StringBuilder sb = new StringBuilder(binary.length * 2);
		for (byte b : binary) {
			// Pads bytes below 0x10 with a leading zero: 0x0A gives "0a", while 0xFF (byte -1)
			// gives "ff" through b & 0xff, so every byte yields exactly two characters.
			if ((b & 0xf0) != 0) {
				sb.append(Integer.toHexString(b & 0xff));
			} else {
				sb.append('0');
				sb.append(Integer.toHexString(b & 0x0f));
			}
		}
		return sb.toString().toLowerCase();
	}



	public static String digest(String method, Object... message) {
		if (message == null) {
			return null;
		}
		try {
			// A null or empty algorithm name falls back to SHA-256.
			MessageDigest digest = MessageDigest.getInstance(method == null
					|| method.length() == 0 ? SHA_256 : method);

			// All parts feed one digest in order, so md5 of the byte arrays for "a" and "b" equals
			// md5("ab"). Null parts are skipped, and other objects are hashed by their
			// String.valueOf text.
			for (Object m : message) {
				if (m instanceof byte[]) {
					digest.update((byte[]) m);
				} else if (m instanceof String) {
					digest.update(((String) m).getBytes());
				} else if (m != null) {
					digest.update(String.valueOf(m).getBytes());
				}
			}
			return hexEncode(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取一个文件的md5值
	 *
	 * @return md5 value
	 */
	public static String getFileMD5(File file) {
		// Returns null when the path is not a regular file.
		if (!file.isFile() || !file.exists()) {
			return null;
		}
		MessageDigest digest;
		byte buffer[] = new byte[1024];
		int len;
		try (FileInputStream in = new FileInputStream(file)) {
			digest = MessageDigest.getInstance("MD5");
			// Reads in 1024-byte chunks and hashes only the len bytes each read returned.
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return hexEncode(digest.digest());
	}
}
