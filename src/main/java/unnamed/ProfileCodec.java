/*
 * Packs record fields into blank-padded fixed columns of one string and encrypts it with a
 * CipherWrapper keyed by LoginForm.currentPassword; each decoder decrypts and cuts one column back
 * out. Profile records use five 100-character slots at 0, 100, 200, 300 and 400, truncated to 500.
 * Short records put text at 0, codes at 200 and 350 and status at 400, truncated to 410. Every
 * encode reuses the one static buffer memo, and each decoder returns its own fallback string if
 * decryption throws a CryptoException.
 */
package unnamed;

import multime.MultiME;

// Кодирование/расшифровка имени, фамилии, кодов и флага служебной записи

final class ProfileCodec {

	private static StringBuffer memo;

	static {
		MultiME.classLoaded("bl");
		memo = new StringBuffer(500);
	}

	/**
	 * Leaves memo as exactly 500 spaces whatever it held before: each insert pushes old content
	 * right, and setLength(500) then cuts off everything but the new spaces.
	 */
	private static void clear(){
		final int LENGTH = 500;
		for(int i = 0; i < LENGTH; i++){
			memo.insert(i, ' ');
		}
		memo.setLength(LENGTH);
	}

	private ProfileCodec() {
		// No instances
	}

	public static byte[] encodeProfile(String name, String surname, String code1,
			String code2, String serv) {

		clear();

		// insert shifts rather than overwrites, so a field lands at its offset only if every
		// earlier field fits its slot. For example, name "Ann" leaves 97 padding spaces before
		// position 100, where surname goes. A field longer than 100 characters pushes all later
		// ones out of their columns.
		memo.insert(0, name);
		memo.insert(100, surname);
		memo.insert(200, code1);
		memo.insert(300, code2);

		//флаг служеной записи вставляю
		memo.insert(400, serv);

		// Padding pushed past 500 by the inserts is dropped here, and this also cuts serv to at
		// most 100 characters.
		memo.setLength(500);

		String str = LoginForm.currentPassword;
		CipherWrapper cw = new CipherWrapper(str);

		byte[] res = new byte[0];
		// If encryption throws, the empty array set just above is returned.
		try {
			res = cw.encryptString(memo.toString());
		} catch (org.bouncycastle.crypto.CryptoException e1) {}
		return res;
	}

	public static String decodeName(byte[] in){
		CipherWrapper cw = new CipherWrapper(LoginForm.currentPassword);
		String str = "Имя не расшифровано";
		try {
			str = cw.decryptToString(in).substring(0, 100).trim();
		} catch (org.bouncycastle.crypto.CryptoException e) {
		}
		return str;
	}

	public static String decodeSurname(byte[] in){
		CipherWrapper cw = new CipherWrapper(LoginForm.currentPassword);
		String str = "Фамилия не расшифрована";
		try {
			str = cw.decryptToString(in).substring(100, 200).trim();
		} catch (org.bouncycastle.crypto.CryptoException e) {
		}
		return str;
	}

	public static String decodeCodeA(byte[] in){
		CipherWrapper cw = new CipherWrapper(LoginForm.currentPassword);
		String str = "00000000";
		try {
			str = cw.decryptToString(in).substring(200, 300).trim();
		} catch (org.bouncycastle.crypto.CryptoException e) {
		}
		return str;
	}

	public static String decodeCodeB(byte[] in){
		CipherWrapper cw = new CipherWrapper(LoginForm.currentPassword);
		String str = "00000000";
		try {
			str = cw.decryptToString(in).substring(300, 400).trim();
		} catch (org.bouncycastle.crypto.CryptoException e) {
		}
		return str;
	}

	public static String decodeFlag(byte[] in){
		CipherWrapper cw = new CipherWrapper(LoginForm.currentPassword);
		String str = "0";
		try {
			str = cw.decryptToString(in).substring(400, 500).trim();
		} catch (org.bouncycastle.crypto.CryptoException e) {
		}
		return str;
	}
	//////////////
	// Для кодирования и декодирования полей записи с короткой строкой
	final static int finalCodeA = 200;
	final static int finalCodeB = 350;
	final static int finalServ  = 400;
	final static int finalStatus = 410;

	//метод кодирования для записи с короткой строкой
	public static byte[] encodeShort(String txt, String codeA, String codeB, String status){
		byte[] res = new byte[0];
		clear();

		memo.insert(0, txt);
		memo.insert(finalCodeA, codeA);
		memo.insert(finalCodeB, codeB);
		memo.insert(finalServ, status);
		// Short records stop at 410, so status keeps at most 10 characters and codeB at most 50
		// (350 to 400).
		memo.setLength(410);

		String str = LoginForm.currentPassword;
		CipherWrapper cw = new CipherWrapper(str);

		try {
			res = cw.encryptString(memo.toString());
		} catch (org.bouncycastle.crypto.CryptoException e1) {}
		return res;
	}

	public static String decodeText(byte[] in){
		CipherWrapper cw = new CipherWrapper(LoginForm.currentPassword);
		String str = "Текст не расшифрован";
		try {
			str = cw.decryptToString(in).substring(0, finalCodeA).trim();
		} catch (org.bouncycastle.crypto.CryptoException e) {
		}
		return str;
	}

	public static String decodeTextCode(byte[] in){
		CipherWrapper cw = new CipherWrapper(LoginForm.currentPassword);
		String str = "00000000";
		try {
			str = cw.decryptToString(in).substring(finalCodeA, finalCodeB).trim();
		} catch (org.bouncycastle.crypto.CryptoException e) {
		}
		return str;
	}

	public static String decodeTextTime(byte[] in){
		CipherWrapper cw = new CipherWrapper(LoginForm.currentPassword);
		String str = "0";
		try {
			str = cw.decryptToString(in).substring(finalCodeB, finalServ).trim();
		} catch (org.bouncycastle.crypto.CryptoException e) {
		}
		return str;
	}

	public static String decodeTextStatus(byte[] in){

		CipherWrapper cw = new CipherWrapper(LoginForm.currentPassword);
		String str = "Out";
		try { 
			str = cw.decryptToString(in).substring(finalServ, finalStatus).trim();
		} catch (org.bouncycastle.crypto.CryptoException e) {
		}
		return str;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("bl");
		memo = new StringBuffer(500);
	}

	public static void staticSuperCleaningRoutine() {
		memo = null;
	}
}
