/*
 * Shared reflection plumbing for the JSON serializer and deserializer subclasses. It decides which
 * fields take part, lists an object's fields, builds instances of a target type and looks up type
 * adapters by class. The adapter table and the reflection helper both start out null and are
 * created on first use. After that, every later call on the same converter instance reuses them.
 */
package json;

import androidx.annotation.Nullable;

import app.logging.Logger2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class JsonConverter {
    public static final String TAG = "a";

    /**
     * Stays null until the first getTypeAdapter call fills it through initTypeAdapters, so read it
     * through getTypeAdapter rather than directly.
     */
    public HashMap<Type, TypeAdapters.TypeAdapter> typeAdapters;
    /**
     * Created on demand by ensureHelper; any code that uses it must call ensureHelper first.
     */
    public ReflectionHelper reflectionHelper;
    /**
     * Drives shouldInclude: when true, fields without a JsonField annotation are skipped in both
     * reading and writing.
     */
    public boolean serializeOnlyAnnotated;

    public JsonConverter(boolean serializeOnlyAnnotated) {
        this.serializeOnlyAnnotated = serializeOnlyAnnotated;
    }

    public <T, R> HashMap<T, R> createMap(Class<T> keyType, Class<R> valueType) {
        return new HashMap<>();
    }

    public <T> ArrayList<T> createList(final Class<T> type) {
        return new ArrayList<>();
    }


    /**
     * Transient fields are never included. When serializeOnlyAnnotated is set, only fields
     * carrying a {@link JsonField} annotation are included.
     */
    public boolean shouldInclude(Field field) {
        // Checked before the annotation rule, so a transient field stays excluded even when it
        // carries JsonField.
        if (Modifier.isTransient(field.getModifiers())) {
            return false;
        }

        if (!serializeOnlyAnnotated) {
            return true;
        }

        JsonField jsonFieldAnnotation = field.getAnnotation(JsonField.class);
        return jsonFieldAnnotation != null;
    }

    /**
     * Gets all fields of the object's class, including inherited ones
     *
     * @param object - object to fetch all its fields from class & super class
     * @return Array of members/fields
     */
    public Field[] getClassFields(Object object) {
        // The helper is created lazily, so make sure it exists before delegating.
        ensureHelper();
        return reflectionHelper.getAllClassFields(object);
    }

    /**
     * Creates a new instance of the class if a no-args Constructor is found,
     * otherwise allocates an instance without calling a constructor.
     *
     * @param classType type to generate
     * @return newly created instance
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public Object createInstance(Type classType) {
        // Declared outside the inner try so that, if the class loads but constructing it fails,
        // the fallback below can still allocate it.
        Class<?> outerClass = null;
        try {
            try {
                // A parameterized type keeps its full string, such as
                // java.util.HashMap<java.lang.String, Foo>, which Class.forName cannot load.
                // outerClass then stays null and null is returned, which deserializeObject uses to
                // route to parseMap.
                String className = getClassName(classType);
                outerClass = Class.forName(className);
                Constructor constructor = null;
                try {
                    constructor = outerClass.getDeclaredConstructor();
                } catch (NoSuchMethodException e) {
                    Logger2.e(TAG, String.format("Default constructor is missing for classType - %s. exception - %s. " +
                            "please provide it for better work flow", classType, e));
                }

                if (constructor != null) {
                    Object result;
                    // The constructor's accessibility is restored after the call, leaving it as it
                    // was found.
                    if (constructor.isAccessible()) {
                        result = constructor.newInstance();
                    } else {
                        constructor.setAccessible(true);
                        result = constructor.newInstance();
                        constructor.setAccessible(false);
                    }
                    return result;
                }
            } catch (Throwable throwable) {
                // Throwable is caught so that class-loading errors also fall through to the
                // allocation path below instead of escaping.
                Logger2.e(TAG, String.format("Failed creating class instance classType: %s, Can't find Constructor. exception - %s", classType, throwable));
            }

            // Reached when there is no no-args constructor or invoking it failed; if the class
            // itself loaded, an instance is made through the helper instead.
            ensureHelper();
            if (outerClass != null) {
                return reflectionHelper.newUnsafeAllocator(outerClass);
            } else {
                Logger2.e(TAG, "outerClass is null");
            }
        } catch (Exception ex) {
            Logger2.e(TAG, String.format("Unable to invoke no-args constructor for %s. exception - %s", classType, ex));
        }

        return null;
    }

    public final String getClassName(Type classType) {
        String classTypeFullName = classType.toString();
        // Class.toString gives "class java.lang.String"; removing the six-character prefix leaves
        // "java.lang.String". Interfaces print as "interface ..." and are returned unchanged.
        if (classTypeFullName.startsWith("class ")) {
            return classTypeFullName.substring(6);
        }

        return classTypeFullName;
    }

    @Nullable
    public TypeAdapters.TypeAdapter getTypeAdapter(final Class<?> clazz) {
        if (typeAdapters == null) initTypeAdapters();
        // A key mapped to null is treated like a missing key; both yield null.
        if (typeAdapters.containsKey(clazz) && typeAdapters.get(clazz) != null) {
            return typeAdapters.get(clazz);
        }
        return null;
    }

    public final void ensureHelper() {
        if (reflectionHelper == null) {
            reflectionHelper = new ReflectionHelper();
        }
    }

    public final void initTypeAdapters() {
        typeAdapters = TypeAdapters.init();
    }
}
