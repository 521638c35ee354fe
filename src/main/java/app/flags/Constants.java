/*
 * Named int constants for limits of the primitive types and for single-bit flags, meant for range
 * checks and bit masking. The class holds only static final values and has only a private
 * constructor. Several names share a value: ZERO, ZERO_B, ZERO_I and NO_BITS are all 0, and
 * MAX_CHAR and UNSIGNED_SHORT_MAX are both 65535.
 */
package app.flags;

/**
  Useful Constants
  (Primarily for places where we do bit-twiddling)

  <p>Examples:
  <pre>
    if ( c > MAX_ASCII ) {
    ..
  </pre>
*/
public class Constants {
  //------------------------------
  //----- Constants -
  //------------------------------

  /** int maximum. */
  public static final int MAX_INT = Integer.MAX_VALUE;
  
  /** int minimum. */
  public static final int MIN_INT = Integer.MIN_VALUE;

  /** Minus one. */
  public static final int MINUS_ONE = -1;

  /** Zero. */
  public static final int ZERO = 0;

  /** short maximum. */
  public static final int MAX_SHORT = Short.MAX_VALUE;
  
  /** short minimum. */
  public static final int MIN_SHORT = Short.MIN_VALUE;

  /** char maximum (unsigned). */
  public static final int MAX_CHAR = Character.MAX_VALUE;

  /** Zero. */
  public static final int ZERO_B = 0;

  /** ascii code maximum. */
  public static final int MAX_ASCII = 127;
  
  /** byte minimum (byte is signed). */
  public static final int MIN_BYTE = Byte.MIN_VALUE;

  /** Unsigned byte maximum. */
  public static final int MAX_BYTE = 255;
  
  /** No bit-flags. */
  public static final int NO_BITS = 0;

  /** Unsigned short maximum. */
  public static final int UNSIGNED_SHORT_MAX = 0xffff;

  /** Zero. */
  public static final int ZERO_I = 0x0;

  /** First 4 bits. */
  public static final int FLAG_1 = 0x01;
  /**
   * Each numbered FLAG_n has exactly one bit set and equals n, that is 1 shifted left by its bit
   * position, so FLAG_2 is 1 << 1. Flags combine with | and are tested with &, e.g. (FLAG_1 |
   * FLAG_4) & FLAG_4 is nonzero.
   */
  public static final int FLAG_2 = 0x02;
  public static final int FLAG_4 = 0x04;
  public static final int FLAG_8 = 0x08;

  public static final int FLAG_16 = 0x10;
  public static final int FLAG_32 = 0x20;
  public static final int FLAG_64 = 0x40;
  public static final int FLAG_128 = 0x80;

  public static final int FLAG_256 = 0x100;
  public static final int FLAG_512 = 0x200;
  public static final int FLAG_1024 = 0x400;
  public static final int FLAG_2048 = 0x800;

  public static final int FLAG_4096 = 0x1000;
  public static final int FLAG_8192 = 0x2000;
  public static final int FLAG_16384 = 0x4000;
  public static final int FLAG_32768 = 0x8000;

  public static final int FLAG_65536 = 0x10000;
  public static final int FLAG_131072 = 0x20000;
  public static final int FLAG_262144 = 0x40000;
  public static final int FLAG_524288 = 0x80000;

  public static final int FLAG_1048576 = 0x100000;
  public static final int FLAG_2097152 = 0x200000;
  public static final int FLAG_4194304 = 0x400000;
  public static final int FLAG_8388608 = 0x800000;
  
  public static final int FLAG_16777216 = 0x1000000;
  public static final int FLAG_33554432 = 0x2000000;
  public static final int FLAG_67108864 = 0x4000000;
  public static final int FLAG_134217728 = 0x8000000;
  
  public static final int FLAG_268435456 = 0x10000000;
  public static final int FLAG_536870912 = 0x20000000;
  public static final int FLAG_1073741824 = 0x40000000;
  /**
   * Bit 31 is the int sign bit, so this value is negative and equals Integer.MIN_VALUE; test it
   * with (x & FLAG_SIGN) != 0, since a > 0 test would never succeed.
   */
  public static final int FLAG_SIGN = 0x80000000;

  /**
   * The private constructor leaves the class as a holder of constants only.
   */
  private Constants() {}
}
