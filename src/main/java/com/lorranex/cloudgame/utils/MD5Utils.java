/*
 * Produces lowercase hex MD5 digests of strings, with helpers that add a salt before hashing.
 * encode hashes the UTF-8 bytes and builds the hex digit by digit from hexDigits, while encode32
 * hashes with the default charset, converts through BigInteger and pads the result back to 32
 * characters. isPasswordValid compares a stored hash with salt plus input, ignoring case.
 */
package com.lorranex.cloudgame.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Utils {

    public MD5Utils() {
    }

    // 盐，用于混交md5
	private static final String defSalt = "YOUR_MD5_SALT";
	private static String algorithm = "MD5";

	public static String md5(String str) {
		// The fixed salt goes after the text, while encode(str, salt) puts its salt first.
		return encode(str + defSalt);
	}

	/**
	 * salt + str
	 * 
	 * @param str
	 * @param salt
	 * @return
	 */
	public static String encode(String str, String salt) {
		return encode(salt + str);
	}

	/**
	 * Tries to encode the string as MD5. Returns null, if it fails.
	 * 
	 * @param text
	 * @return The MD5 of the string, or null if MD5 is not supported.
	 */
	public static String encode(String text) {
		MessageDigest md;
		// Stays null if the digest or charset lookup throws, so callers receive null instead of an
		// exception.
		String value = null;

		try {
			md = MessageDigest.getInstance(algorithm);
			byte[] md5hash = md.digest(text.getBytes("utf-8"));

			value = byteArrayToHexString(md5hash);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	public static String encode32(String src) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.update(src.getBytes());
			// BigInteger drops leading zeros: a digest starting with byte 0x0f gives 31 hex
			// digits, and fillMD5 adds one "0".
			return fillMD5(new BigInteger(1, md.digest()).toString(16));
		} catch (Exception e) {
			throw new RuntimeException("MD5加密错误:" + e.getMessage(), e);
		}
	}


	public static String fillMD5(String md5){
		// Adds one leading zero per call until the length is 32, so the input must be at most 32
		// characters.
		return md5.length() == 32 ? md5 : fillMD5("0" + md5);
	}
	public boolean isPasswordValid(String passwordHashFromDB,
			String passwordUserInput, String salt) {
		String encodedPasswordFromUserInput = encode(passwordUserInput, salt);
		// Upper-casing both sides lets a stored uppercase hash match the lowercase output of
		// encode.
		return passwordHashFromDB.toUpperCase().equals(
				encodedPasswordFromUserInput.toUpperCase());
	}

	private static String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			resultSb.append(byteToHexString(b[i]));
		}
		return resultSb.toString();
	}
	
	private static String byteArrayToHexString32(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			resultSb.append(i);
		}
		return resultSb.toString();
	}

	private static String byteToHexString(byte b) {
		// Java bytes are signed, so adding 256 maps -1 to 255. For 171, d1 is 10 and d2 is 11,
		// which gives "ab".
		int n = b;
		if (n < 0)
			n += 256;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	// 将0到15的数字，转化成十六进制
	private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	public static void main(String[] args) {
	}
}
