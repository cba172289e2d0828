package json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to indicate to {@link JsonDeserializer} and {@link JsonSerializer} whether a field will be used.
 * When all the fields in a class that contributes to the Json come with a JsonField annotation, the security
 * mode can be enabled which determines whether to serialize/deserialize only the fields that have JsonField
 * annotation, or to include all the fields in the class excluding the ones tagged as transient
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JsonField {

    // These flags are not consulted by shouldInclude; only whether the annotation is present
    // matters.
    boolean serialize() default true;
    boolean deserialize() default true;
}
