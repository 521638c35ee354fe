/*
 * Lexes HTML from the Reader it is created on. Only what this program uses is here: close passes
 * straight to that reader, and declares IOException so that Closeables.closeQuietly can catch it.
 */
package html.parser;

import java.io.IOException;
import java.io.Reader;

public class Lexer {

    private final Reader in;

    public Lexer(Reader in) {
        this.in = in;
    }

    public void close() throws IOException {
        in.close();
    }
}
