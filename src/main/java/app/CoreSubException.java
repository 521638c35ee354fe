/*
 * Subclass of CoreException, so a catch of CoreException also catches it; both constructors only
 * pass through to the parent's.
 */
package app;

/**
  A useful subexception for coding errors.

  <p>Example usage:
  <pre>
  throw new CoreSubException();
  </pre>
*/
public class CoreSubException extends CoreException {
  //------------------------------
  //----- Public Constructors
  //------------------------------

  /** Create the exception. */
  public CoreSubException() {
  }
  
  /** Create the exception with a custom message. */
  public CoreSubException( String message ) {
    super( message );
  }
}
