/*
 * Runs Main with System.out captured and checks its usage text, the start and network-check lines
 * when the ping succeeds, and the reboot line when the ping target gets no reply. Main keeps
 * looping, so each run is ended by an interrupt once the expected output has appeared.
 */
package solrefen.app.alcpm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class MainTest {

  /**
   * Matches a timestamp of four digits followed by five dot-separated two-digit fields.
   */
  private static final String TIME = "\\d{4}(\\.\\d\\d){5}";

  /**
   * Runs Main in a thread with System.out captured until the output ends with the given text, then
   * interrupts its sleep.
   */
  private static String runUntil(String[] args, String end)
    throws Exception
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    PrintStream out = System.out;
    System.setOut(new PrintStream(buf, true));
    Thread thread = new Thread(() -> {
      try {
        Main.main(args);
      }
      catch (Exception exc) {
        // The interrupt ends the loop.
      }
    });
    try {
      thread.start();
      // Polls every 100 ms for at most 600 rounds, about a minute, and stops early if Main exits
      // or the output ends with the wanted text.
      for (int i = 0; i < 600 && thread.isAlive() && !buf.toString().endsWith(end); i++) {
        Thread.sleep(100);
      }
      thread.interrupt();
      thread.join();
    }
    finally {
      // Restoring System.out in finally keeps a failed run from leaving later tests printing into
      // the buffer.
      System.setOut(out);
    }
    return buf.toString();
  }

  @Test
  void printsUsageForOtherArgumentCounts()
    throws Exception
  {
    assertTrue(runUntil(new String[] { "127.0.0.1" }, "\n").contains("usage: alcatelpacemaker <ping-ip> <modem-ip>"));
  }

  @Test
  void announcesWorkingNetwork()
    throws Exception
  {
    String out = runUntil(new String[] { "127.0.0.1", "127.0.0.1" }, "OK.\n");
    assertTrue(out.matches("Alcatel Pacemaker started at " + TIME + "\\.\nChecking network          at " + TIME + "\\.\\.\\.OK\\.\n"), out);
  }

  @Test
  void rebootsModemWhenPingGetsNoReply()
    throws Exception
  {
    try (FakeModem modem = new FakeModem("User : ")) {
      // An empty ping host gets no reply, which sends Main on to reboot the modem that FakeModem
      // serves.
      String out = runUntil(new String[] { "", "127.0.0.1" }, "OK.\n");
      assertTrue(out.matches("(?s).*\\.\\.\\.error\\.\nStarting reboot           at " + TIME + "\\.\\.\\.OK\\.\n"), out);
    }
  }

}
