/*
 * Encrypts or decrypts a whole file with Blowfish in CBC mode with padding, keyed by the bytes of
 * a string, and keeps only the result. encryptFile and decryptFile add or strip the six-character
 * ".fpenc" suffix to get the output path and hand both paths to processFile. processFile opens the
 * two files, streams the bytes through copyThroughCipher and closes everything. On success the
 * input file is deleted; on failure the output file is deleted and the input kept.
 */
package unnamed;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.BlowfishEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import multime.MultiME;
import multime.io.FakeConnector;

public class FileCipher {

    static {
        MultiME.classLoaded("bt");
    }

    /**
     * For "notes.txt" the output is "notes.txt.fpenc". An IOException from processFile, which can
     * come from its final delete step, is logged and turned into false.
     */
    public static boolean encryptFile(String filePath, String key) {
        String encryptedFilePath = filePath + ".fpenc";
        boolean succeeded;
        try {
            succeeded = processFile(filePath, encryptedFilePath, key, true);
        } catch (IOException ex) {
            System.err.println(ex.toString() + ex.getMessage());
            ex.printStackTrace();
            succeeded = false;
        }
        return succeeded;
    }

    /**
     * Expects a name produced by encryptFile: "notes.txt.fpenc" loses its last six characters and
     * becomes "notes.txt". IOExceptions give false without being logged.
     */
    public static boolean decryptFile(String encryptedFilePath, String key) {
        boolean isDecrypted;
        try {
            // Strip the ".fpenc" suffix
            String filePath = encryptedFilePath.substring(0, encryptedFilePath.length() - 6);
            isDecrypted = processFile(encryptedFilePath, filePath, key, false);
        } catch (IOException ex) {
            isDecrypted = false;
        }
        return isDecrypted;
    }


    /**
     * The encrypt flag only selects the cipher direction; which file is deleted at the end depends
     * on success alone.
     */
    private static boolean processFile(String inputFilePath, String outputFilePath, String key, boolean encrypt)
            throws IOException {
        // The key is printed as "***" so it does not reach the log.
        MultiME.out.println("Process(" + inputFilePath + ", " + outputFilePath + ", ***, " + encrypt + ") throws IOException");

        MultiME.out.flush();

        boolean success = false;
        FileConnection sourceFileConnection = null;
        FileConnection targetFileConnection = null;
        DataInputStream sourceInputStream = null;
        DataOutputStream targetOutputStream = null;

        // success turns true only once both files and both streams are open; if any step fails,
        // whatever was opened is closed and the method returns false before the cipher is built.
        try {
            sourceFileConnection =
                    (FileConnection) FakeConnector.open("file:///" + inputFilePath, Connector.READ);
            sourceInputStream = sourceFileConnection.openDataInputStream();
            targetFileConnection =
                    (FileConnection) FakeConnector.open("file:///" + outputFilePath, Connector.WRITE);
            targetFileConnection.create();
            targetOutputStream = targetFileConnection.openDataOutputStream();
            success = true;
        } catch (IOException ex) {
            if (sourceInputStream != null) {
                sourceInputStream.close();
            }
            if (targetOutputStream != null) {
                targetOutputStream.close();
            }
            if (sourceFileConnection != null) {
                sourceFileConnection.close();
            }
            if (targetFileConnection != null) {
                targetFileConnection.close();
            }
            System.err.println(ex.toString() + ex.getMessage());
            ex.printStackTrace();
        }

        if (!success) {
            return false;
        }

        // The padded buffered wrapper pads the last 8-byte block on encryption, and on decryption
        // checks and strips that padding in doFinal.
        PaddedBufferedBlockCipher cipher =
                new PaddedBufferedBlockCipher(new CBCBlockCipher(new BlowfishEngine()));

        // The key bytes come from String.getBytes with the default character encoding, so
        // decryption needs the same key string under the same encoding.
        cipher.init(encrypt, new KeyParameter(key.getBytes()));
        success = copyThroughCipher(sourceInputStream, targetOutputStream, cipher);

        // The output stream is flushed before it is closed so that buffered bytes reach the file
        // before its connection is closed.
        try {
            if (sourceInputStream != null) {
                sourceInputStream.close();
            }
            if (targetOutputStream != null) {
                targetOutputStream.flush();
                targetOutputStream.close();
            }
            if (sourceFileConnection != null) {
                sourceFileConnection.close();
            }
            if (targetFileConnection != null) {
                targetFileConnection.close();
            }
        } catch (IOException ex) {
            // the output may be cut short: it is removed and the source kept
            success = false;
            System.err.println(ex.toString() + ex.getMessage());
            ex.printStackTrace();
        }
        // Remove the failed output, or the source once it has been processed
        if (!success) {
            targetFileConnection =
                    (FileConnection) FakeConnector.open("file:///" + outputFilePath, Connector.WRITE);
            targetFileConnection.delete();
            targetFileConnection.close();
        } else {
            sourceFileConnection =
                    (FileConnection) FakeConnector.open("file:///" + inputFilePath, Connector.WRITE);
            sourceFileConnection.delete();
            sourceFileConnection.close();
        }

        return success;
    }

    /**
     * Reads up to 47 bytes per step and writes whatever complete blocks the cipher releases, then
     * doFinal writes the held remainder. getOutputSize(47) is 48, since 47 bytes round up to six
     * 8-byte Blowfish blocks, and no single processBytes or doFinal call here yields more than six
     * blocks, so one 48-byte outputBuffer serves every write.
     */
    private static boolean copyThroughCipher(DataInputStream in, DataOutputStream out, PaddedBufferedBlockCipher cipher) {
        MultiME.out.println("Process(DataInputStream in, DataOutputStream out, PaddedBufferedBlockCipher cipher)");
        MultiME.out.flush();

        int bytesRead;
        int bufferSize = 47;
        int outputSize = cipher.getOutputSize(bufferSize);
        byte[] inputBuffer = new byte[bufferSize];
        byte[] outputBuffer = new byte[outputSize];

        try {
            while ((bytesRead = in.read(inputBuffer, 0, bufferSize)) > 0) {
                int bytesProcessed = cipher.processBytes(inputBuffer, 0, bytesRead, outputBuffer, 0);
                if (bytesProcessed > 0) {
                    out.write(outputBuffer, 0, bytesProcessed);
                }
            }

            // When decrypting, a wrong key or a damaged file typically fails the padding check
            // here; InvalidCipherTextException makes the method return false, so processFile
            // deletes the output and keeps the encrypted input.
            try {
                int finalBlockSize = cipher.doFinal(outputBuffer, 0);
                if (finalBlockSize > 0) {
                    out.write(outputBuffer, 0, finalBlockSize);
                }
            } catch (InvalidCipherTextException e) {
                System.err.println(e.toString());
                e.printStackTrace();
                return false;
            }
        } catch (IOException e) {
            System.err.println(e.toString());
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("bt");
    }

    public static void staticSuperCleaningRoutine() {}

}
