/*
 * Shuffles an int array in place by swapping each slot with a random element from the unshuffled
 * tail.
 */
package app.util;

import java.util.Random;

public class ArrayShuffler {
    public static int[] shuffle(int[] originalArray) {
        int count = originalArray.length;
        Random random = new Random();
        random.nextInt();
        for (int i = 0; i < count; i++) {
            // j falls in [i, count-1], so each slot draws uniformly from the remaining elements.
            int j = i + random.nextInt(count - i);
            swap(originalArray, i, j);
        }
        return originalArray;
    }

    public static void swap(int[] originalArray, int i, int j) {
        int temp = originalArray[i];
        originalArray[i] = originalArray[j];
        originalArray[j] = temp;
    }
}
