/*
 * Counts how many of a given number of pings a host answered, by running the system ping command
 * and scanning its output. countReplies checks the count and picks the command form from
 * Platform.osType(). One form uses "-c" and counts lines containing "bytes from", and the other
 * uses "-n" and counts "Reply from". countMatchingLines starts the process, counts matching stdout
 * lines to the end and then waits for the process to exit. main is a small command-line front end.
 */
package solrefen.app.alcpm;

import app.CoreSubException;
import app.Platform;
import app.UnreachableCodeException;
import app.io.IoUtils;
import app.text.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Executes a Runtime Ping to a system that's expected to answer.
 */
public class Ping {

  /**
   * Counts the number of non-error replies to the given number of
   * attempts.  Throws CoreSubException if the platform is neither of
   * the supported ones.
   */
  public static int countReplies(String host, int tries)
    throws IOException
  {
    // Zero tries is allowed and passed to the command as "0". A negative value is rejected, for
    // example with the message "tries=-1".
    if (tries < 0) {
      throw new IllegalArgumentException(new StringBuffer().append("tries=").append(tries).toString());
    }
    switch (Platform.osType()) {
      case Platform.OS_UNIX: {
        return pingUnix(host, tries);
      }
      case Platform.OS_WINDOWS: {
        return pingWindows(host, tries);
      }
    }
    // Reached for any osType value other than the two cases above.
    throw new CoreSubException();
  }

  private static int pingWindows(String host, int tries)
    throws IOException
  {
    return countMatchingLines(new String[] {
      "ping",
      "-n",
      String.valueOf(tries),
      host,
    }, "Reply from");
  }

  private static int pingUnix(String host, int tries)
    throws IOException
  {
    return countMatchingLines(new String[] {
      "ping",
      "-c",
      String.valueOf(tries),
      host,
    }, "bytes from");
  }

  private static int countMatchingLines(String[] command, String searchKey)
    throws IOException
  {
    // Runtime.exec with an array passes each argument as is, with no shell in between.
    Process proc = Runtime.getRuntime().exec(command);
    BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
    int count = 0;
    while (true) {
      // All output is read before waitFor, so the process cannot stall on a full output pipe while
      // this thread waits.
      String line = reader.readLine();
      if (line == null) {
        break;
      }
      if (StringUtils.contains(line, searchKey)) {
        ++count;
      }
    }
    try {
      // The exit status is ignored, so the result depends only on the matching lines.
      proc.waitFor();
    }
    catch (InterruptedException exc) {
      // Ignored; the output has already been read.
    }
    return count;
  }

  public static void main(String[] args)
    throws Exception
  {
    // Usage is printed unless there are one or two arguments.
    if (args.length == 0 || args.length > 2) {
      IoUtils.printLines(new String[] {
        "lava.io.Ping, by Jane Doe",
        "Copyright (c) 2000 Acme Widgets.  All rights reserved.",
        "usage: lava.io.Ping <host> [<count>]"
      });
    }
    else {
      // Four pings are the default when no count is given.
      int count = 4;
      switch (args.length) {
        default: {
          // Cannot be reached, because the check above allows only one or two arguments.
          throw new UnreachableCodeException();
        }
        case 1: {
          break;
        }
        case 2: {
          // A non-numeric count throws NumberFormatException here. A negative count is rejected
          // later by countReplies.
          count = Integer.parseInt(args[1]);
          break;
        }
      }
      String host = args[0];
      System.out.println(new StringBuffer().append("Pinging ").append(args[0]).append(" ").append(count).append(" times...").toString());
      System.out.println(new StringBuffer().append(countReplies(host, count)).append(" replies received.").toString());
    }
  }

}
