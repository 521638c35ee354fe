/*
 * Unchecked exception for coding errors, with an optional message, plus a static helper that
 * prints the current call stack without throwing anything.
 */
package app;

/**
  A useful toplevel exception for coding errors.

  <p>Example usage:
  <pre>
    if ( line.length() &lt; 60 ) {
      throw new CoreException( "Line is too short!" );
    }

  </pre>
*/
public class CoreException extends RuntimeException {
  //------------------------------
  //----- Public Constructors
  //------------------------------

  /** Create the exception. */
  public CoreException() {
  }
  
  /** Create the exception with a custom message. */
  public CoreException( String message ) {
    super( message );
  }

  //------------------------------
  //----- Public Helper Methods
  //------------------------------

  /**
    Print a handy stack trace for you.
  */
  public static void printCurrentStackTrace() {
    // The exception is created only to capture the current stack and is printed to standard error,
    // never thrown, so the caller carries on.
    new CoreException().printStackTrace();
  }
}
