/*
 * Generates 32-bit pseudo-random values by xor-shifting a five-word state and adding an increasing
 * counter.
 */
package random

import java.io.Serializable

public class XorShiftRandom(
    private var stateA: Int,
    private var stateB: Int,
    private var stateC: Int,
    private var stateD: Int,
    private var stateE: Int,
    private var counter: Int
) : BaseRandom(), Serializable {
  init {
    // An all-zero state would stay zero forever, because shifts and xors of zero give zero.
    require((stateA or stateB or stateC or stateD or stateE) != 0) {
      "Initial state must have at least one non-zero element."
    }
    // Throws away the first 64 outputs so that the seed words are mixed before any value is
    // returned.
    repeat(64) {
      nextInt()
    }
  }

  /**
   * Default initialization.
   * The first 64 values are discarded.
   */
  public constructor(seed1: Int, seed2: Int) : this(
      seed1,
      seed2,
      0,
      0,
      seed1.inv(),
      seed1 shl 10 xor (seed2 ushr 4)
  )

  override fun nextBits(bitCount: Int): Int {
    return nextInt() takeUpperBits bitCount
  }

  override fun nextInt(): Int {
    var t = stateA
    t = t xor (t ushr 2)
    stateA = stateB
    stateB = stateC
    stateC = stateD
    val v = stateE
    stateD = v
    t = (t xor (t shl 1)) xor v xor (v shl 4)
    stateE = t
    // The counter wraps on overflow, and adding it to t keeps the output varying even when the xor
    // part repeats.
    counter += 362437
    return t + counter
  }

  public companion object
}
