/*
 * An output filter that writes strings as single bytes and ends lines with a chosen terminator.
 * The terminator starts unset (null) and is taken from Platform.lineSeparator() on first use,
 * unless setLineEnd has given one. writeLine and newLine both read the terminator through
 * getLineEnd and then send bytes through writeBytes. Neither of them flushes.
 */
package app.io;

import app.Platform;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream that allows the caller to write a line terminated
 * by a specific character sequence.  By default the terminator is the
 * value returned by {@link app.Platform#lineSeparator()}.  Write
 * operations are <b>not</b> synchronized, but changes to the line end
 * String are done atomically on the receiver's lock.
 */
public class LineTerminatedOutputStream extends FilterOutputStream {

  /**
   * Create a new stream that stores this filter stream's output in
   * the supplied out stream.  The initial terminating character
   * sequence is the same as the system line break.
   */
  public LineTerminatedOutputStream(OutputStream out) {
    super(out);
    // Null stands for the platform default, which getLineEnd fills in and caches on first use.
    // Calling setLineEnd(null) later brings the default back.
    lineEnd = null;
  }

  /**
   * The line end to use to terminate lines.
   */
  public synchronized void setLineEnd(String end) {
    lineEnd = end;
  }

  /**
   * Returns the line end used to terminate lines (e.g. with
   * writeLine).
   */
  public synchronized String getLineEnd() {
    // The lookup happens at most once per non-null value, and it runs under the same lock as
    // setLineEnd.
    if (lineEnd == null) {
      lineEnd = Platform.lineSeparator();
    }
    return lineEnd;
  }

  /**
   * Writes the text as bytes, casting each 16-bit character straight
   * to an 8-bit byte.
   */
  public void writeBytes(String text)
    throws IOException
  {
    int end = text.length();
    // Each character keeps only its low 8 bits. For example, the character 0x141 is written as the
    // byte 0x41.
    byte[] buf = new byte[end];
    for (int i = 0; i < end; i++) {
      buf[i] = (byte)text.charAt(i);
    }
    // The bytes go straight to the wrapped stream in one write call.
    out.write(buf);
  }

  /**
   * Passes the string concatenated with the lineEnd to writeBytes.
   * Does NOT call flush.
   */
  public void writeLine(String text)
    throws IOException
  {
    // The text and the terminator are joined first, so they go out in a single write.
    writeBytes(new StringBuffer().append(text).append(getLineEnd()).toString());
  }

  /**
   * Writes the line end terminator to the stream.
   */
  public void newLine()
    throws IOException
  {
    writeBytes(getLineEnd());
  }

  private String lineEnd;

}
