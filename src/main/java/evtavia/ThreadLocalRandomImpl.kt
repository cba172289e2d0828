/*
 * Backs PlatformRandom with ThreadLocalRandom, fetching the calling thread's generator on each
 * call instead of keeping one, so one instance can serve many threads.
 */
package evtavia

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.PlatformRandom

public class ThreadLocalRandomImpl : PlatformRandom() {
  /**
   * Read anew each time, so a caller that holds the result keeps the reading thread's generator.
   */
  override val impl: Random
    get() = ThreadLocalRandom.current()

  override fun nextDouble(until: Double): Double {
    return ThreadLocalRandom.current().nextDouble(until)
  }

  override fun nextInt(from: Int, until: Int): Int {
    return ThreadLocalRandom.current().nextInt(from, until)
  }

  override fun nextLong(until: Long): Long {
    return ThreadLocalRandom.current().nextLong(until)
  }

  override fun nextLong(from: Long, until: Long): Long {
    return ThreadLocalRandom.current().nextLong(from, until)
  }
}
