package unnamed;

import multime.MultiME;

public final class CipherWrapper {
	/**
	 * One cipher instance is reinitialised per call, which is why encrypt and decrypt are
	 * synchronized.
	 */
	private org.bouncycastle.crypto.BufferedBlockCipher cipher;
	private org.bouncycastle.crypto.params.KeyParameter keyParams;

	static {
		MultiME.classLoaded("bj");
	}

	private CipherWrapper(byte[] key){
		cipher = new org.bouncycastle.crypto.modes.PaddedBlockCipher(new org.bouncycastle.crypto.modes.CBCBlockCipher(
				new org.bouncycastle.crypto.engines.BlowfishEngine())
				);
		keyParams = new org.bouncycastle.crypto.params.KeyParameter(key);
	}

	public CipherWrapper(String key){
		// Key bytes come from the string in the platform default encoding.
		this(key.getBytes());
	}

	// Пропуск данных через шифр с обрезкой результата до фактической длины
	private byte[] processBytes(byte[] input) throws org.bouncycastle.crypto.CryptoException {
		// Output is sized for the worst case, then trimmed to the bytes actually produced, e.g.
		// 500 in may yield fewer than the buffer.
		byte[] output = new byte[cipher.getOutputSize(input.length)];
		int first = cipher.processBytes(input, 0, input.length, output, 0);
		int last = cipher.doFinal(output, first);
		int totalSize = first+last;
		if(totalSize < output.length){
			byte[] result = new byte[totalSize];
			System.arraycopy(output, 0, result, 0, totalSize);
			output = result;
		}
		return output;
	}

	private synchronized byte[] encryptBytes(byte[] input) throws org.bouncycastle.crypto.CryptoException {
		// Если нет входных данных, то и результат будет пустой массив
		if(input == null || input.length == 0)
			return new byte[0];

		// true selects encryption; the same cipher must be reinitialised with false before
		// decrypting.
		cipher.init(true, keyParams);
		return processBytes(input);
	}

	// Шифрование строки в байты
	public final byte[] encryptString(String inp) throws org.bouncycastle.crypto.CryptoException{
		// Если нет входных данных, то и результат будет пустой массив
		if(inp == null || inp.length() == 0)
			return new byte[0];

		return encryptBytes(inp.getBytes());
	}

	private synchronized byte[] decryptBytes(byte[] input) throws org.bouncycastle.crypto.CryptoException {
		if(input == null || input.length == 0)
			return new byte[0];

		cipher.init(false, keyParams);
		return processBytes(input);
	}

	// Расшифровка массива байтов в строку
	public final String decryptToString(byte[] input) throws org.bouncycastle.crypto.CryptoException {
		// Если нет входных данных, то и результат будет пустая строка
		if(input == null || input.length == 0)
			return "";

		// Decoded with the platform default encoding, matching encryptString.
		return new String(decryptBytes(input));
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("bj");
	}

	public static void staticSuperCleaningRoutine() {
	}

}
