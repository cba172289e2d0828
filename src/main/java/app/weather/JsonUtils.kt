/*
 * Reads members of Gson JsonObjects and returns fallback values instead of throwing. The scalar
 * getters first check hasMemberName and then convert. Any exception is logged through LogUtil and
 * swallowed, so callers get false, -1, an empty string or null. The two parse methods are the
 * exception: they let Gson's errors reach the caller. A single shared instance comes from
 * getInstance.
 */
package app.weather

import com.lantatix.util.LogUtil
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class JsonUtils {
    fun getAsBoolean(
        jsonObject: JsonObject,
        memberName: String?,
    ): Boolean {
        try {
            if (hasMemberName(jsonObject, memberName)) {
                // A member that is present but null, or is an object, fails asBoolean and yields
                // false.
                return jsonObject.get(memberName).asBoolean
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        return false
    }

    fun getAsDouble(
        jsonObject: JsonObject,
        memberName: String?,
    ): Double {
        try {
            if (hasMemberName(jsonObject, memberName)) {
                return jsonObject.get(memberName).asDouble
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        // The same -1.0 is returned for a missing member and a failed conversion, so a stored -1
        // looks identical to an absence.
        return -1.0
    }

    fun getAsFloat(
        jsonObject: JsonObject,
        memberName: String?,
    ): Float {
        try {
            if (hasMemberName(jsonObject, memberName)) {
                return jsonObject[memberName].asFloat
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return -1f
    }

    fun getAsInt(
        jsonObject: JsonObject,
        memberName: String?,
    ): Int {
        try {
            if (hasMemberName(jsonObject, memberName)) {
                return jsonObject.get(memberName).asInt
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return -1
    }

    /**
     * Lets the caller choose the fallback. For example, "count":"abc" throws NumberFormatException
     * in asInt, which is logged, and defaultValue comes back.
     */
    fun getAsInt(
        jsonObject: JsonObject,
        memberName: String?,
        defaultValue: Int,
    ): Int {
        var value = defaultValue
        try {
            if (hasMemberName(jsonObject, memberName)) {
                value = jsonObject.get(memberName).asInt
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return value
    }

    fun getAsJsonArray(
        jsonObject: JsonObject,
        memberName: String?,
    ): JsonArray? {
        try {
            if (!isJsonEmpty(jsonObject)) {
                // A missing member yields null from Gson. A member that is not an array throws
                // ClassCastException, which is caught, and the method also returns null.
                return jsonObject.getAsJsonArray(memberName)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return null
    }

    fun getAsJsonObject(
        jsonObject: JsonObject,
        memberName: String?,
    ): JsonObject? {
        try {
            if (!isJsonEmpty(jsonObject)) {
                // Behaves like getAsJsonArray: null for a missing member or one that is not an
                // object.
                return jsonObject.getAsJsonObject(memberName)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return null
    }

    fun getAsLong(
        jsonObject: JsonObject,
        memberName: String?,
    ): Long {
        try {
            if (hasMemberName(jsonObject, memberName)) {
                return jsonObject.get(memberName).asLong
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return -1
    }

    fun getAsString(
        jsonObject: JsonObject,
        memberName: String?,
    ): String {
        try {
            if (hasMemberName(jsonObject, memberName)) {
                // asString renders number and boolean primitives as text, so 12 becomes "12".
                // Objects and arrays throw, which leads to "".
                return jsonObject[memberName].asString
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        return ""
    }

    fun getStringFromJsonArray(str: String?): JsonArray {
        // Parses the whole text as an array. Malformed text throws JsonSyntaxException to the
        // caller.
        return Gson().fromJson(str, JsonArray::class.java)
    }

    fun getStringFromJsonObject(str: String?): JsonObject {
        return Gson().fromJson(str, JsonObject::class.java)
    }

    fun hasMemberName(
        jsonObject: JsonObject,
        memberName: String?,
    ): Boolean {
        if (isJsonEmpty(jsonObject)) return false

        // has() checks presence only, so a member set to JSON null still counts as present.
        return jsonObject.has(memberName)
    }

    fun isJsonEmpty(element: JsonElement?): Boolean {
        // Only objects and arrays count as content. Null, JsonNull and primitives such as "x" or 5
        // are treated as empty.
        if (element == null || element.isJsonNull || !element.isJsonObject && !element.isJsonArray) {
            return true
        }
        return false
    }

    companion object {
        @Volatile
        private var instance: JsonUtils? = null

        @JvmStatic
        fun getInstance(): JsonUtils {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = JsonUtils()
                    }
                }
            }
            return instance!!
        }
    }
}
