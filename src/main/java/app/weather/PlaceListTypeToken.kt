/*
 * Subclass that captures List<StationInfo> as a Gson type token.
 */
package app.weather

import app.model.StationInfo
import com.google.gson.reflect.TypeToken

class PlaceListTypeToken : TypeToken<List<StationInfo>>()
