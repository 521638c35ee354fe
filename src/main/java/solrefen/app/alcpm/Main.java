/*
 * Watches network connectivity and reboots a modem when it is lost. Each round pings the first
 * argument four times through Ping. Zero replies starts a reboot of the host in the second
 * argument with AlcatelRebooter, followed by a pause of at least two minutes. Otherwise the pause
 * is at least half a minute. The loop never ends. Status lines carry a timestamp, and the announce
 * flag keeps repeated successful checks quiet.
 */
package solrefen.app.alcpm;

import app.io.IoUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Main {

  public static void main(String[] args)
    throws Exception
  {
    // Any argument count other than two prints the usage and returns without monitoring.
    if (args.length != 2) {
      printUsage();
    }
    else {
      System.out.println(new StringBuffer().append("Alcatel Pacemaker started at ").append(timestamp()).append(".").toString());
      // Whether the next network check is reported.
      boolean announce = true;
      while (true) {
        if (announce) {
          // print, not println: "OK." or "error." completes the same line.
          System.out.print(new StringBuffer().append("Checking network          at ").append(timestamp()).append("...").toString());
        }
        // One reply out of four is enough to count as up, and only zero replies starts a reboot.
        int replies = Ping.countReplies(args[0], 4);
        if (replies == 0) {
          // During a quiet stretch no "Checking" line was started, so no "error." is printed
          // either. The reboot line starts on a fresh line because the previous output ended with
          // println.
          if (announce) {
            System.out.println("error.");
          }
          System.out.print(new StringBuffer().append("Starting reboot           at ").append(timestamp()).append("...").toString());
          // A fresh rebooter opens its own connection on every failure.
          AlcatelRebooter rebooter = new AlcatelRebooter(args[1]);
          if (rebooter.reboot()) {
            System.out.println("OK.");
          }
          else {
            System.out.println("error.");
          }
          // Wait at least two minutes.
          Thread.sleep(1000 * 60 * 2);
          // The check after a reboot is announced again, which shows whether the reboot brought
          // the network back.
          announce = true;
        }
        else {
          if (announce) {
            System.out.println("OK.");
          }
          // Later successful checks print nothing until a failure or reboot sets the flag again.
          announce = false;
          // Wait at least half a minute.
          Thread.sleep(1000 * 30);
        }
      }
    }
  }

  private static void printUsage() {
    IoUtils.printLines(new String[] {
      "Alcatel Pacemaker, by Jane Doe",
      "Copyright (c) 2000-2002 Acme Widgets (acme.example).  All rights reserved.",
      "usage: alcatelpacemaker <ping-ip> <modem-ip>",
      "where",
      "\tping-ip is the address used to test connectivity",
      "\tmodem-ip is the address of the modem",
    });
  }

  private static String timestamp() {
    // Each field except the year is zero-padded by putting "0" in front and keeping the last two
    // characters. For example, month 3 gives "03", and 12 gives "012" and then "12".
    // Calendar.MONTH counts from 0, hence the +1.
    Calendar cal = new GregorianCalendar();
    String year = new StringBuffer().append(cal.get(Calendar.YEAR)).toString();
    String month0 = new StringBuffer().append("0").append(cal.get(Calendar.MONTH) + 1).toString();
    String month = month0.substring(month0.length() - 2);
    String day0 = new StringBuffer().append("0").append(cal.get(Calendar.DATE)).toString();
    String day = day0.substring(day0.length() - 2);
    String hour0 = new StringBuffer().append("0").append(cal.get(Calendar.HOUR_OF_DAY)).toString();
    String hour = hour0.substring(hour0.length() - 2);
    String min0 = new StringBuffer().append("0").append(cal.get(Calendar.MINUTE)).toString();
    String min = min0.substring(min0.length() - 2);
    String sec0 = new StringBuffer().append("0").append(cal.get(Calendar.SECOND)).toString();
    String sec = sec0.substring(sec0.length() - 2);
    // The fields are joined with dots in the order year.month.day.hour.min.sec.
    return new StringBuffer().append(year).append(".").append(month).append(".").append(day).append(".").append(hour).append(".").append(min).append(".").append(sec).toString();
  }

}
