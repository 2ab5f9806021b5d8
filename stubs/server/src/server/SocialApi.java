// Stand-in for the app's backend: the social endpoints (friends, follows and fans, friend requests and their answers,
// moments and their likes and uploads, cooperation proposals).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.str;

final class SocialApi {
    private SocialApi() {
    }

    static void register(StandInServer s) {
        // rows of a relation table {CreateID, UserId}: the other user's profile as the viewer sees it, plus the relation row
        // the blacklist (IsBlackList 1) is listed when asked for by name, else the friends
        s.route("api/MyFriendListView/GetPageData", true, r -> StandInServer.list(r, r.str("wheres").contains("IsBlackList") ? blocked(s, r) : related(s, r, "friends", "CreateID", "UserId")));
        s.route("api/AppMyFollows_View/GetPageData", true, r -> StandInServer.list(r, related(s, r, "follows", "CreateID", "UserId")));
        s.route("api/AppMyFans_View/GetPageData", true, r -> StandInServer.list(r, related(s, r, "follows", "UserId", "CreateID")));
        s.route("api/FriendAskForView/GetPageData", true, r -> StandInServer.list(r, related(s, r, "friendAsks", "UserId", "CreateID")));
        s.route("api/App_UserFollows/AddFollow", true, r -> {
            JsonObject target = s.store.find("users", "Id", r.str("UserId"));
            if (target == null || target == r.user) {
                return fail(400, "用户不存在");
            }
            if (find(s, "follows", r.user, r.str("UserId")) == null) {
                JsonObject follow = new JsonObject();
                follow.add("CreateID", r.user.get("Id"));
                follow.add("UserId", target.get("Id"));
                follow.addProperty("CreateDate", StandInServer.now());
                s.store.insert("follows", follow);
            }
            return ok(200, "关注成功", null);
        });
        s.route("api/App_UserFollows/DelFollow", true, r -> {
            s.store.table("follows").remove(find(s, "follows", r.user, r.str("UserId")));
            return ok(200, "已取消关注", null);
        });
        s.route("api/Friend_AskFor/GetIsAskFor", true, r -> {
            JsonObject ask = null;
            for (JsonObject row : s.store.where("friendAsks", "CreateID", str(r.user, "Id"))) {
                ask = str(row, "UserId").equals(r.str("UserId")) && str(row, "Status").equals("0") ? row : ask;
            }
            boolean may = ask == null && find(s, "friends", r.user, r.str("UserId")) == null;
            JsonObject answer = ok(311, may ? "可以申请" : "已申请或已是好友", null);
            answer.addProperty("status", may);
            return answer;
        });
        // AllUrl 同意好友申请 / 拒绝好友申请 with the request's Id for FriendAskId: the asked user answers a pending request
        s.route("api/Friend_AskFor/AddFriendAgree/", true, r -> answer(s, r, 1));
        s.route("api/Friend_AskFor/UpdateFriendDisAgree/", true, r -> answer(s, r, 2));
        // visitors see the hot moments too (liked and followed by nobody)
        s.route("api/HotMoments_View/GetPageData", false, r -> StandInServer.list(r, moments(s, r.user, false)));
        s.route("api/AppMyFriendMoments_View/GetPageData", true, r -> StandInServer.list(r, moments(s, r.user, true)));
        s.route("api/App_UserMomentsLikes/AddLike", true, r -> {
            if (s.store.find("moments", "Id", r.str("Id")) == null || like(s, r) != null) {
                return fail(400, "动态不存在或已点赞");
            }
            JsonObject like = new JsonObject();
            like.addProperty("MomentId", Integer.parseInt(r.str("Id")));
            like.add("CreateID", r.user.get("Id"));
            like.addProperty("CreateDate", StandInServer.now());
            s.store.insert("momentLikes", like);
            return ok(200, "点赞成功", null);
        });
        s.route("api/App_UserMomentsLikes/DelLike", true, r -> {
            JsonObject like = like(s, r);
            return like != null && s.store.table("momentLikes").remove(like) ? ok(200, "已取消点赞", null) : fail(400, "还没有点赞");
        });
        // the only body wrapped as "content": {Description, Images, Address}; the moment keeps it as a JSON string
        s.route("api/App_UserMoments/AddAppUserMoments", true, r -> {
            JsonElement content = r.body.get("content");
            if (content == null || !content.isJsonObject() || str(content.getAsJsonObject(), "Description").trim().isEmpty()) {
                return fail(400, "动态内容不能为空");
            }
            JsonObject moment = new JsonObject();
            moment.add("CreateID", r.user.get("Id"));
            moment.addProperty("Content", content.toString());
            moment.addProperty("CreateDate", StandInServer.now());
            s.store.insert("moments", moment);
            return ok(200, "发布成功", null);
        });
        s.route("api/HotMoments_View/Upload", true, r -> StandInServer.saveUpload(r, "Moments"));
        s.route("api/App_Enterprise_Cooperate/Upload", true, r -> StandInServer.saveUpload(r, "Cooperate"));
        // MyEnterpriseId is not kept by the app: when it is not sent, the proposer's own enterprise is taken
        s.route("api/App_Enterprise_Cooperate/Add", true, r -> {
            JsonElement main = r.body.get("MainData");
            JsonObject row = main != null && main.isJsonObject() ? main.getAsJsonObject().deepCopy() : new JsonObject();
            if (s.store.find("enterprises", "Id", str(row, "EnterpriseId")) == null) {
                return fail(400, "企业不存在");
            }
            JsonObject mine = s.store.find("enterprises", "UserId", str(r.user, "Id"));
            if (str(row, "MyEnterpriseId").isEmpty() && mine != null) {
                row.add("MyEnterpriseId", mine.get("Id"));
            }
            row.add("CreateID", r.user.get("Id"));
            row.addProperty("CreateDate", StandInServer.now());
            s.store.insert("cooperates", row);
            return ok(200, "提交成功", null);
        });
    }

    /** Sets a pending request to the caller to agreed (1) or refused (2); agreed, each user becomes the other's friend
     *  (the asker's side with the remark it asked with). */
    private static JsonObject answer(StandInServer s, StandInServer.Req r, int state) {
        String path = r.ex.getRequestURI().getPath();
        JsonObject ask = s.store.find("friendAsks", "Id", path.substring(path.lastIndexOf('/') + 1));
        if (ask == null || !str(ask, "UserId").equals(str(r.user, "Id")) || !str(ask, "Status").equals("0")) {
            return fail(400, "没有待处理的申请");
        }
        ask.addProperty("Status", state);
        for (int i = 0; i < 2 && state == 1; i++) {
            JsonObject friend = new JsonObject();
            friend.add("CreateID", ask.get(i == 0 ? "CreateID" : "UserId"));
            friend.add("UserId", ask.get(i == 0 ? "UserId" : "CreateID"));
            friend.addProperty("RemarkName", i == 0 ? str(ask, "RemarkName") : "");
            s.store.insert("friends", friend);
        }
        return ok(311, state == 1 ? "已同意" : "已拒绝", null);
    }

    /** The row of a relation table from the user to the other user id, or null. */
    private static JsonObject find(StandInServer s, String table, JsonObject user, String other) {
        for (JsonObject row : s.store.where(table, "CreateID", user == null ? "" : str(user, "Id"))) {
            if (str(row, "UserId").equals(other)) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject like(StandInServer s, StandInServer.Req r) {
        for (JsonObject like : s.store.where("momentLikes", "MomentId", r.str("Id"))) {
            if (str(like, "CreateID").equals(str(r.user, "Id"))) {
                return like;
            }
        }
        return null;
    }

    /** The rows of table whose mine field is the user, each with the profile of the user its other field names. */
    private static List<JsonObject> related(StandInServer s, StandInServer.Req r, String table, String mine, String other) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : s.store.where(table, mine, str(r.user, "Id"))) {
            JsonObject out = person(s, r.user, str(row, other));
            for (String key : row.keySet()) {
                out.add(key, row.get(key));
            }
            if (row.has("RemarkName")) {
                out.add("TrueNickName", row.get("RemarkName"));
            }
            rows.add(out);
        }
        return rows;
    }

    /** The users the caller blocks (blacks rows {Id, UserId, BlackUserId}) as friend rows: the blacks row's Id, IsBlackList 1. */
    private static List<JsonObject> blocked(StandInServer s, StandInServer.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject black : s.store.where("blacks", "UserId", str(r.user, "Id"))) {
            JsonObject row = person(s, r.user, str(black, "BlackUserId"));
            row.add("Id", black.get("Id"));
            row.add("UserId", black.get("BlackUserId"));
            row.addProperty("IsBlackList", 1);
            rows.add(row);
        }
        return rows;
    }

    /** A user's profile as the viewer sees it: the fields the friend, fan and moment rows show. */
    private static JsonObject person(StandInServer s, JsonObject viewer, String id) {
        JsonObject user = s.store.find("users", "Id", id), row = new JsonObject();
        for (String key : new String[]{"NickName", "HeadImageUrl", "IsNameCertification", "Height", "Qualifications"}) {
            row.add(key, user.get(key));
        }
        row.add("Address", user.get("WorkCityName"));
        row.add("NativePlace", user.get("WorkCityName"));
        if (user.has("Birthday")) {
            LocalDate birthday = LocalDate.parse(str(user, "Birthday"), DateTimeFormatter.ofPattern("yyyy-M-d"));
            row.addProperty("Age", Period.between(birthday, LocalDate.now()).getYears());
        }
        JsonObject friend = find(s, "friends", viewer, id);
        row.addProperty("IsFriend", friend != null ? 1 : 0);
        row.addProperty("IsFollow", find(s, "follows", viewer, id) != null ? 1 : 0);
        if (friend != null && !str(friend, "RemarkName").isEmpty()) {
            row.add("TNickName", friend.get("RemarkName"));
        }
        return row;
    }

    /** Every moment (hot; the viewer may be a visitor, null) or the viewer's friends' moments, with the author's profile, like count and the viewer's like. */
    static List<JsonObject> moments(StandInServer s, JsonObject viewer, boolean friendsOnly) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject moment : s.store.table("moments")) {
            String author = str(moment, "CreateID");
            if (friendsOnly && find(s, "friends", viewer, author) == null) {
                continue;
            }
            JsonObject row = person(s, viewer, author);
            for (String key : moment.keySet()) {
                row.add(key, moment.get(key));
            }
            List<JsonObject> likes = s.store.where("momentLikes", "MomentId", str(moment, "Id"));
            row.addProperty("LikeCount", likes.size());
            boolean liked = false;
            for (JsonObject like : likes) {
                liked |= viewer != null && str(like, "CreateID").equals(str(viewer, "Id"));
            }
            row.addProperty("IsLike", liked ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }
}
