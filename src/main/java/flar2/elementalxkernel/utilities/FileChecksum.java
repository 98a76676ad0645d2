/*
 * Computes a file's SHA-256 digest by streaming the file in 1024-byte chunks, and returns it as a
 * lowercase hex string of 64 characters.
 */
package flar2.elementalxkernel.utilities;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressWarnings("deprecation")
public class FileChecksum {
    public static String sha256(String filePath) throws IOException, NoSuchAlgorithmException {

        MessageDigest digester = MessageDigest.getInstance("SHA-256");
        FileInputStream Input = new FileInputStream(filePath);
        byte[] dataBytes = new byte[1024];

        int nread;
        // The last read may fill only part of the buffer, so only the first nread bytes are fed to
        // the digest.
        while ((nread = Input.read(dataBytes)) != -1) {
            digester.update(dataBytes, 0, nread);
        }
        Input.close();

        byte[] digestbytes = digester.digest();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digestbytes.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) drops the first, which keeps a
            // leading zero: byte 0x0a gives 266, then "10a", then "0a".
            sb.append(Integer.toString((digestbytes[i] & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }
}
