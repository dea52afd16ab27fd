/*
 * Converts a worker's id and name to and from a flat JSON object; parse fills absent fields with 0
 * and an empty string through optLong and optString.
 */
package im.momo.mochatqa.interfaces.parsers.json;

import im.momo.mochat.interfaces.parsers.json.AbstractParser;
import im.momo.mochatqa.interfaces.types.Worker;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkerParser extends AbstractParser<Worker> {

    @Override
    public Worker parse(JSONObject object) throws JSONException {
        return new Worker()
                .setId(object.optLong("id"))
                .setName(object.optString("name"));
    }

    @Override
    public JSONObject toJSONObject(Worker worker) throws JSONException {
        // Writes the same two keys that parse reads.
        return new JSONObject()
                .put("id", worker.getId())
                .put("name", worker.getName());
    }
}
