/*
 * Checks that closeQuietly on a Lexer returns the IOException that closing threw, and null both
 * for a null lexer and for a close that succeeds.
 */
package app.io;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import html.parser.Lexer;

import java.io.FilterReader;
import java.io.IOException;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

class CloseablesTest {

    @Test
    void closeQuietlyReturnsWhatCloseThrows() {
        IOException failure = new IOException("stuck");
        assertNull(Closeables.closeQuietly((Lexer)null));
        assertNull(Closeables.closeQuietly(new Lexer(new StringReader("<p>"))));
        // The anonymous FilterReader throws the very object held in failure, so assertSame proves
        // it is handed back and not wrapped.
        assertSame(failure, Closeables.closeQuietly(new Lexer(new FilterReader(new StringReader("<p>")) {
            public void close() throws IOException {
                throw failure;
            }
        })));
    }

}
