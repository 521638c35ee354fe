/*
 * Reads characters from a wrapped Reader and drops every "#" together with the text after it on
 * that line, while the ending line break is still delivered. Both read methods go through
 * readNextChar, so single reads and block reads filter the same way. Filtering can be switched off
 * at any time, and from then on characters pass through unchanged. For example, "a#b\nc" comes out
 * as "a", "\n", "c".
 */
package app.io;

import app.chars.CharPredicates;

import java.io.IOException;
import java.io.Reader;

/**
 * A char stream that removes comments, which run from a "#" up to the
 * next line break.  The line break itself is passed through.
 */
public class CommentSkippingReader extends FilterCharReader {

  /**
   * Constructor specifies the char stream to read from.  The new
   * CommentSkippingReader initially skips comments, according to
   * {@link #setSkipComments(boolean)}.
   */
  public CommentSkippingReader(Reader in) {
    super(in);
    // Skipping is on from the start, so a caller only needs setSkipComments(false) to get the raw
    // text.
    skipComments = true;
  }

  /**
   * Toggles comment-skipping behavior.
   */
  public synchronized void setSkipComments(boolean skipComments) {
    this.skipComments = skipComments;
  }

  public int read()
    throws IOException
  {
    return readNextChar();
  }

  final int readNextChar()
    throws IOException
  {
    int ch;
    // This flag is local to one call, so a comment is only recognised inside a single readNextChar
    // call. Each comment is consumed in full before that call returns.
    boolean skipping = false;
    while (true) {
      ch = in.read();
      // The end of the stream is returned at once, even in the middle of a comment. So a comment
      // that runs to the end of the input yields -1 rather than a line break.
      if (!skipComments || ch < 0) {
        break;
      }
      if (skipping) {
        // The line break that ends a comment is returned rather than dropped, so the line
        // structure stays as it was.
        if (CharPredicates.isLineBreak(ch)) {
          skipping = false;
          break;
        }
        continue;
      }
      if (ch == '#') {
        skipping = true;
        continue;
      }
      break;
    }
    return ch;
  }

  public int read(char[] cb, int offset, int length)
    throws IOException
  {
    int count;
    // The method stops only at length characters or at the end of the stream, reading one filtered
    // character at a time.
    for (count = 0; count < length; count++) {
      int ch = readNextChar();
      if (ch < 0) {
        break;
      }
      cb[offset + count] = (char)ch;
    }
    // Returns -1 only when nothing was read for a positive length. A length of zero or less
    // returns 0.
    return (count == 0 ? (length <= 0 ? 0 : -1) : count);
  }

  protected boolean skipComments;

}
