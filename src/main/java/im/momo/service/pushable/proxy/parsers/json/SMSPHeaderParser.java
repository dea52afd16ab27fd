/*
 * Converts message headers to and from JSON. Booleans travel as 1 or 0. On output, negative
 * sequence numbers, a non-positive timestamp or uid, and empty strings are left out, so parsing
 * the result never calls those setters.
 */
package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.SMSPHeader;
import im.momo.service.pushable.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSPHeaderParser extends AbstractParser<SMSPHeader> {

	@Override
	public SMSPHeader parse(JSONObject json) throws JSONException {
		SMSPHeader header = new SMSPHeader();
		if (json.has("compressed"))
			header.setCompressed(json.getInt("compressed") == 1);
		if (json.has("up_seq"))
			header.setUpSeq(json.getInt("up_seq"));
		if (json.has("down_seq"))
			header.setDownSeq(json.getInt("down_seq"));
		if (json.has("sub_id"))
			header.setSubID(json.getString("sub_id"));
		if (json.has("business_id"))
			header.setBusinessID(json.getString("business_id"));
        if(json.has("noack"))
        	header.setNoack(json.getInt("noack") == 1);
        if(json.has("timestamp"))
        	header.setTimestamp(json.getLong("timestamp"));
    	// Unlike the other fields, a uid that getLong cannot read is skipped rather than failing
    	// the whole header.
    	if(json.has("uid")) {
    		try {
    		header.setUid(json.getLong("uid"));
    		} catch(JSONException ex) {
    			// a uid that is not a number is ignored
    		}
    	}
    	if(json.has("contentType"))
    		header.setContentType(json.getString("contentType"));
		return header;
	}

	@Override
	public JSONObject toJSONObject(SMSPHeader t) throws JSONException {
		JSONObject json = new JSONObject();
		// The compressed and noack flags are written every time, so both survive a round trip even
		// when false.
		json.put("compressed", t.isCompressed() ? 1 : 0);
		// Zero is kept as a valid sequence number; only negative values are dropped.
		if (t.getUpSeq() >= 0)
			json.put("up_seq", t.getUpSeq());
		if (t.getDownSeq() >= 0)
			json.put("down_seq", t.getDownSeq());
		if (StringUtil.isNotEmptyString(t.getSubID()))
			json.put("sub_id", t.getSubID());
		if (StringUtil.isNotEmptyString(t.getBusinessID()))
			json.put("business_id", t.getBusinessID());
		json.put("noack", t.isNoack()?1:0);
		if(t.getTimestamp() > 0)
			json.put("timestamp", t.getTimestamp());
		if(t.getUid() > 0)
			json.put("uid", t.getUid());
		if(StringUtil.isNotEmptyString(t.getContentType()))
			json.put("contentType", t.getContentType());
		return json;
	}

}
