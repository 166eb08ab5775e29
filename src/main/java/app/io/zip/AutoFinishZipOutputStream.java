/*
 * A ZipOutputStream whose close only calls finish, which writes the archive's end records but
 * leaves the underlying stream open.
 */
package app.io.zip;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

public class AutoFinishZipOutputStream extends ZipOutputStream {

    public AutoFinishZipOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void close() throws IOException {
        finish();
    }

}
