/*
 * Checks that writeLine writes each char as one byte followed by the current line end, which
 * starts as a newline and is replaced by setLineEnd for later writeLine and newLine calls.
 */
package app.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class LineTerminatedOutputStreamTest {

  @Test
  void writesLinesWithTheLineEndSet()
    throws IOException
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    LineTerminatedOutputStream out = new LineTerminatedOutputStream(buf);
    out.writeLine("a\u00e9");
    out.setLineEnd("\r");
    out.writeLine("system");
    out.newLine();
    assertArrayEquals(new byte[] { 'a', (byte)0xe9, '\n', 's', 'y', 's', 't', 'e', 'm', '\r', '\r' }, buf.toByteArray());
  }

}
