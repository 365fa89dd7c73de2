/*
 * Applies a repeating key of decimal digits to a string by XORing each character with one digit.
 * Because XOR is its own inverse, xorEncode and xorDecode run the same steps, and applying either
 * twice with the same key restores the input.
 */
package unnamed;

import multime.MultiME;

public final class XorCipher {
	static {
		MultiME.classLoaded("m");
	}
	
	public static String xorEncode(String pass, String msg) {
        try {
            Integer.parseInt(pass);
        } catch (NumberFormatException e) {
        }
        pass.toCharArray();
        char[] tmp = msg.toCharArray();
        int[] p = new int[pass.length()];
        for (int k = 0; k < pass.length(); k++) {
        	// Each key character must be a decimal digit, or parseInt throws a
        	// NumberFormatException that is not caught here.
        	p[k] = Integer.parseInt(pass.substring(k, k+1));
		}
        // The message is walked in blocks the length of the key. The key digit is chosen by i % 8,
        // so with key "12345678" and message "AB", 'A' (65) XOR 1 and 'B' (66) XOR 2 both give '@'
        // (64).
        for (int i_input = 0; i_input < tmp.length; i_input = i_input + pass.length())
			for (int i = i_input; i < i_input + pass.length(); i++)
				try {
					tmp[i] = (char) (tmp[i] ^ p[i % 8]);
				} catch (IndexOutOfBoundsException e) {
					// An index past the end of the message or the key array ends only the current
					// block; the outer loop then moves on to the next block start.
					break;
				}
		msg = String.valueOf(tmp);
		return msg;
	}
    public static String xorDecode (String pass, String msg) {
		try {
			Integer.parseInt(pass);
		} catch (NumberFormatException e) {
		}
		pass.toCharArray();
        char[] tmp = msg.toCharArray();
		int[] p = new int[pass.length()];
		for (int k = 0; k < pass.length(); k++) {
			p[k] = Integer.parseInt(pass.substring(k, k+1));
		}
		for (int i_input = 0; i_input < tmp.length; i_input = i_input + pass.length())
			for (int i = i_input; i < i_input + pass.length(); i++)
				try {
					tmp[i] = (char) (tmp[i] ^ p[i % 8]);
				} catch (IndexOutOfBoundsException e) {
					break;
				}
		msg = String.valueOf(tmp);
		return msg;
    }

	public static void staticSuperCleaningRoutine() {

	}
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("m");
	}
}
