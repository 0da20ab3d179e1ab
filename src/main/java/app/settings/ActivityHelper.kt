package app.settings

import app.maps.util.AppHelpers
import backoff.BackoffStrategy
import data.reading.Reading
import data.reading.ReadingParser
import org.json.JSONObject
import retry.RetryOptions

/**
 * Reads crash-report settings in the version 3 format: when they expire, how many custom exception
 * events a session keeps, which reports are collected, and the on-demand upload rate and backoff.
 * A missing value takes its default.
 */
class ActivityHelper : ReadingParser {

    override fun parse(helpers: AppHelpers, json: JSONObject): Reading {
        val session = json.optJSONObject("session") ?: JSONObject()
        val features = json.optJSONObject("features") ?: JSONObject()
        // An explicit expiry wins; otherwise the settings expire the cache duration (seconds,
        // one hour by default) from now.
        val expiresAt = if (json.has("expires_at")) {
            json.getLong("expires_at")
        } else {
            System.currentTimeMillis() + json.optInt("cache_duration", 3600) * 1000L
        }
        return Reading(
            expiresAt,
            BackoffStrategy(session.optInt("max_custom_exception_events", 8)),
            RetryOptions(
                features.optBoolean("collect_reports", true),
                features.optBoolean("collect_anrs", false),
                features.optBoolean("collect_build_ids", false)
            ),
            json.optDouble("on_demand_upload_rate_per_minute", 10.0),
            json.optDouble("on_demand_backoff_base", 1.2),
            json.optInt("on_demand_backoff_step_duration_seconds", 60)
        )
    }
}
