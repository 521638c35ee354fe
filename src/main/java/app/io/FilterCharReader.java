/*
 * Gives FilterReader subclasses a final read(char[]) that fills the whole array through the
 * three-argument read, so overriding that one method covers both calls.
 */
package app.io;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

public abstract class FilterCharReader extends FilterReader {

    public FilterCharReader(Reader in) {
        super(in);
    }

    /**
     * Reads characters into the whole given array.
     *
     * @param cbuf Destination buffer
     *
     * @return The number of characters actually read
     *
     * @throws IOException
     */
    public final int read(char[] cbuf) throws IOException {
        return read(cbuf, 0, cbuf.length);
    }
}
