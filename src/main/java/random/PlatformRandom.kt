package random

/** The Kotlin Random that the generators in this package extend. */
public typealias BaseRandom = kotlin.random.Random

/** A Random that hands every draw to a java.util.Random. */
public abstract class PlatformRandom : BaseRandom() {
  /**
   * Read on every draw. All overrides below share whatever generator it returns.
   */
  public abstract val impl: java.util.Random

  /**
   * Uses the top bitCount bits of one 32-bit draw. For example, bitCount 8 shifts right by 24 and
   * keeps the top byte. For bitCount 0 the mask (-0 shr 31) is 0, so the result is 0 even though
   * ushr 32 shifts by nothing.
   */
  override fun nextBits(bitCount: Int): Int = impl.nextInt() takeUpperBits bitCount

  override fun nextInt(): Int = impl.nextInt()

  /**
   * Throws IllegalArgumentException when until is 0 or negative.
   */
  override fun nextInt(until: Int): Int = impl.nextInt(until)

  override fun nextLong(): Long = impl.nextLong()

  override fun nextBoolean(): Boolean = impl.nextBoolean()

  override fun nextDouble(): Double = impl.nextDouble()
}

/** The highest bitCount bits of this value, shifted down; 0 when bitCount is 0. */
internal infix fun Int.takeUpperBits(bitCount: Int): Int =
    this.ushr(32 - bitCount) and (-bitCount).shr(31)
