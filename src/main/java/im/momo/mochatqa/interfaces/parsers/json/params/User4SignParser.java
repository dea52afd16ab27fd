/*
 * Builds the request body for the sign call and only serialises; parse returns null. Each
 * serialisation draws a fresh nonce and hashes the app secret, the nonce and the token, joined by
 * tabs, with SHA-1. The hex digest is sent next to the nonce, and the secret itself does not
 * appear in the body.
 */
package im.momo.mochatqa.interfaces.parsers.json.params;

import im.momo.mochat.interfaces.parsers.json.AbstractParser;
import im.momo.mochat.interfaces.utils.HexUtil;
import im.momo.mochat.interfaces.utils.Nonce;
import im.momo.mochatqa.interfaces.types.params.User4Sign;
import im.momo.service.pushable.utils.StringUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class User4SignParser extends AbstractParser<User4Sign> {

    @Override
    public User4Sign parse(JSONObject object) throws JSONException {
        return null;
    }

    @Override public JSONObject toJSONObject(User4Sign user4Sign) throws JSONException {
        // One nonce feeds both the body and the signature so the server can recompute the digest;
        // drawing a second nonce for the signature would make the two disagree.
        String nonce = getNonce();
        JSONObject object = new JSONObject()
                .put("app_id", user4Sign.getAppKey())
                .put("token", user4Sign.getToken())
                .put("device_id", user4Sign.getDeviceID())
                .put("nonce", nonce)
                .put("signature", getSignature(user4Sign, nonce));
        return object;
    }

    String getSignature(User4Sign user4Sign, String nonce) {
        // The order is fixed: secret, nonce, token. For secret s, nonce n and token t, the hashed
        // text is "s\tn\tt".
        String[] raw = {user4Sign.getAppSecret(), nonce, user4Sign.getToken()};
        return getSHA1(StringUtil.join(raw, "\t"));
    }

    String getNonce() {
        return Nonce.nextNonce(40);
    }

    String getSHA1(String string) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // SHA-1 gives a 20-byte digest, which HexUtil turns into text.
        byte[] bytes = md.digest(string.getBytes());
        return HexUtil.toHexString(bytes);
    }
}
