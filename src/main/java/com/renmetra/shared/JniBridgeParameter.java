/*
 * Wraps a JSONObject with typed getters that return defaults for missing keys, so reads never
 * throw JSON exceptions.
 */
package com.renmetra.shared;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// A message exchanged with the game: keys and values, as JSON text.
public class JniBridgeParameter
{
	private final JSONObject values;

	public JniBridgeParameter()
	{
		values = new JSONObject();
	}

	public JniBridgeParameter(String json) throws JSONException
	{
		values = new JSONObject(json);
	}

	public void setValueForKey(String key, Object value)
	{
		try {
			values.put(key, value);
		} catch (JSONException ex) {
			// put rejects a null key or a non-finite number; rethrowing that unchecked spares
			// every caller a try block.
			throw new IllegalArgumentException(key, ex);
		}
	}

	public String getStringForKey(String key)
	{
		// A missing key gives an empty string, and a missing int or boolean gives 0 or false.
		return values.optString(key);
	}

	public int getIntForKey(String key)
	{
		return values.optInt(key);
	}

	public boolean getBooleanForKey(String key)
	{
		return values.optBoolean(key);
	}

	public String[] getStringArrayForKey(String key)
	{
		JSONArray array = values.optJSONArray(key);
		// A missing key or a non-array value gives an empty array; {"skus":["gem","coin"]} gives
		// {"gem", "coin"}.
		String[] strings = new String[array == null ? 0 : array.length()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = array.optString(i);
		}
		return strings;
	}

	@Override
	public String toString()
	{
		return values.toString();
	}
}
