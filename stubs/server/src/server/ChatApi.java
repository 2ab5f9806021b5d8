// Stand-in for the app's backend: the chat and messages endpoints (own profile, chat uploads, blacklist, friend requests,
// system messages, notice views, assessments).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.str;

final class ChatApi {
    /** Profile fields that anyone may see (the public user list). */
    static final String[] PROFILE = {"NickName", "HeadImageUrl", "Gender", "Marital", "Birthday", "Height", "Income",
            "Qualifications", "UnitType", "WorkCityName", "WordCityId"};
    /** Bean.UserInfoBean's fields, PascalCase as the store keeps them. */
    private static final String[] INFO = {"UserType", "UserName", "PhoneNo", "HeadImageUrl", "NickName", "UserTrueName",
            "Remark", "Gender", "Enterprises"};

    private ChatApi() {
    }

    static void register(StandInServer s) {
        // Live/ChatRoom and ChatDoctor read rows[0] (PascalCase), Company/* read data (camelCase)
        s.route("api/AppUserCompleteInfo_View/GetPageData", true, r -> {
            JsonObject data = new JsonObject();
            for (String key : INFO) {
                if (r.user.has(key)) {
                    data.add(Character.toLowerCase(key.charAt(0)) + key.substring(1), r.user.get(key));
                }
            }
            JsonObject answer = ok(200, "查询成功", data);
            JsonArray rows = new JsonArray();
            rows.add(MineApi.own(r.user));
            answer.add("rows", rows);
            return answer;
        });
        s.route("api/os/UploadImage", true, r -> StandInServer.saveUpload(r, "Chat"));
        s.route("api/os/UploadFile", true, r -> StandInServer.saveUpload(r, "Chat"));
        s.route("api/Friends_Relationship/GetIsBlack", true, r -> {
            boolean black = false;
            for (JsonObject row : s.store.where("blacks", "UserId", str(r.user, "Id"))) {
                black |= str(row, "BlackUserId").equals(r.str("UserId"));
            }
            JsonObject answer = ok(311, black ? "已拉黑" : "未拉黑", null);
            answer.addProperty("status", black);
            return answer;
        });
        // AddFriendsActivity sends {UserId: target, Description: its note, NickName: the remark for the friend}
        s.route("api/Friend_AskFor/AddFriend", true, r -> {
            JsonObject target = s.store.find("users", "Id", r.str("UserId"));
            if (target == null || target == r.user) {
                return fail(400, "用户不存在");
            }
            JsonObject ask = new JsonObject();
            ask.add("CreateID", r.user.get("Id"));
            ask.addProperty("Creator", str(r.user, "NickName"));
            ask.add("UserId", target.get("Id"));
            ask.addProperty("Description", r.str("Description"));
            ask.addProperty("RemarkName", r.str("NickName"));
            ask.addProperty("Status", 0);
            ask.addProperty("CreateDate", StandInServer.now());
            s.store.insert("friendAsks", ask);
            return ok(311, "申请已发送", null);
        });
        s.route("api/Sys_Message/GetPageData", true, r -> StandInServer.list(r, s.store.where("messages", "UserId", str(r.user, "Id"))));
        s.route("api/Sys_Message/UpdateMessageState", true, r -> {
            JsonObject message = s.store.find("messages", "Id", r.str("Id"));
            if (message == null || !str(message, "UserId").equals(str(r.user, "Id"))) {
                return fail(400, "消息不存在");
            }
            message.addProperty("IsRead", 1);
            return ok(311, "已读", null);
        });
        // Company/ChatDoctorActivity lists the user's assessments (rows read as Bean.ChatBean)
        s.route("api/MyGauTestView/GetPageData", true, r -> StandInServer.list(r, s.store.where("gauTests", "UserId", str(r.user, "Id"))));
        s.route("api/Notices_Preview/Add", true, r -> {
            JsonElement main = r.body.get("mainData");
            JsonObject notice = main == null || !main.isJsonObject() ? null : s.store.find("notices", "Id", str(main.getAsJsonObject(), "NoticeId"));
            if (notice == null) {
                return fail(400, "公告不存在");
            }
            notice.addProperty("Count", notice.get("Count").getAsInt() + 1);
            return ok(200, "浏览成功", null);
        });
    }

    /** The user's public profile fields, with its Id under each of the given keys. */
    static JsonObject profile(JsonObject user, String... idKeys) {
        JsonObject row = new JsonObject();
        for (String key : idKeys) {
            row.add(key, user.get("Id"));
        }
        for (String key : PROFILE) {
            if (user.has(key)) {
                row.add(key, user.get(key));
            }
        }
        return row;
    }
}
