/*
 * Converts an object into a JSON string by walking its fields with reflection. toJson sends maps
 * and lists to their own paths; otherwise it serializes each included, non-synthetic field under
 * its SerializedName2 value or its own name. A field whose class has a type adapter is written
 * as-is. A field declared List or ArrayList becomes an array of objects. Any other value is passed
 * through toJson recursively, and the text is re-parsed into a nested JSONObject or JSONArray. An
 * object that produces no keys yields null.
 */
package json;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.logging.Logger2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes an object and converts it to json string
 */
public class JsonSerializer extends JsonConverter {

    public static final String TAG = "d";

    public JsonSerializer(boolean securityMode) {
        super(securityMode);
    }

    /**
     * JSONObject.put throws for a null key or a non-finite number; such errors are logged and
     * reported as false. A null value removes the key rather than writing JSON null.
     */
    public static boolean putValue(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
            return true;
        } catch (Exception e) {

            Logger2.e(TAG, String.format("Failed to set data to jsonObject, " +
                    "data with key - %s, Exception= %s", key, e.getLocalizedMessage()));
        }

        return false;
    }

    public final String getSerializedName(Field field) {
        SerializedName2 serializedName = field.getAnnotation(SerializedName2.class);
        // Unlike matchesName on the reading side, an annotation fully replaces the field name
        // here.
        if (serializedName != null) {
            return serializedName.value();
        }
        return field.getName();
    }

    /**
     * Reads the field value, making the field accessible if needed
     */
    public final Object getFieldValue(Field field, Object target) throws IllegalAccessException {
        if (field.isAccessible()) {
            return field.get(target);
        } else {
            field.setAccessible(true);
            final Object fieldValue = field.get(target);
            field.setAccessible(false);
            return fieldValue;
        }
    }

    /**
     * Serializes a single field of the object and saves it in the provided JSONObject.
     */
    public final void serializeField(JSONObject target, Field field, Object obj) {
        try {
            String serializedName = getSerializedName(field);
            // A SerializedName2 with an empty value leaves the field out entirely.
            if (!TextUtils.isEmpty(serializedName)) {
                Object fieldValue = getFieldValue(field, obj);
                final boolean resultFound = serializeWithAdapter(serializedName, field, fieldValue, target);
                if (!resultFound) {
                    final boolean saved = succeededSaveAsList(field, fieldValue, serializedName, target);
                    if (!saved) {
                        // Reached only when neither an adapter nor the List path handled the
                        // value; if the nested toJson yields null or empty text, the field is
                        // omitted.
                        final String jsonString = toJson(fieldValue);
                        if (!TextUtils.isEmpty(jsonString)) {
                            // Re-parsing the string nests the value as a JSON object or array, not
                            // as a quoted string.
                            putValue(target, serializedName, fieldValue instanceof List
                                    ? new JSONArray(jsonString) : new JSONObject(jsonString));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure here only skips this field; serialization of the remaining fields
            // continues.
            Logger2.e(TAG, String.format("Serializing class= %s failed with exception= %s", obj.getClass(), e.getLocalizedMessage()));
        }
    }

    public final void serializeIfIncluded(JSONObject jsonObject, Field field, Object obj) {
        try {
            String fieldName = field.getName();
            Logger2.d(TAG, String.format("Current field to deserialize: %s", fieldName));
            if (shouldInclude(field)) {
                serializeField(jsonObject, field, obj);
            }
        } catch (Throwable e) {
            Logger2.e(TAG, String.format("Serializing class= %s failed with exception= %s", obj.getClass(), e.getLocalizedMessage()));
        }
    }

    public final String serializeList(Object object) {
        try {
            // Each element is serialized with toJson and re-parsed as an object, and elements that
            // produce nothing are skipped. An element that serializes to an array makes the
            // JSONObject parse throw, and the whole list then returns null.
            final Iterator iterator = ((List) (object)).iterator();
            final JSONArray jsonArray = new JSONArray();
            while (iterator.hasNext()) {
                final String jsonString = toJson(iterator.next());
                if (!TextUtils.isEmpty(jsonString)) {
                    final JSONObject subClass = new JSONObject(jsonString);
                    jsonArray.put(subClass);
                }
            }
            return jsonArray.toString();
        } catch (Exception e) {
            Logger2.e(TAG, String.format("Serializing class= %s failed with exception= %s",
                    object.getClass(), e.getLocalizedMessage()));
            return null;
        }
    }

    public final String serializeMap(Object object) {
        try {
            // The map is handed straight to JSONObject; any exception from keys or values is
            // logged and turns the result into null.
            final JSONObject jsonObject = new JSONObject((Map<String, Object>) (object));
            return jsonObject.toString();
        } catch (Exception e) {
            Logger2.e(TAG, String.format("Serializing class= %s failed with exception= %s",
                    object.getClass(), e.getLocalizedMessage()));
            return null;
        }
    }

    public final boolean serializeWithAdapter(final String serializedName,
                                              final Field field,
                                              final Object value,
                                              final JSONObject target) {
        // Only the presence of an adapter for the declared class is checked; the value itself is
        // put unchanged, leaving its JSON form to JSONObject.put.
        if (getTypeAdapter(field.getType()) != null) {
            return putValue(target, serializedName, value);
        }
        return false;
    }

    public boolean succeededSaveAsList(Field field, Object fieldValue, String serializedName, JSONObject target) {
        try {
            Class<?> fieldClass = field.getType();
            // The check uses the declared type only. A field declared as LinkedList or Collection
            // skips this path and reaches serializeList through the generic toJson path.
            if (fieldClass.equals(List.class) || fieldClass.equals(ArrayList.class)) {
                // A null list throws here; the exception is logged and false is returned, so the
                // generic path is tried next.
                final Iterator iterator = ((List) (fieldValue)).iterator();
                final JSONArray jsonArray = new JSONArray();
                while (iterator.hasNext()) {
                    final String jsonString = toJson(iterator.next());
                    if (!TextUtils.isEmpty(jsonString)) {
                        final JSONObject subClass = new JSONObject(jsonString);
                        jsonArray.put(subClass);
                    }
                }
                putValue(target, serializedName, jsonArray);
                return true;
            }
        } catch (Exception e) {
            Logger2.e(TAG, String.format("Failed to save as a list with error message %s", e.getLocalizedMessage()));
        }
        return false;
    }

    /**
     * @param src - object to serialize
     * @return - null if nothing could be serialized
     */
    @Nullable
    public String toJson(Object src) {
        JSONObject jsonObjectData = new JSONObject();
        if (src instanceof Map) {
            return serializeMap(src);
        }
        if (src instanceof List) {
            return serializeList(src);
        }
        Field[] fields = getClassFields(src);
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                // Synthetic fields, such as the outer-instance reference of an inner class, are
                // skipped.
                if (field.isSynthetic()) {
                    continue;
                }
                serializeIfIncluded(jsonObjectData, field, src);
            }
        }

        // An object whose fields were all skipped or empty returns null instead of "{}".
        String responseData = jsonObjectData.length() == 0 ? null : jsonObjectData.toString();
        if (responseData == null) {
            Logger2.e(TAG, "Failed to serialize, returning null");
        } else {
            Logger2.d(TAG, String.format("Serialize succeeded, returning response: %s", responseData));
        }

        return responseData;
    }
}
