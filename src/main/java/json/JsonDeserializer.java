/*
 * Turns JSON text or org.json objects into instances of a requested Java type by reflection.
 * fromJson picks array or object handling from the first non-blank character. For objects, an
 * instance comes from createInstance, and each JSON key is matched to an included field. That
 * field is then set from a type adapter, a nested array or a recursively deserialized nested
 * object, tried in that order. When no instance can be created, the type is tried as a HashMap.
 * Listeners registered per type run only after an object is fully populated, and fromJson logs
 * failures and returns null.
 */
package json;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.logging.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDeserializer extends JsonConverter {

    public static final String TAG = "c";
    /**
     * Listeners keyed by the exact Type passed in for deserialization; filled by
     * registerTypeAdapter, read by notifyDeserialized, and separate from the inherited
     * typeAdapters table.
     */
    public HashMap<Type, DeserializeListener> typeAdapters2;

    /**
     * securityMode becomes serializeOnlyAnnotated, so when true only JsonField-annotated fields
     * can receive values.
     */
    public JsonDeserializer(boolean securityMode) {
        super(securityMode);
    }

    /**
     * sets the value on the given field, making the field accessible if needed
     *
     * @param field - field to update
     * @param jsonValue - the data to set on the field
     * @return true if the value was set
     */
    public static boolean setFieldValue(Field field, Object targetObject, Object jsonValue) {

        try {
            // The field's accessibility is restored after writing. A failure such as a value whose
            // type does not fit the field is logged and reported as false instead of thrown.
            if (field.isAccessible()) {
                field.set(targetObject, jsonValue);
            } else {
                field.setAccessible(true);
                field.set(targetObject, jsonValue);
                field.setAccessible(false);
            }

            return true;
        } catch (Exception e) {

            Logger2.e(TAG, "Failed to set data to class object");
        }

        return false;
    }

    /**
     * deserialize json data to object
     *
     * @param json  - data to deserialize
     * @param clazz - type of class to create instance from it
     * @return an instance of the parsed type with deserialized data in it
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T fromJson(final String json, final Type clazz) {
        if (json == null) {
            return null;
        }
        try {
            // Leading whitespace is ignored when choosing array or object. Anything else,
            // including malformed text, goes to JSONObject, whose parse error is logged and turned
            // into null.
            if (json.trim().startsWith("[")) {
                return (T) deserializeArray(new JSONArray(json), clazz);
            }
            return (T) deserializeObject(new JSONObject(json), clazz);
        } catch (Exception e) {
            Logger2.e(TAG, String.format("Failed to convert json to class type = %s, exception = %s", clazz.toString(), e.getLocalizedMessage()));
        }

        return null;
    }

    public final ArrayList parseArray(final JSONArray jsonArray,
                                      final ParameterizedType type) throws JSONException {
        // Only the first type argument is used, e.g. Foo for List<Foo>.
        final Type actualTypeArguments = type.getActualTypeArguments()[0];
        final ArrayList list = createList(actualTypeArguments.getClass());
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element must be a JSON object; getJSONObject throws on a primitive or nested
            // array, which aborts the whole list. Elements that deserialize to null are dropped,
            // so the list can be shorter than the array.
            Object object = fromJson(jsonArray.getJSONObject(i), actualTypeArguments);
            if (object != null) {
                list.add(object);
            }
        }
        return list;
    }

    public final Object deserializeArray(final JSONArray jsonArray,
                                         final Type arrayType) {
        try {
            // arrayType must be parameterized, such as List<Foo>; a raw class throws
            // ClassCastException, which is logged and yields null.
            return parseArray(jsonArray, (ParameterizedType) arrayType);
        } catch (Exception e) {
            Logger2.e(TAG, String.format("de-Serializing data= %s failed with exception= %s",
                    jsonArray.toString(), e.getLocalizedMessage()));
            return null;
        }
    }

    public final Object deserializeObject(final JSONObject jsonObject,
                                          final Type clazz) {
        try {
            // A null instance means the type's name could not be loaded as a class, as happens for
            // HashMap<String, Foo>, so the map path is tried.
            Object targetObject = createInstance(clazz);
            if (targetObject != null) {
                // If population fails, null is returned and no listener is notified, so listeners
                // only ever see fully populated objects.
                boolean populatedSuccessfully = populateObject(jsonObject, targetObject);
                if (populatedSuccessfully) {
                    notifyDeserialized(jsonObject, clazz, targetObject);
                    return targetObject;
                }
            } else {
                return parseMap(clazz, jsonObject);
            }
        } catch (Exception e) {
            Logger2.e(TAG, String.format("de-Serializing data= %s failed with exception= %s",
                    jsonObject.toString(), e.getLocalizedMessage()));
        }

        return null;
    }

    public final boolean populateObject(final JSONObject jsonObject,
                                        final Object targetObject) {
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            Field[] fields = getClassFields(targetObject);
            if (fields != null) {
                String key = iterator.next();
                try {
                    Field field = findField(fields, key);
                    if (field != null) {
                        setFieldFromJson(jsonObject, targetObject, key, field);
                    } else if (targetObject instanceof Map) {
                        String object = jsonObject.getString(key);
                        ((Map) (targetObject)).put(key, object);
                    }
                } catch (Exception e) {
                    // The first key that throws stops population and marks the whole object as
                    // failed, so deserializeObject returns null.
                    Logger2.e(TAG, "Failed parsing " + key);
                    return false;
                }
            }
        }
        return true;
    }


    @Nullable
    public final Field findField(final Field[] fields, final String key) {
        for (Field field : fields) {
            // The field must pass shouldInclude and match the key; if two fields match, the first
            // one in the array wins.
            if (field != null && shouldInclude(field) && matchesName(field, key)) {
                return field;
            }
        }
        return null;
    }

    public final void notifyDeserialized(final JSONObject jsonObject,
                                         final Type type,
                                         final Object targetObject) {
        // Lookup uses the exact requested Type, so a listener registered for Foo.class fires for
        // Foo.class requests but not for a subclass's class.
        if (typeAdapters2 != null && typeAdapters2.containsKey(type)) {
            final DeserializeListener deserializeListener = typeAdapters2.get(type);
            if (deserializeListener != null) {
                deserializeListener.onDeserialize(jsonObject, targetObject);
            }
        }
    }

    /**
     * uses json tag is it exists, otherwise tries to match by field name
     */
    public final boolean matchesName(final Field field, final String key) {
        SerializedName2 serializedName = field.getAnnotation(SerializedName2.class);
        // The annotation value is tried first, but the plain field name still matches: a field
        // count annotated "n" matches both "n" and "count".
        if (serializedName != null && serializedName.value().equals(key)) {
            return true;
        }

        if (TextUtils.isEmpty(field.getName())) {
            return false;
        }

        return field.getName().equals(key);
    }


    public final void setFieldFromJson(final JSONObject jsonObject,
                                       final Object targetObject,
                                       final String key,
                                       final Field field) throws JSONException {

        // Order matters: an adapter for the field's declared class wins, then an array value, then
        // a nested object. A value that fits none of these leaves the field unchanged.
        if (setFieldFromAdapter(field, key, targetObject, jsonObject))
            return; // the value was set through a type adapter
        // getString also accepts non-string values and returns their text form, which is what the
        // '[' and '{' checks inspect.
        String jsonValue = jsonObject.getString(key);
        Type fieldType = field.getGenericType();
        if (setFieldFromJsonArray(field, fieldType, jsonValue, targetObject)) {
            return; // the value was successfully set from an array
        }
        if (jsonValue.trim().startsWith("{")) {
            // The nested object is deserialized as the field's generic type, so a Map<String, Foo>
            // field goes through parseMap.
            final Object value = fromJson(jsonObject.getJSONObject(key), fieldType);
            setFieldValue(field, targetObject, value);
        }
    }


    @Nullable
    public final Object parseMap(Type type, JSONObject jsonObject) throws Exception {
        // Only a raw class that HashMap can be assigned to, such as HashMap or Map, is handled;
        // any other type returns null.
        Class<?> rawType = TypeUtils.getRawType(type);
        if (rawType.isAssignableFrom(HashMap.class)) {
            // The cast assumes canonicalize returns a ParameterizedTypeImpl; if it does not, the
            // ClassCastException reaches deserializeObject, which logs it and returns null.
            final TypeUtils.ParameterizedTypeImpl modelizedClass = (TypeUtils.ParameterizedTypeImpl) TypeUtils.canonicalize(type);
            final Type[] typeArguments = modelizedClass.getActualTypeArguments();
            // Sample instances of the key and value types are built only to learn their runtime
            // classes; if either cannot be created, null is returned.
            final Object keyType = createInstance(typeArguments[0]);
            final Object valueType = createInstance(typeArguments[1]);
            if (keyType != null && valueType != null) {
                final Class<?> aClass = valueType.getClass();
                final HashMap map = createMap(keyType.getClass(), aClass);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    final String key = keys.next();
                    // Each entry is read through the value class's adapter first. Without an
                    // adapter, the entry must be a JSON object and is deserialized as that class.
                    final Object value = getAdapterValue(aClass, key, jsonObject);
                    if (value != null) {
                        map.put(key, value);
                    } else {
                        final Object result = fromJson(jsonObject.getJSONObject(key),
                                aClass);
                        if (result != null) {
                            map.put(key, result);
                        } else {
                            // A single entry that fails to deserialize discards the whole map.
                            return null;
                        }
                    }
                }
                return map;
            }

        }
        return null;
    }

    @Nullable
    public final Object getAdapterValue(final Class<?> actualTypeArguments, final String key, final JSONObject jsonObject) {
        if (key != null && jsonObject != null) {
            final TypeAdapters.TypeAdapter typeAdapter = getTypeAdapter(actualTypeArguments);
            if (typeAdapter != null) {
                return typeAdapter.read(key, jsonObject);
            }
        }
        return null;
    }

    /**
     * Registering again for the same type replaces the earlier listener.
     */
    public void registerTypeAdapter(Type clazz, DeserializeListener deserializeListener) {
        if (typeAdapters2 == null) {
            typeAdapters2 = new HashMap<>();
        }
        typeAdapters2.put(clazz, deserializeListener);
    }

    public final boolean setFieldFromJsonArray(Field field, Type fieldType, String jsonValue, Object targetObject) {
        // A failed array parse is logged and returns false. setFieldFromJson then checks for '{',
        // which a '[' value never starts with, so the field stays unchanged.
        if (jsonValue.trim().startsWith("[")) {
            try {
                final Object type = parseArray(new JSONArray(jsonValue), (ParameterizedType) fieldType);
                setFieldValue(field, targetObject, type);
                return true;
            } catch (Exception e) {
                Logger2.e(TAG, "Failed to parse value to JSONArray error message " + e.getLocalizedMessage());
            }
        }
        return false;
    }

    public final boolean setFieldFromAdapter(Field field, String key, Object targetObject, JSONObject jsonObject) {
        // The adapter is chosen by the field's declared class, not its generic type.
        final Object adapterValue = getAdapterValue(field.getType(), key, jsonObject);
        if (adapterValue != null) {
            return setFieldValue(field, targetObject, getAdapterValue(field.getType(), key, jsonObject));
        }
        return false;
    }

    /**
     * Works like above {@link #fromJson(String, Type)} except data is in jsonObject
     */
    @Nullable
    public <T> T fromJson(JSONObject jsonObject, Type type) {

        if (jsonObject == null) {
            return null;
        }

        return (T) deserializeObject(jsonObject, type);
    }

    public interface DeserializeListener {
        void onDeserialize(JSONObject jsonObject, Object deserializedObject);
    }

}
