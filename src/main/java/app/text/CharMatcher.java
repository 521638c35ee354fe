package app.text;

/**
  Evaluate whether or not a given character matches some predicate.
*/
public interface CharMatcher {
  /** Do you match based on this character? */
  public boolean matches( int character );
}
