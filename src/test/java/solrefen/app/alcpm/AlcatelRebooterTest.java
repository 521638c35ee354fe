/*
 * Runs the rebooter against FakeModem on the loopback address. A normal session answers the user
 * prompt with an empty line, sends "system" and "reboot", then keeps reading until the link goes
 * quiet. Extra text before the prompt, or no modem at all, makes reboot return false.
 */
package solrefen.app.alcpm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class AlcatelRebooterTest {

  @Test
  void rebootsAndDrainsUntilTenQuietSeconds()
    throws Exception
  {
    try (FakeModem modem = new FakeModem("User : ")) {
      // Three seconds of output plus ten quiet ones make 13 seconds, and the 12500 ms bound leaves
      // half a second of slack.
      long start = System.currentTimeMillis();
      assertTrue(new AlcatelRebooter("127.0.0.1").reboot());
      assertEquals(List.of("", "system", "reboot"), modem.lines);
      // The modem's three seconds of output after "reboot" are read before the ten quiet seconds.
      assertTrue(System.currentTimeMillis() - start >= 12500);
    }
  }

  @Test
  void failsWithoutUserPromptOrModem()
    throws Exception
  {
    try (FakeModem modem = new FakeModem("Welcome!\r\nUser : ")) {
      assertFalse(new AlcatelRebooter("127.0.0.1").reboot());
      // With text ahead of the user prompt the rebooter sends no line and closes the connection
      // itself, which opens hungUp.
      assertTrue(modem.lines.isEmpty());
      assertTrue(modem.hungUp.await(5, TimeUnit.SECONDS));
    }
    // Once the modem is closed nothing listens on port 23, and reboot again returns false.
    assertFalse(new AlcatelRebooter("127.0.0.1").reboot());
  }

}
