/*
 * Keeps a record of the chars a parser has consumed from a PushbackReader so that a failed attempt
 * can be undone. readChar and the append methods add to the end of the record, and unreadChar and
 * removeLast take from its end. pushBack hands the whole record back to the reader in reading
 * order and empties it. Appending text that other code read from the same reader lets one pushBack
 * cover that text as well.
 */
package app.io;

import java.io.IOException;
import java.io.PushbackReader;

/**
 * A TokenBuffer wraps a PushbackReader and records the characters
 * read through <code>readChar()</code> or appended explicitly, so that
 * they can be pushed back to the reader with <code>pushBack()</code>
 * if a later parsing step fails.
 * <code>drain()</code> returns and clears the buffered text,
 * <code>text()</code> returns it without clearing.
 */
public class TokenBuffer {

    /**
     * The reader is shared, not owned. PushbackReader.unread throws IOException when its pushback
     * buffer cannot hold what is given back, so its capacity must cover the longest record pushed
     * back at once.
     */
    private final PushbackReader reader;
    private StringBuffer buffer = new StringBuffer();
    private boolean atEnd = false;

    public PushbackReader getReader() {
        return reader;
    }

    /**
     * Creates a new TokenBuffer around the given reader.
     *
     * @param reader Underlying PushbackReader to read tokens from and push them back to
     */
    public TokenBuffer(PushbackReader reader) {
        this.reader = reader;
    }

    /**
     * Reads a character from the reader and also saves it into the buffer.
     *
     * @return EOF, if the end of stream was reached, the
     * character otherwise
     *
     * @throws IOException
     */
    public int readChar() throws IOException {
        int ch = reader.read();
        append(ch); // append() ignores char if EOF
        // At EOF nothing was appended, so an unconditional unreadChar afterwards would push back
        // the previous, accepted char; this flag lets unreadUnlessAtEnd avoid that.
        atEnd = ch < 0;
        return ch;
    }

    /**
     * Removes the character that was appended last and unreads it.
     *
     * @throws IOException
     */
    public void unreadChar() throws IOException {
        // The char leaves the record before it goes back to the reader, so a later pushBack does
        // not return it a second time.
        int ch = removeLast();
        if (ch < 0)
            return;  // buffer empty, do nothing
        reader.unread(ch);
    }

    /**
     * Unreads the last char unless the last <code>readChar()</code>
     * reached the end of stream.
     *
     * @throws IOException
     */
    public void unreadUnlessAtEnd() throws IOException {
        // Suits a loop of readChar that stops on the first rejected char: that char goes back
        // unless the loop stopped at EOF.
        if (!atEnd)
            unreadChar();
    }

    /**
     * Writes all chars still contained in the buffer back into
     * the reader and clears the buffer.
     *
     * @throws IOException
     */
    public synchronized void pushBack() throws IOException {
        // PushbackReader.unread(char[]) restores the chars in their original order: after reading
        // a and b, the next reads return a then b.
        reader.unread(drain().toCharArray());
    }

    /**
     * Appends a char to the end of the buffer.
     * A char value of a negative int value is ignored, such as the
     * return value of <code>PushbackReader.read()</code>
     * at the end of the stream.
     *
     * @param ch A char or -1 of EOF
     */
    public synchronized void append(int ch) {
        if (ch < 0)
            return;
        buffer.append((char)ch);
    }

    /**
     * Appends a char to the end of the buffer.
     *
     * @param ch Char to append
     */
    public synchronized void append(char ch) {
        buffer.append(ch);
    }

    /**
     * A null string is skipped, so a possibly null parse result can be passed without a check.
     */
    public synchronized void append(String s) {
        if (s == null)
            return;
        buffer.append(s);
    }

    /**
     * Removes the last character from the buffer.
     *
     * @return -1 if the buffer is empty, the char value (>= 0) otherwise
     */
    public synchronized int removeLast() {
        // Example: a record ab gives p 1, returns b and leaves a; an empty record gives p -1.
        int p = buffer.length() - 1;
        if (p < 0)
            return -1;  // buffer empty, do nothing
        char ch = buffer.charAt(p);
        buffer.setLength(p);
        return ch;
    }

    /**
     * Retrieves and clears the tokens still buffered.
     *
     * @return A String containing remaining character tokens, if any.
     */
    public synchronized String drain() {
        String s = buffer.toString();
        buffer.setLength(0);
        return s;
    }

    /**
     * Returns the buffered text without clearing the buffer.
     *
     * @return The buffered characters
     */
    public synchronized String text() {
        return buffer.toString();
    }

    /**
     * Returns the next char of the reader without consuming it
     * and without buffering it.
     *
     * @return The next char in the stream, or -1 at EOF
     *
     * @throws IOException
     */
    public synchronized int peek() throws IOException {
        return IoUtils.peek(reader);
    }

    /**
     * Returns the last buffered character.
     *
     * @return -1, if the buffer is empty, the char value otherwise
     */
    public int lastChar() {
        // Unlike removeLast, this leaves the record as it is.
        int p = buffer.length();
        if (p == 0)
            return -1;
        return buffer.charAt(p - 1);
    }
}
