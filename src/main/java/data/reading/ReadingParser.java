/*
 * Contract for turning a JSON object into a Reading with the given helpers; malformed JSON
 * surfaces as JSONException.
 */
package data.reading;

import app.maps.util.AppHelpers;

import org.json.JSONException;
import org.json.JSONObject;

public interface ReadingParser {
    public Reading parse(AppHelpers helpers, JSONObject json) throws JSONException;
}
