/*
 * Static wrappers around Object.wait, notifyAll, Thread.sleep and Thread.join that take the
 * monitor's lock themselves and turn an InterruptedException into a false return instead of a
 * thrown exception. The wait methods go through waitMillis, which holds the monitor only while
 * waiting; a waiting thread is woken when another thread calls notifyAllOn on the same object.
 * Deadline variants first convert an absolute System.currentTimeMillis timestamp into a relative
 * delay. Since true is also returned after a timeout or a spurious wakeup, callers recheck their
 * own condition in a loop.
 */
package app.sync;

/**
  Helper methods for concurrency.

  All of these methods handle acquiring the lock for you. None
  of these methods acquires or releases a lock for longer than
  necessary. All of the actionable "wait" methods return normally
  when there is an InterruptedException: this class is assumed
  to encapsulate interruption handling in a single place.  You
  can determine whether or not we were interrupted by looking at
  the return value of methods which return a boolean.

  <ul>
    <li> <b>waitOnce</b>: Wait once, or until interrupted.
    <li> <b>waitForever</b>: Wait until notified, waiting again whenever interrupted.
    <li> <b>waitUntilDeadline</b>: Wait until notified, or until the deadline, or until interrupted.
    <li> <b>sleepMillis</b>: Sleep, or until interrupted.
    <li> <b>sleepUntil</b>: Sleep until the deadline, or until interrupted.
  </ul>
*/
public class Monitors {
  /**
    Wait once on a lock.
    This will return when you are notified of lock state change, or
    you get interupted, or the timeout wait time is past.

    @param monitor Wait on this monitor.
    @param millis Wait at most this amount of time.
    @return boolean Return true unless interrupted.
  */
  public static final boolean waitMillis( final Object monitor,
                                           final long millis ) {
   // Object.wait requires owning the monitor, or it throws IllegalMonitorStateException; wait
   // releases the lock while blocked and reacquires it before returning.
   synchronized( monitor ) {
        try {
          // A millis of 0 means no timeout, only notify or interrupt ends the wait; a true result
          // cannot tell a notify from a timeout.
          monitor.wait( millis );
        } catch ( InterruptedException e ) {
          // The interrupted status is cleared when this exception is thrown, so false is the only
          // sign of the interruption left for the caller.
          return false;
        } 
   } // synchronized
   return true;
  }

  /**
    Wait once on a lock.
    This returns when you get interupted, or you get notified that the lock
    state has changed. you should typically call this inside of a while loop
    that checks a condition.

    @param monitor Wait on this monitor.
    @return boolean Return true if lock state changed, not if interrupted.
  */
  public static final boolean waitOnce( final Object monitor ) {
    // Passing 0 makes waitMillis an untimed wait.
    return waitMillis( monitor, 0 );
  }

  /**
    Wait on a lock until notified. Interruption is seen as a normal
    condition of the lock monitoring: it is not reported, and the
    wait is simply repeated.

    @param monitor Wait on this monitor.
  */
  public static final void waitForever( final Object monitor ) {
    synchronized( monitor ) {
      // Repeats only while waitOnce reports an interruption; the first wakeup that is not an
      // interruption ends the loop. Holding the lock here too is allowed because Java monitors are
      // reentrant.
      while ( ! waitOnce( monitor ) ) {
        // Do nothing.
      } // while
    } // synchronized
  }

  /**
    Wait once on a lock until a given time expires.
    This will return when you are notified of lock state change, or
    you get interupted, or the deadline timestamp
    (compared against System.currentTimeMillis()) is past.

    @param monitor Wait on this monitor.
    @param deadline Wait at most until this timestamp time.
    @return boolean Return true unless interrupted.
  */
  public static final boolean waitUntilDeadline( final Object monitor, final long deadline ) {
    final long diff = deadline - System.currentTimeMillis();
    // A deadline already reached returns true at once without waiting, e.g. deadline = now returns
    // immediately while now + 5 waits up to 5 ms; this also keeps waitMillis from getting 0, which
    // would mean waiting forever.
    if ( diff < 1 ) {
      return true;
    }
    return waitMillis( monitor, diff );
  }

  /**
    Sleep until interrupted.

    @param millis Try to sleep at least this many milliseconds.
    @return Return true unless interrupted while sleeping.
  */
  public static final boolean sleepMillis( final long millis ) {
    // Zero or negative delays return at once; Thread.sleep throws IllegalArgumentException for a
    // negative value.
    if ( millis < 1 ) {
      return true;
    }
    try {
      Thread.sleep( millis );
    } catch ( InterruptedException e ) {
      return false;
    }
    return true;
  }

  /**
    Sleep until interrupted or the deadline timestamp is reached.

    @param deadline Try to sleep until this deadline time. 
    @return Return true unless interrupted while sleeping.
  */
  public static final boolean sleepUntil( final long deadline ) {
    // A past deadline gives a negative delay, which sleepMillis treats as nothing to sleep.
    final long millis = deadline - System.currentTimeMillis();
    return sleepMillis( millis );
  }

  /**
    Notify all threads waiting on this object.

    @param monitor Wake up all threads waiting on this object.
  */
  public static final void notifyAllOn( final Object monitor ) {
    synchronized( monitor ) {
      // notifyAll also needs the monitor's lock; every waiting thread wakes and then competes to
      // reacquire it.
      monitor.notifyAll();
    }
  }

  /**
    Join another thread, or exit if interrupted.

    @param thread The thread to join.
    @return Return true unless interrupted while joining.
  */
  public static final boolean joinThread( final Thread thread ) {
    try {
      // Blocks with no timeout until the thread terminates.
      thread.join();
    } catch (InterruptedException e) {
      // False means the joined thread may still be running.
      return false;
    }
    return true;
  }
}
