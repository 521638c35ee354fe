/*
 * Tests the pushback reader that also supports mark and reset, and a TokenBuffer over a pushback
 * reader. Chars unread one by one come back last-unread first, while arrays and strings come back
 * in their own order. A reset also restores chars that were pushed back when the mark was set.
 */
package app.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

class MarkablePushbackReaderTest {

    @Test
    void pushedBackCharsComeFirstInOrder() throws IOException {
        MarkablePushbackReader in = new MarkablePushbackReader(new StringReader("cd"));
        in.unread('b');
        in.unread('a');
        char[] buf = new char[3];
        // 'b' then 'a' were unread, so 'a' comes first and one char of the underlying reader fills
        // the third slot.
        assertEquals(3, in.read(buf));
        assertEquals("abc", new String(buf));
        in.unread("xy".toCharArray());
        in.unreadString("uv");
        // The string unread last comes out first, ahead of the array unread before it.
        assertEquals("uvxyd", IoUtils.readAll(in, 5));
        in = new MarkablePushbackReader(new StringReader("abc"));
        assertEquals('a', in.peek());
        assertEquals(1, in.skip(1));
        assertEquals('b', in.read());

        TokenBuffer tb = new TokenBuffer(TextParsers.newPushbackReader("ab"));
        tb.readChar();
        tb.readChar();
        tb.readChar();
        // The third readChar met the end of input, yet lastChar still reports 'b' afterwards.
        tb.unreadUnlessAtEnd();
        assertEquals('b', tb.lastChar());
        tb.unreadChar();
        assertEquals('b', tb.peek());
        tb.pushBack();
        assertEquals("ab", IoUtils.readAll(tb.getReader(), 2));
    }

    @Test
    void resetRestoresPushedBackChars() throws IOException {
        MarkablePushbackReader in = new MarkablePushbackReader(new StringReader("abc"));
        in.read();
        in.unread('z');
        in.mark(10);
        assertEquals('z', in.read());
        assertEquals('b', in.read());
        // 'q' is pushed after the mark, so reset drops it and returns to 'z', the pushed-back char
        // that was waiting when mark was called.
        in.unread('q');
        in.reset();
        assertEquals("zbc", IoUtils.readAll(in, 3));
    }

    @Test
    void readyWhileTheStreamHoldsBytes() throws IOException {
        // ready reports bytes left in the stream; once the only byte is read, ready is false and
        // isEof is true.
        MarkablePushbackReader in = new MarkablePushbackReader(new InputStreamCharReader(new ByteArrayInputStream(new byte[] { 'x' })));
        assertTrue(in.ready());
        assertEquals('x', in.read());
        assertFalse(in.ready());
        assertTrue(in.isEof());
    }

}
