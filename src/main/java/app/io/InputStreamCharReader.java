/*
 * Adapts an InputStream to a Reader by turning each byte into one char of the same value, 0 to
 * 255, with no charset decoding. Bulk reads loop over single-byte reads, and close passes straight
 * to the stream.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public final class InputStreamCharReader extends Reader {

    private final InputStream input;

    public InputStreamCharReader(final InputStream input) {
        this.input = input;
    }

    public int read() throws IOException {
        return input.read();
    }

    public int read(final char[] cbuf, final int off, final int len) throws IOException {
        int i = 0;
        while (i < len) {
            int ch = input.read();
            if (ch < 0) {
                break;
            }
            cbuf[off + i] = (char)ch;
            i++;
        }
        return i == 0 && len > 0 ? -1 : i;
    }

    public boolean ready() throws IOException {
        return input.available() > 0;
    }

    public void close() throws IOException {
        input.close();
    }
}
