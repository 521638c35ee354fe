/*
 * Reboots a device by logging in over the telnet port and typing commands. reboot opens the socket
 * and stores a reader and a writer in fields, which the private helpers then use. It waits for
 * "User : ", sends a bare line end, waits for "=>", sends "system", waits again, then sends
 * "reboot" and drains output until the line goes quiet. A prompt that does not appear makes fail()
 * throw an IOException. reboot catches any exception, prints it and returns false.
 */
package solrefen.app.alcpm;

import app.io.Closeables;
import app.io.InputStreamCharReader;
import app.io.LineTerminatedOutputStream;
import app.io.MarkablePushbackReader;
import app.io.TextParsers;
import app.sync.Monitors;

import java.io.IOException;
import java.net.Socket;

public class AlcatelRebooter {

  /**
   * Only stores the host. Nothing is opened until reboot is called.
   */
  AlcatelRebooter(String host) {
    this.host = host;
  }

  public boolean reboot() {
    Socket conn = null;
    try {
      conn = new Socket(host, TELNET_PORT);
      // The helpers below need these fields, so they only work after this assignment.
      reader = new MarkablePushbackReader(new InputStreamCharReader(conn.getInputStream()));
      writer = new LineTerminatedOutputStream(conn.getOutputStream());
      writer.setLineEnd(CR); // Lines end with a carriage return only.
      // Each send waits for the prompt before it, so a command is never typed ahead of the device.
      waitForUserPrompt();
      // A bare carriage return is sent at the user prompt, with no user name.
      sendNewline();
      waitForPrompt();
      sendLine("system");
      waitForPrompt();
      sendLine("reboot");
      // The reply to "reboot" is not checked. The result is true as long as no exception was
      // thrown.
      drainInput();
      Closeables.closeQuietly(writer);
      Closeables.closeQuietly(reader);
      conn.close();
    }
    catch (Exception exc) {
      System.out.println(exc);
      return false;
    }
    finally {
      // The socket is closed also when a prompt does not appear or an exchange fails.
      Closeables.closeQuietly(conn);
    }
    return true;
  }

  private void waitForUserPrompt()
    throws IOException
  {
    if (!TextParsers.findWithin(reader, "User : ", 10, null)) {
      fail();
    }
  }

  private void waitForPrompt()
    throws IOException
  {
    if (!TextParsers.findWithin(reader, "=>", 3200, null)) {
      fail();
    }
  }

  private void sendLine(String text)
    throws IOException
  {
    writer.writeLine(text);
    // writeLine does not flush, so the command is pushed out here before waiting for the next
    // prompt.
    writer.flush();
  }

  private void sendNewline()
    throws IOException
  {
    writer.newLine();
    writer.flush();
  }

  // Reads until no input has arrived for ten seconds in a row.
  private void drainInput()
    throws IOException
  {
    int misses = 0;
    // Any character resets the count, so the ten one-second gaps must come in a row. For example,
    // a character after seven misses starts the count again from zero.
    while (misses < 10) {
      if (!reader.ready()) {
        Monitors.sleepMillis(1000L);
        ++misses;
        continue;
      }
      misses = 0;
      reader.read();
    }
  }

  private void echoRemaining()
    throws IOException
  {
    while (true) {
      int ch = reader.read();
      if (ch < 0) {
        break;
      }
      System.out.print((char)ch);
    }
  }

  private static void fail()
    throws IOException
  {
    throw new IOException("can't talk the talk");
  }

  public static void main(String[] args) {
    // The host comes from the first argument, and the result is printed as true or false.
    System.out.println(new AlcatelRebooter(args[0]).reboot());
  }

  private static final int TELNET_PORT = 23;
  private static final String CR = "\r";
  private final String host;

  private MarkablePushbackReader reader;
  private LineTerminatedOutputStream writer;

}
