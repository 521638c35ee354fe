/*
 * Unchecked exception signalling that a branch held to be impossible was executed; as a
 * RuntimeException it needs no throws clause.
 */
package app;

/**
  An exception that should never be thrown.
  This should be thrown in the event that code meant to be unreachable
  was actually executed. This exception should never be caught. 

  <p>Example Usage:
  <pre>
    // Should be unreachable.
    throw new UnreachableCodeException( "if assertion is wrong" );
  </pre>
*/
public class UnreachableCodeException extends RuntimeException {
  //------------------------------
  //----- Public Constructors
  //------------------------------

  /** Create the exception. */
  public UnreachableCodeException() {
    // The no-argument form supplies a fixed message, so the stack trace still says why it was
    // thrown.
    super( "unreachable code" );
  }

  
  /** Create the exception with a custom message. */
  public UnreachableCodeException( String message ) {
    super( message );
  }
}
