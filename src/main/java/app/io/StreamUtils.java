/*
 * Reads an input stream to its end through an 8192-byte buffer and returns the bytes. On an
 * IOException, it prints the error and returns whatever was read before it.
 */
package app.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    public static byte[] readAll(InputStream input) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(8192);
        byte[] buffer = new byte[8192];
        try {
            while (true) {
                int read = input.read(buffer);
                // read returns -1 at end of stream, which ends the loop.
                if (read < 0)
                    break;
                byteArrayOutputStream.write(buffer, 0, read);
            }
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }
}
