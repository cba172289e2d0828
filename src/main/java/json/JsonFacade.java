package json;

import androidx.annotation.Nullable;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Single entry point that pairs a serializer and a deserializer created with the same mode.
 */
public class JsonFacade {
    public JsonDeserializer deserializer;
    public JsonSerializer serializer;

    public JsonFacade() {
        // By default all non-transient fields are included, annotated or not.
        this(Boolean.FALSE);
    }

    /**
     * securityMode turns on annotation-only inclusion in both directions, as described for
     * JsonField.
     */
    public JsonFacade(Boolean securityMode) {
        serializer = new JsonSerializer(securityMode);
        deserializer = new JsonDeserializer(securityMode);
    }

    /**
     * Receives data that needs to be deserialized, parses the class type that its data needs to be set in
     * and sets the data in its matching class fields
     * <p>
     * note that an object of the required type will be allocated.
     *
     * @param data - json data to deserialize
     * @param type - the type of Class to create instance from it
     * @return an instance of the parsed type with deserialized data in it
     */
    @Nullable
    public <T> T fromJson(String data, Type type) {
        return deserializer.fromJson(data, type);
    }

    /**
     * The listener runs after an object of exactly this type has been populated from JSON.
     */
    public void registerTypeAdapter(Type modelType, JsonDeserializer.DeserializeListener deserializeListener) {
        deserializer.registerTypeAdapter(modelType, deserializeListener);
    }

    /**
     * @param src - object to serialize
     * @return the serialized data, or null if nothing could be serialized
     */
    @Nullable
    public String toJson(Object src) {
        return serializer.toJson(src);
    }

    /**
     * Works like above {@link JsonFacade#fromJson(String, Type)} except data is in jsonObject
     */
    @Nullable
    public <T> T fromJson(JSONObject jsonObject, Type type) {
        return deserializer.fromJson(jsonObject, type);
    }

}
