/*
 * Provides DES encryption, decryption and key generation plus MD5 and SHA-1 digests over byte
 * arrays. DesCipher forwards to one shared CipherCore set up for DES, and turns every exception
 * into a printed trace and a null result. A key is raw bytes. It is rebuilt into a Key on each
 * encrypt or decrypt, and a fresh Cipher is taken each time using the provider's default mode and
 * padding for "DES".
 */
package com.syvaria.util;

import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtil {
	public static class DesCipher {
		/**
		 * Shared by all callers. CipherCore keeps only final fields and builds a new Cipher per
		 * call, so calls carry no state between them.
		 */
		private final static CipherCore cipher = new CipherCore("DES", true);

		public static byte[] generateKey(byte[] seed) {
			byte[] key = null;

			try {
				key = cipher.generateKey(seed);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return key;
		}

		/**
		 * CipherCore.decrypt throws, unlike encrypt, so failures such as a wrong key or bad
		 * padding are caught here and give null.
		 */
		public static byte[] decrypt(byte[] cipherText, byte[] key) {
			byte[] plainText = null;

			try {
				plainText = cipher.decrypt(cipherText, key);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return plainText;
		}

		public static byte[] encrypt(byte[] plainText, byte[] key) {
			byte[] cipherText = null;

			try {
				cipherText = cipher.encrypt(plainText, key);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return cipherText;
		}
	}

	/**
	 * Returns the 16-byte MD5 digest. Any exception is printed and gives null.
	 */
	public static byte[] md5(byte[] data) {
		byte[] md5 = null;

		try {
			MessageDigest md5Instance = MessageDigest.getInstance("MD5");
			md5Instance.update(data);
			md5 = md5Instance.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return md5;
	}

	public static byte[] sha1(byte[] data) {
		byte[] sha1 = null;
		try {
			// "SHA" is the standard name for SHA-1, which gives a 20-byte digest.
			MessageDigest sha1Instance = MessageDigest.getInstance("SHA");
			sha1Instance.update(data);
			sha1 = sha1Instance.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sha1;
	}

	private static class CipherCore {
		/**
		 * Start value of the running sum that builds a seeded key.
		 */
		private final static byte SEED = -54;
		/**
		 * Always true, so every key made with a non-empty seed is rebuilt from that seed.
		 */
		private final static boolean ENABLED = true;

		private final String algorithm;
		/**
		 * True means the key bytes go through DESKeySpec and a SecretKeyFactory. False means they
		 * are wrapped directly as a SecretKeySpec.
		 */
		private final boolean useDes;

		public CipherCore(String algorithm, boolean useDes) {
			this.algorithm = algorithm;
			this.useDes = useDes;
		}

		private Key createKey(byte[] keyData) throws Exception {
			Key key;

			if (useDes) {
				// DESKeySpec takes the first 8 bytes of keyData and ignores the rest. Fewer than 8
				// bytes throws.
				DESKeySpec desKeySpec = new DESKeySpec(keyData);
				SecretKeyFactory fac = SecretKeyFactory.getInstance(algorithm);
				SecretKey secretKey = fac.generateSecret(desKeySpec);
				key = secretKey;
			} else {
				SecretKeySpec secretKeySpec = new SecretKeySpec(keyData, algorithm);
				key = secretKeySpec;
			}

			return key;
		}

		public byte[] generateKey(byte[] seed) {
			byte[] key = null;

			try {
				// Whether a seeded SecureRandom repeats its output depends on the provider. The
				// block below makes a seeded key depend only on the seed.
				SecureRandom sr = seed != null ? new SecureRandom(seed) : new SecureRandom();

				KeyGenerator kg = KeyGenerator.getInstance(algorithm);
				kg.init(sr);

				SecretKey secretKey = kg.generateKey();

				key = secretKey.getEncoded();

				if (ENABLED) {
					// A null or empty seed keeps the random key unchanged.
					if (seed != null && seed.length != 0) {
						// _key is the same array as key, so the loop changes the array that is
						// returned.
						byte[] _key = key;
						// overwrite the generated key with running sums over the seed's MD5
						int i, j, n;
						byte b;

						byte[] keyMd5 = CryptoUtil.md5(seed);

						// Each key byte becomes SEED plus the sum of MD5 bytes 0..n, wrapping as a
						// signed byte. If md5[0]=3 and md5[1]=5, then key[0]=-51 and key[1]=-46.
						// An 8-byte DES key stops the loop after 8 of the 16 digest bytes.
						for (i = 0, n = 0, b = SEED; i < keyMd5.length && n < _key.length; i++, n++) {
							j = n % _key.length;
							b += keyMd5[i % keyMd5.length];
							_key[j] = b;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				key = null;
			}

			return key;
		}

		/**
		 * Throws instead of returning null, and DesCipher.decrypt catches the exception.
		 */
		public byte[] decrypt(byte[] cipherText, byte[] keyData) throws Exception {
			Key key = createKey(keyData);

			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.DECRYPT_MODE, key);

			byte[] plainText = cipher.doFinal(cipherText);

			return plainText;
		}

		public byte[] encrypt(byte[] plainText, byte[] keyData) {
			byte[] cipherText = null;

			try {
				Key key = createKey(keyData);

				Cipher cipher = Cipher.getInstance(algorithm);
				cipher.init(Cipher.ENCRYPT_MODE, key);

				cipherText = cipher.doFinal(plainText);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return cipherText;
		}
	}

}
