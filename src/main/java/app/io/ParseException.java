/*
 * Being an IOException, it passes through the throws IOException clauses of the reading routines,
 * and callers that catch IOException also catch syntax mismatches.
 */
package app.io;

import java.io.IOException;

/**
 * ParseExceptions can be thrown when a given text does not match a
 * particular syntax. To give the calling method a message of what
 * was expected, the exception can be thrown this way:
 * <br>
 * <code>
 * throw new ParseException("C string expected");
 * </code>
 */
public class ParseException extends IOException {
    public ParseException() {}
    public ParseException(String s) {
        super(s);
    }
}
