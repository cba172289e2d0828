package json;

public class Preconditions {

    /**
     * @param condition condition to check if true or false
     */
    public static void checkArgument(boolean condition) throws Exception {
        if (!condition) {
            // A plain Exception is thrown, so callers must declare or catch the checked type.
            throw new Exception("IllegalArgumentException() - checkArgument condition is false, only true condition is allowed");
        }
    }

    /**
     * @param reference T object to check if null or not
     * @return reference Object otherwise throws exception if it is null
     */
    public static <T> T checkNotNull(T reference) throws Exception {
        // Returns the same reference, so the check can be used inline.
        if (reference == null) {
            throw new Exception("Passed object to checkNotNull function is null, only nonnull object is allowed");
        }
        return reference;
    }

}
