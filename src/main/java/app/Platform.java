/*
 * Works out the operating system family from the os.name system property and reads the
 * line.separator property, caching each in a static field on first use. Both accessors are
 * synchronized on the class, so concurrent first calls cannot interleave and later calls just
 * return the stored value.
 */
package app;

/**
  Access to properties concerning the system platform.
*/
public class Platform {
  //------------------------------
  //----- Public Constants
  //------------------------------

  /** An unknown operating system. */
  public static final int OS_UNKNOWN = 0;
  
  /** A unix-type operating system. */
  public static final int OS_UNIX = 1;
  
  /** Reserved. */
  public static final int OS_RESERVED = 2;
  
  /** A macintosh-type operating system. */
  public static final int OS_MAC = 3;
  
  /** A windows-type operating system. */
  public static final int OS_WINDOWS = 4;

  //------------------------------
  //----- Private Class Variables
  //------------------------------

  /** The cached os type. */
  private static int cachedOsType = OS_UNKNOWN;

  /** The cached line separator. */
  private static String cachedLineSeparator = null;
  
  //------------------------------
  //----- Public Class Methods
  //------------------------------

  /**
    Categorize and cache the proper os type.
    Unrecognized operating systems are treated as unix-type.
    @return One of OS_UNIX, OS_MAC, or OS_WINDOWS.
  */
  public static final synchronized int osType() {
    // 1. If cached, just return cached value.
    if ( cachedOsType != OS_UNKNOWN ) {
      // OS_UNKNOWN doubles as the not-yet-computed marker; every branch below stores another
      // value, so after the first call this branch always returns.
      return cachedOsType;
    }

    // 2. Determine type.
    String osName = System.getProperty( "os.name" );
    // Tests are prefix matches on os.name, so any name beginning with "Windows" maps to
    // OS_WINDOWS.
    if ( osName.startsWith( "Windows" ) ) {
      cachedOsType = OS_WINDOWS;
    } else if ( osName.startsWith( "Linux" ) ) {
      cachedOsType = OS_UNIX;
    } else if ( osName.startsWith( "Mac" ) ) {
      cachedOsType = OS_MAC;
    } else if ( osName.startsWith( "HP-UX" ) ) {
      cachedOsType = OS_UNIX;
    } else {
      // Names matched by no test above fall back to OS_UNIX, so OS_UNKNOWN and OS_RESERVED are
      // never returned.
      cachedOsType = OS_UNIX;
    }
    
    return cachedOsType;
  }

  /**
    Get the line separator string.
  */
  public static final synchronized String lineSeparator() {
    // null doubles as the not-yet-read marker for the cached separator.
    if ( cachedLineSeparator == null ) {
      cachedLineSeparator = System.getProperty( "line.separator" );
    }

    return cachedLineSeparator;
  }
}
