/*
 * Static helpers for moving text and bytes in and out of the application. They cover hashing a
 * byte stream, pushing back and peeking on a PushbackReader, reading tokens, reading whole
 * contents and printing lines. They also open a line-numbered file reader that drops "#" comments
 * through CommentSkippingReader. Some helpers close the stream they are given (digest, readAll),
 * and the others leave closing to the caller.
 */
package app.io;

import app.chars.CharPredicates;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PushbackReader;
import java.io.Reader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Useful utility methods that deal with passing information between
 * external systems and the application.
 * @see app.io.Closeables
 */
public final class IoUtils {

  /**
   * Helps generate SHA hashes: {@code digest(in, "SHA")} generates a
   * SHA hash for the contents of the stream.  The given stream will
   * be closed after this operation.
   */
  public static byte[] digest(InputStream in, String name)
    throws IOException
  {
    // The outer try/finally closes the stream even when the algorithm name is unknown. An unknown
    // name is reported as an IllegalArgumentException carrying that name.
    try {
      MessageDigest digest;
      try {
        digest = MessageDigest.getInstance(name);
      }
      catch (NoSuchAlgorithmException exc) {
        throw new IllegalArgumentException(name);
      }
      // The parameter is replaced by its buffered wrapper, so the finally block closes the
      // wrapper, and closing the wrapper also closes the stream inside it.
      if (!(in instanceof BufferedInputStream)) {
        in = new BufferedInputStream(in);
      }
      // The stream is fed to the digest in chunks of up to 1024 bytes until read returns a
      // negative count.
      byte[] buf = new byte[1024];
      while (true) {
        int count = in.read(buf);
        if (count < 0) {
          break;
        }
        digest.update(buf, 0, count);
      }
      return digest.digest();
    }
    finally {
      Closeables.closeQuietly(in);
    }
  }

  /**
   * Pushes back the given String into the given PushbackReader.  It
   * is an error to try to push back more than the original pushback
   * limit set with {@link PushbackReader#PushbackReader(Reader, int)}.
   */
  public static void pushBack(PushbackReader in, String s)
    throws IOException
  {
    // unread places the whole array back, so the next read returns the first character of s. If
    // there is not enough pushback room, PushbackReader.unread throws an IOException.
    char[] buf = s.toCharArray();
    in.unread(buf);
  }

  /**
   * Peeks ahead in the given PushbackReader.  Returns -1 if the
   * reader yields no more characters.
   */
  public static int peek(PushbackReader in)
    throws IOException
  {
    // The character is pushed back only when one was read, so the end of the stream (-1) is never
    // unread. This needs at least one free pushback slot.
    int ch = in.read();
    if (ch >= 0) {
      in.unread(ch);
    }
    return ch;
  }

  /**
   * Reads a token from a Reader.  Any character for which
   * isLineBreak() is true is treated as a separator.  Returns null if
   * and only if in.read() returns a negative integer before any
   * characters are read.
   */
  public static String readToken(Reader in)
    throws IOException
  {
    // The separator is used up and not added to the token. Two separators in a row therefore give
    // an empty string, not null. For example, "ab\n\ncd" gives "ab", "", "cd" and then null.
    StringBuffer buf = new StringBuffer();
    while (true) {
      int ch = in.read();
      if (ch < 0) {
        if (buf.length() <= 0) {
          return null;
        }
        break;
      }
      if (CharPredicates.isLineBreak(ch)) {
        break;
      }
      buf.append((char)ch);
    }
    return buf.toString();
  }

  /**
   * Writes each element in the supplied array to standard out,
   * followed by a system line break.  Effectively the same as {@code
   * System.out.println(line)} for each line in lines.
   */
  public static void printLines(String[] lines) {
    for (int i = 0, end_i = lines.length; i < end_i; i++) {
      System.out.println(lines[i]);
    }
  }

  /**
   * Opens a LineNumberReader on the given file, with comments skipped.
   * See {@link app.io.CommentSkippingReader} for a description of the
   * comment format.
   */
  public static LineNumberReader openLineReader(String file)
    throws IOException
  {
    // Comment skipping sits under the LineNumberReader. Because the line break after each comment
    // is kept, the line numbers still match the lines of the file.
    return new LineNumberReader(new BufferedReader(new CommentSkippingReader(new FileReader(file))));
  }

  /**
   * Returns a BufferedReader for the standard input.
   */
  public static BufferedReader stdinReader()
    throws IOException
  {
    // InputStreamReader without a charset decodes with the platform default encoding.
    return new BufferedReader(new InputStreamReader(System.in));
  }

  /**
   * Return a String containing the entire contents of the given text
   * Reader.  The reader is closed afterwards.
   */
  public static String readAll(Reader in, int capacity)
    throws IOException
  {
    // The capacity only sizes the starting buffer, and the contents may be longer.
    StringBuffer buf = new StringBuffer(capacity);
    try {
      while (true) {
        int ch = in.read();
        if (ch < 0) {
          break;
        }
        buf.append((char)ch);
      }
    }
    finally {
      // The reader is closed also when reading fails.
      in.close();
    }
    return buf.toString();
  }

}
