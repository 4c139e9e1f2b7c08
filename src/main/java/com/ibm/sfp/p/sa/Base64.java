package com.ibm.sfp.p.sa;

/**
 * Base64 text form of binary data, as used for the obfuscated partition
 * credentials (LparComm).
 */
public class Base64 {

	private Base64() {
	}

	/**
	 * @param data the bytes to encode
	 * @return the Base64 text of data
	 */
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * @param text Base64 text
	 * @return the bytes it encodes
	 * @throws IllegalArgumentException if text is not Base64
	 */
	public static byte[] decode(String text) {
		// Only surrounding whitespace is trimmed. Whitespace or line breaks inside the text make
		// the decoder throw IllegalArgumentException.
		return java.util.Base64.getDecoder().decode(text.trim());
	}

	/**
	 * @param text the text to check
	 * @return true if text is non-empty Base64: letters, digits, '+' and '/',
	 * at most two '=' at the end, and a length that is a multiple of 4
	 */
	public static boolean isBase64(String text) {
		if (text == null) {
			return false;
		}
		String s = text.trim();
		// The length is counted after trimming: "QQ==" (4 characters) passes, while "QQ=" (3)
		// fails.
		if (s.length() == 0 || s.length() % 4 != 0) {
			return false;
		}
		int pad = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '=') {
				pad++;
			} else if (pad > 0) {
				return false;
			} else if (!((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
					|| (c >= '0' && c <= '9') || c == '+' || c == '/')) {
				return false;
			}
		}
		// Three '=' fail, e.g. "Q===".
		return pad <= 2;
	}
}
