/*
 * Plays the modem for the tests on port 23 of 127.0.0.1: sends the given greeting, records each
 * line ended by a carriage return and answers it with a "=>" prompt. After "reboot" it sends one
 * char every half second for three seconds and closes the connection. hungUp opens when the other
 * side closes it first.
 */
package solrefen.app.alcpm;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

class FakeModem implements AutoCloseable {

  final List<String> lines = new CopyOnWriteArrayList<String>();
  final CountDownLatch hungUp = new CountDownLatch(1);
  private final ServerSocket server;

  FakeModem(String greeting)
    throws Exception
  {
    server = new ServerSocket();
    server.setReuseAddress(true);
    server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 23));
    Thread thread = new Thread(() -> serve(greeting));
    thread.setDaemon(true);
    thread.start();
  }

  private void serve(String greeting) {
    try (Socket conn = server.accept()) {
      InputStream in = conn.getInputStream();
      OutputStream out = conn.getOutputStream();
      out.write(greeting.getBytes("US-ASCII"));
      StringBuffer line = new StringBuffer();
      for (int ch; (ch = in.read()) >= 0;) {
        if (ch != '\r') {
          line.append((char)ch);
          continue;
        }
        lines.add(line.toString());
        if (line.toString().equals("reboot")) {
          for (int i = 0; i < 6; i++) {
            Thread.sleep(500);
            out.write('.');
          }
          return;
        }
        line.setLength(0);
        out.write("\r\n=>".getBytes("US-ASCII"));
      }
      hungUp.countDown();
    }
    catch (Exception exc) {
      // The test that uses the modem sees what it received.
    }
  }

  public void close()
    throws Exception
  {
    server.close();
  }

}
