/*
 * Gives Gson the full List<IndexItem> type, which erasure hides at runtime.
 */
package com.valdavia.weatherlibrary.view

import app.model.IndexItem
import com.google.gson.reflect.TypeToken

class AlertListTypeToken : TypeToken<List<IndexItem>>()
