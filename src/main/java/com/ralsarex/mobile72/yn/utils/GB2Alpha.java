package com.ralsarex.mobile72.yn.utils;

import java.nio.charset.Charset;

/**
 * Gives the index letter of a name for the A-Z contact list: the pinyin initial of a Chinese
 * first character, found from its GB2312 code, or the first letter of a Latin name.
 */
public class GB2Alpha {

	/**
	 * GB2312 level-1 characters are ordered by pinyin, so each initial starts at a fixed code:
	 * 啊 B0A1 (A), 芭 B0C5 (B), 擦 B2C1 (C) ... 匝 D4D1 (Z). No syllable starts with I, U or V,
	 * so those letters have no range. The level-1 block ends at 座 D7F9.
	 */
	private static final int[] BOUNDARIES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2,
			0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB,
			0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1 };
	private static final char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K',
			'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };
	private static final int LEVEL1_END = 0xD7F9;

	/**
	 * Section key of everything that is not a letter: digits, signs, empty names and the rarer
	 * (GB2312 level-2 or non-GB2312) characters.
	 */
	public static final String OTHER = "#";

	private static final Charset GB2312 = findGb2312();

	/**
	 * "A" to "Z" from the name's first non-blank character, else "#". For example "张三" gives
	 * "Z", "alice" gives "A", "3班" gives "#".
	 */
	public String String2Alpha(String name) {
		if (name == null) {
			return OTHER;
		}
		String s = name.trim();
		if (s.length() == 0) {
			return OTHER;
		}
		char c = s.charAt(0);
		if (c >= 'a' && c <= 'z') {
			return String.valueOf((char) (c - 'a' + 'A'));
		}
		if (c >= 'A' && c <= 'Z') {
			return String.valueOf(c);
		}
		char letter = Char2Alpha(c);
		return letter == 0 ? OTHER : String.valueOf(letter);
	}

	/**
	 * The pinyin initial of one Chinese character, or 0 when it has none in the table.
	 */
	private char Char2Alpha(char ch) {
		int code = gbValue(ch);
		if (code < BOUNDARIES[0] || code > LEVEL1_END) {
			return 0;
		}
		for (int i = BOUNDARIES.length - 1; i >= 0; i--) {
			if (code >= BOUNDARIES[i]) {
				return LETTERS[i];
			}
		}
		return 0;
	}

	/**
	 * The two-byte GB2312 code of the character, or 0 when it has none.
	 */
	private int gbValue(char ch) {
		if (GB2312 == null || ch < 0x80) {
			return 0;
		}
		byte[] bytes = String.valueOf(ch).getBytes(GB2312);
		if (bytes.length != 2) {
			return 0;
		}
		return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
	}

	private static Charset findGb2312() {
		try {
			return Charset.forName("GB2312");
		} catch (Exception e) {
			return null;
		}
	}
}
