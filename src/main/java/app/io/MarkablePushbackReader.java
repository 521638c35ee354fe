/*
 * Replaces the fixed pushback buffer of PushbackReader with a stack of chars. The read methods pop
 * from the stack first and fall back to the wrapped reader only when it is empty, and the unread
 * methods push onto it. mark and reset act on the wrapped reader and, in the same call, save or
 * restore the stack, so chars pushed back before a mark are read again after reset.
 */
package app.io;

import app.text.CharStack;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * MarkablePushbackReader is a PushbackReader whose pushed back
 * characters are kept on an internal stack, and which supports
 * mark() and reset() also for characters that were pushed back.
 *
 * <p>
 *
 * Marking delegates to the wrapped reader and saves a copy of the
 * pushback stack; resetting restores that copy.
 */
public class MarkablePushbackReader extends PushbackReader {

    /**
     * Underlying pushback stack.
     */
    private CharStack pushed = new CharStack();

    /**
     * Copy of the pushback stack saved by mark().
     */
    private CharStack markedPushed = new CharStack();

    /**
     * Reads a char, if existing from the pushback stack, the wrapped
     * reader otherwise.
     *
     * @return -1 if EOF was reached, the char (as int) otherwise
     *
     * @throws IOException
     */
    private final int readNext() throws IOException {
        // A negative pop result is taken to mean the stack is empty; only then is the wrapped
        // reader consulted, so pushed back chars always come before stream content.
        int ch = pushed.pop();
        if (ch >= 0)
            return ch;
        return in.read();
    }

    /**
     * Copies char by char until len chars are copied or EOF is reached. Example: a stack holding
     * ab over a stream cd with len 3 fills abc, returns 3 and leaves d in the stream. A short read
     * at EOF returns the partial count.
     */
    private int readInto(char[] cbuf, int offset, int len) throws IOException {
        int i = 0;
        while (i < len) {
            int ch = readNext();
            if (ch < 0)
                break;       // EOF
            cbuf[offset + i] = (char)ch;
            i++;
        }
        // nothing read: 0 for an empty request, EOF otherwise
        if (i == 0)
            i = len <= 0 ? 0 : -1;
        return i;
    }

    /**
     * Creates a new MarkablePushbackReader that wraps the given
     * Reader object.
     *
     * @param in Reader that is used for reading
     */
    public MarkablePushbackReader(Reader in) {
        // The superclass buffer is created, but the overridden read and unread methods bypass it,
        // so its one-char limit does not apply to them.
        super(in);
    }

    /**
     * Reads a single character, first from the pushback stack,
     * then from the underlying stream.
     *
     * @throws IOException
     */
    public int read() throws IOException {
        return readNext();
    }

    /**
     * Fills a character array with data read from the underlying stream.
     *
     * @param cbuf Destination buffer
     * @return The number of characters actually read
     * @throws IOException
     */
    public final int read(char[] cbuf) throws IOException {
        return read(cbuf, 0, cbuf.length);
    }

    public int read(char[] cbuf, int offset, int len) throws IOException {
        return readInto(cbuf, offset, len);
    }

    /**
     * Skips up to n characters, first from the pushback stack,
     * then from the underlying stream.
     *
     * @return The number of characters actually skipped
     * @throws IOException
     */
    public long skip(long n) throws IOException {
        long i = 0;
        while (i < n && readNext() >= 0)
            i++;
        return i;
    }

    /**
     * At EOF read returns -1 and unread ignores it, so nothing is pushed.
     */
    public int peek() throws IOException {
        int ch = read();
        unread(ch);
        return ch;
    }

    /**
     * Unreads a single character.
     * Negative values (EOF) are ignored.
     *
     * @param ch
     * @throws IOException
     */
    public void unread(int ch) throws IOException {
        if (ch < 0)
            return;  // do nothing at EOF
        pushed.writeChar((char)ch);
    }

    /**
     * Unreads all characters of the given char array
     *
     * @param cbuf
     *
     * @throws IOException
     */
    public final void unread(char[] cbuf) throws IOException {
        unread(cbuf, 0, cbuf.length);
    }

    /**
     * Unreads a region of the given character buffer.
     * Unread characters are pushed to the stack in reverse order
     * so that reading returns them in normal order again.
     *
     * @param cbuf Buffer to unread characters from
     * @param offset Start offset of region to unread
     * @param len Number of characters to unread
     *
     * @throws IOException
     */
    public void unread(char[] cbuf, int offset, int len) throws IOException {
        // Example: unreading ab pushes b and then a, so a is on top and is read first. Separate
        // single-char unread calls behave the other way: the latest char is read first.
        for (int i = len - 1; i >=0; i--)
            pushed.writeChar(cbuf[offset + i]);
    }

    /**
     * Unreads a String to the underlying reader.
     * In order to return the chars at the original order, chars are
     * pushed reverse.
     *
     * @param s String to unread
     *
     * @throws IOException
     */
    public void unreadString(String s) throws IOException {
        if (s == null)
            return;
        pushed.writeString(new StringBuffer(s).reverse().toString());
    }

    /**
     * Marks the current position of the reader for further reset()
     * calls: marks the wrapped reader and saves a copy of the
     * pushback stack.
     *
     * @param readAheadLimit Read-ahead limit passed to the wrapped reader
     *
     * @throws IOException
     */
    public void mark(int readAheadLimit) throws IOException {
        // The wrapped reader is marked first; if that throws, the saved stack keeps its old
        // contents. readAheadLimit counts only chars taken from the wrapped reader, not those
        // popped from the stack.
        in.mark(readAheadLimit);
        markedPushed = (CharStack)pushed.clone();
    }

    /**
     * Mark is supported whenever the wrapped reader supports it.
     */
    public boolean markSupported() {
        return in.markSupported();
    }

    /**
     * Positions the reader at the last marked position and restores
     * the pushback stack saved by mark().
     *
     * @throws IOException
     */
    public void reset() throws IOException {
        // The wrapped reader is reset before the stack is restored, so a failing reset leaves the
        // current stack in place. Chars pushed back after the mark are dropped by the restore.
        in.reset();
        pushed = (CharStack)markedPushed.clone();
    }

    public boolean isEof() throws IOException {
        return peek() < 0;
    }

    public void close() throws IOException {
        in.close();
    }
}
