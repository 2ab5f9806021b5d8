// Stand-in for the app's backend: the activity area and live endpoints (live streams and their rooms, bookings with the
// push registration id, likes, replays, video lessons).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.str;

final class LiveApi {
    private LiveApi() {
    }

    static void register(StandInServer s) {
        // live streams: on air (State 1) in the activity area, upcoming (State 0) in the booking list
        s.route("api/LiveRoomReserveView/GetPageData", false, r -> reserves(s, r, s.store.table("liveReserves")));
        s.route("api/LiveRoomReserveView/GetPageList", false, r -> reserves(s, r, s.store.table("liveReserves")));
        s.route("api/LiveRoom/GetPageList", false, r -> absolute(r, StandInServer.list(r, s.store.table("liveRooms")), "RtmpUrl", "rtmp"));
        s.route("api/LiveRoom_Historys/GetPageData", false, r -> absolute(r, StandInServer.list(r, s.store.table("liveHistorys")), "Url", "http"));
        s.route("api/VideoKnowledge_View/GetPageList", false, r -> StandInServer.list(r, s.store.table("videoKnowledge")));
        s.route("api/LiveRoom_Subscribe/AddReserve", true, r -> {
            if (s.store.find("liveReserves", "Id", r.str("LiveReserveId")) == null) {
                return fail(400, "直播不存在");
            }
            if (mine(s, r, "liveSubscribes", "LiveReserveId", r.str("LiveReserveId")) == null) {
                JsonObject booking = new JsonObject();
                booking.addProperty("LiveReserveId", r.str("LiveReserveId"));
                booking.add("UserId", r.user.get("Id"));
                booking.addProperty("RegistrationId", r.str("registration_id"));
                booking.addProperty("Platform", r.str("Platform"));
                booking.addProperty("CreateDate", StandInServer.now());
                s.store.insert("liveSubscribes", booking);
            }
            return ok(311, "预约成功", null);
        });
        s.route("api/LiveRoom_Subscribe/DeleteReserve/", true, r ->
                s.store.table("liveSubscribes").remove(mine(s, r, "liveSubscribes", "LiveReserveId", last(r))) ? ok(311, "已取消预约", null) : fail(400, "没有预约"));
        // data: null until the user likes the stream, then {id: the user's like, count: all likes}
        s.route("api/LiveRoom_Likes/GetLiveRoomLikes/", true, r -> {
            JsonObject like = mine(s, r, "liveLikes", "ReserveId", last(r));
            if (like == null) {
                return ok(311, "查询成功", null);
            }
            JsonObject data = new JsonObject();
            data.add("id", like.get("Id"));
            data.addProperty("count", s.store.where("liveLikes", "ReserveId", last(r)).size());
            return ok(311, "查询成功", data);
        });
        s.route("api/LiveRoom_Likes/Add", true, r -> {
            JsonElement main = r.body.get("MainData");
            String reserve = main != null && main.isJsonObject() ? str(main.getAsJsonObject(), "ReserveId") : "";
            if (s.store.find("liveReserves", "Id", reserve) == null) {
                return fail(400, "直播不存在");
            }
            JsonObject like = mine(s, r, "liveLikes", "ReserveId", reserve);
            if (like == null) {
                like = new JsonObject();
                like.addProperty("ReserveId", reserve);
                like.add("UserId", r.user.get("Id"));
                like.addProperty("CreateDate", StandInServer.now());
                s.store.insert("liveLikes", like);
            }
            return ok(311, "点赞成功", like);
        });
        // body: a JSON array of the user's like ids
        s.route("api/LiveRoom_Likes/Del", true, r -> {
            Set<String> ids = new HashSet<>();
            JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8)).getAsJsonArray().forEach(e -> ids.add(e.getAsString()));
            boolean removed = s.store.table("liveLikes").removeIf(l -> ids.contains(str(l, "Id")) && str(l, "UserId").equals(str(r.user, "Id")));
            return removed ? ok(317, "已取消点赞", null) : fail(400, "没有点赞");
        });
    }

    /** The list of live streams, each with its booking count and whether the user booked it. */
    static JsonObject reserves(StandInServer s, StandInServer.Req r, List<JsonObject> streams) {
        JsonObject answer = StandInServer.list(r, streams);
        for (JsonElement e : answer.getAsJsonArray("rows")) {
            JsonObject row = e.getAsJsonObject();
            List<JsonObject> bookings = s.store.where("liveSubscribes", "LiveReserveId", str(row, "Id"));
            row.addProperty("ReserveCount", bookings.size());
            row.addProperty("IsReserve", r.user != null && mine(s, r, "liveSubscribes", "LiveReserveId", str(row, "Id")) != null ? 1 : 0);
        }
        return answer;
    }

    /** The user's row of the table whose field equals value, or null. */
    private static JsonObject mine(StandInServer s, StandInServer.Req r, String table, String field, String value) {
        for (JsonObject row : s.store.where(table, field, value)) {
            if (str(row, "UserId").equals(str(r.user, "Id"))) {
                return row;
            }
        }
        return null;
    }

    /** The last segment of the request path (the id in .../Name/<id>). */
    private static String last(StandInServer.Req r) {
        String path = r.ex.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Turns the rows' stored paths under key into addresses on the host the request came to. */
    private static JsonObject absolute(StandInServer.Req r, JsonObject answer, String key, String scheme) {
        String host = r.ex.getRequestHeaders().getFirst("Host");
        host = scheme.equals("http") ? host : host.replaceAll(":\\d+$", "");
        for (JsonElement e : answer.getAsJsonArray("rows")) {
            e.getAsJsonObject().addProperty(key, scheme + "://" + host + "/" + str(e.getAsJsonObject(), key));
        }
        return answer;
    }

    /** The activity list as ActivityArea0Fragment reads it: the rows' keys in camelCase. */
    static JsonObject camelRows(JsonObject answer) {
        for (JsonElement e : answer.getAsJsonArray("rows")) {
            JsonObject row = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : row.deepCopy().entrySet()) {
                row.remove(field.getKey());
                row.add(Character.toLowerCase(field.getKey().charAt(0)) + field.getKey().substring(1), field.getValue());
            }
        }
        return answer;
    }
}
