/*
 * Tests the I/O helpers: a line reader over a file that blanks out comments but keeps the line
 * count, readAll that drains and then closes its reader, peeking, pushing back and reading
 * newline-ended tokens on a PushbackReader, and digesting a stream with a named algorithm.
 */
package app.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PushbackReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IoUtilsTest {

  @Test
  void openLineReaderSkipsCommentsAndKeepsLines(@TempDir Path dir)
    throws IOException
  {
    Path file = dir.resolve("hosts");
    // The comment after "a " goes but the space before it stays, and the line that is all comment
    // becomes empty, so three lines remain and getLineNumber reads 3.
    Files.writeString(file, "a # one\n# two\nb");
    try (LineNumberReader in = IoUtils.openLineReader(file.toString())) {
      assertEquals("a ", in.readLine());
      assertEquals("", in.readLine());
      assertEquals("b", in.readLine());
      assertEquals(3, in.getLineNumber());
    }
    CommentSkippingReader raw = new CommentSkippingReader(new StringReader("a#b"));
    // With skipping turned off the '#' and what follows it pass through unchanged.
    raw.setSkipComments(false);
    assertEquals("a#b", IoUtils.readAll(raw, 1));
  }

  @Test
  void readAllReadsToTheEndAndCloses()
    throws IOException
  {
    StringReader in = new StringReader("abc\ndef");
    assertEquals("abc\ndef", IoUtils.readAll(in, 2));
    // readAll must have closed the reader, since a StringReader throws IOException on a read after
    // close.
    assertThrows(IOException.class, () -> in.read());
  }

  @Test
  void peekPushBackAndReadToken()
    throws IOException
  {
    PushbackReader in = TextParsers.newPushbackReader("ab\n\ncd");
    assertEquals('a', IoUtils.peek(in));
    assertEquals("ab", IoUtils.readToken(in));
    // Each call consumes the newline that ends its token, so the blank line gives an empty token
    // and the pushed-back chars join "cd".
    assertEquals("", IoUtils.readToken(in));
    IoUtils.pushBack(in, "xy");
    assertEquals("xycd", IoUtils.readToken(in));
    assertEquals(-1, IoUtils.peek(in));
    // At the end of input readToken gives null, unlike the empty string of a blank line.
    assertNull(IoUtils.readToken(in));
  }

  @Test
  void digestHashesAndCloses()
    throws Exception
  {
    // The last byte is set so a digest that dropped the tail of the stream would differ.
    byte[] data = new byte[3000];
    data[2999] = 7;
    boolean[] closed = new boolean[1];
    ByteArrayInputStream in = new ByteArrayInputStream(data) {
      public void close() {
        closed[0] = true;
      }
    };
    assertArrayEquals(MessageDigest.getInstance("SHA").digest(data), IoUtils.digest(in, "SHA"));
    assertTrue(closed[0]);
    closed[0] = false;
    // An unknown algorithm raises IllegalArgumentException whose message is the algorithm name,
    // and the stream is closed even then.
    assertEquals("NOPE", assertThrows(IllegalArgumentException.class, () -> IoUtils.digest(in, "NOPE")).getMessage());
    assertTrue(closed[0]);
  }

}
