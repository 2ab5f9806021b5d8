// Stand-in for the app's backend: system endpoints (RSA public key for passwords, city tree).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;

import static server.StandInServer.ok;

final class SysApi {
    private SysApi() {
    }

    static void register(StandInServer s) {
        s.route("api/os/createPublicKey", false, r -> {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            String id = UUID.randomUUID().toString().replace("-", "");
            s.keys.put(id, pair.getPrivate());
            String pem = Base64.getMimeEncoder(64, "\r\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(pair.getPublic().getEncoded());
            JsonObject data = new JsonObject();
            data.addProperty("publicKey", "-----BEGIN PUBLIC KEY-----\r\n" + pem + "\r\n-----END PUBLIC KEY-----");
            data.addProperty("id", id);
            return ok(311, "获取成功", data);
        });
        s.route("api/Sys_Citys/GetCityTree", false, r -> {
            JsonObject data = new JsonObject();
            data.add("children", children(s.store.table("cities"), 0));
            return ok(311, "查询成功", data);
        });
    }

    /** The password sent under key: RSA-decrypted with the private key of the sent RsaId, as given when no RsaId is sent, null when it can't be decrypted. */
    static String password(StandInServer s, StandInServer.Req r, String key) {
        if (r.str("RsaId").isEmpty()) {
            return r.str(key);
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, s.keys.get(r.str("RsaId")));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(r.str(key))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** City rows {Id, Name, ParentId} as the nested {name, id, children} nodes under parent. */
    private static JsonArray children(List<JsonObject> rows, int parent) {
        JsonArray nodes = new JsonArray();
        for (JsonObject row : rows) {
            if (row.get("ParentId").getAsInt() == parent) {
                JsonObject node = new JsonObject();
                node.addProperty("name", row.get("Name").getAsString());
                node.addProperty("id", row.get("Id").getAsInt());
                JsonArray below = children(rows, row.get("Id").getAsInt());
                if (below.size() > 0) {
                    node.add("children", below);
                }
                nodes.add(node);
            }
        }
        return nodes;
    }
}
