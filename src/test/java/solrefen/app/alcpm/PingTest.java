/*
 * Checks that countReplies counts one per answered try, gives zero for an empty host and rejects a
 * negative count, and that main prints either its usage or the number of replies.
 */
package solrefen.app.alcpm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class PingTest {

  @Test
  void countsReplies()
    throws Exception
  {
    assertEquals(2, Ping.countReplies("127.0.0.1", 2));
    assertEquals(0, Ping.countReplies("", 1));
    assertEquals("tries=-1", assertThrows(IllegalArgumentException.class, () -> Ping.countReplies("127.0.0.1", -1)).getMessage());
  }

  private static String runMain(String... args)
    throws Exception
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    PrintStream out = System.out;
    System.setOut(new PrintStream(buf, true));
    try {
      Ping.main(args);
    }
    finally {
      System.setOut(out);
    }
    return buf.toString();
  }

  @Test
  void mainPrintsUsageOrCount()
    throws Exception
  {
    // With no arguments the usage line is the third line printed.
    assertEquals("usage: lava.io.Ping <host> [<count>]", runMain().split("\n")[2]);
    assertEquals("Pinging 127.0.0.1 1 times...\n1 replies received.\n", runMain("127.0.0.1", "1"));
  }

}
