/*
 * Stand-in for the modem that AlcatelRebooter and Main reboot; the device itself can't be had
 * here. Run it with "java stubs/TelnetModem.java" (port 23 needs root). It listens on port 23 of
 * 127.0.0.1 and serves one connection after another. Each gets "User : ", a line ended by a
 * carriage return, and then a "=>" prompt for every command line, also ended by a carriage
 * return. Every line received is printed. On "reboot" it says so, sends a few lines of output over
 * a couple of seconds and closes the connection. No telnet options are negotiated.
 */

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class TelnetModem {

  public static void main(String[] args)
    throws Exception
  {
    ServerSocket server = new ServerSocket(23, 1, InetAddress.getByName("127.0.0.1"));
    System.out.println("Modem stand-in listening on 127.0.0.1:23.");
    while (true) {
      Socket conn = server.accept();
      try {
        serve(conn.getInputStream(), conn.getOutputStream());
      }
      catch (IOException exc) {
        System.out.println(exc);
      }
      conn.close();
    }
  }

  private static void serve(InputStream in, OutputStream out)
    throws Exception
  {
    send(out, "User : ");
    String line = readLine(in);
    while (line != null) {
      System.out.println(new StringBuffer().append("received \"").append(line).append("\"").toString());
      if (line.equals("reboot")) {
        System.out.println("rebooting.");
        for (int i = 1; i <= 4; ++i) {
          send(out, new StringBuffer().append("Rebooting, step ").append(i).append(" of 4\r\n").toString());
          Thread.sleep(500);
        }
        return;
      }
      send(out, "\r\n{Administrator}=>");
      line = readLine(in);
    }
  }

  // Returns the characters up to a carriage return, or null at the end of the stream.
  private static String readLine(InputStream in)
    throws IOException
  {
    StringBuffer buf = new StringBuffer();
    while (true) {
      int ch = in.read();
      if (ch < 0) {
        return null;
      }
      if (ch == '\r') {
        return buf.toString();
      }
      if (ch != '\n') {
        buf.append((char)ch);
      }
    }
  }

  private static void send(OutputStream out, String text)
    throws IOException
  {
    out.write(text.getBytes("US-ASCII"));
    out.flush();
  }

}
