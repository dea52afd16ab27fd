/*
 * Maps an organization to and from JSON, with an optional nested worker whose object is handled by
 * WorkerParser in both directions.
 */
package im.momo.mochatqa.interfaces.parsers.json;

import im.momo.mochat.interfaces.parsers.json.AbstractParser;
import im.momo.mochatqa.interfaces.types.Organization;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationParser extends AbstractParser<Organization> {

    @Override
    public Organization parse(JSONObject object) throws JSONException {
        // A missing "id" becomes 0 and a missing "name" becomes an empty string, because optLong
        // and optString fall back to those defaults.
        Organization organization = new Organization()
                .setId(object.optLong("id"))
                .setName(object.optString("name"));
        // An absent "worker" key leaves the worker unset, and toJSONObject mirrors this by leaving
        // out the key when the worker is null.
        if (object.has("worker")) {
            organization.setWorker(new WorkerParser().parse(object.optJSONObject("worker")));
        }
        return organization;
    }

    @Override
    public JSONObject toJSONObject(Organization organization) throws JSONException {
        JSONObject object = new JSONObject()
                .put("id", organization.getId())
                .put("name", organization.getName());
        if (organization.getWorker() != null) {
            object.put("worker", new WorkerParser().toJSONObject(organization.getWorker()));
        }
        return object;
    }
}
