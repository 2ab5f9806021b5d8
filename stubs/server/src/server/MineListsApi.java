// Stand-in for the app's backend: the "me" lists (my moments, moments I liked, my news comments, my live bookings),
// removing users from the blacklist, points and the daily check-in, and the cooperation proposals received and sent and their replies.
package server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.str;

final class MineListsApi {
    private static final int SIGN_SCORE = 10;

    private MineListsApi() {
    }

    static void register(StandInServer s) {
        s.route("api/AppMyMoments_View/GetPageData", true, r -> {
            List<JsonObject> rows = SocialApi.moments(s, r.user, false);
            rows.removeIf(m -> !str(m, "CreateID").equals(str(r.user, "Id")));
            return StandInServer.list(r, rows);
        });
        // one row per like of the user: the liked moment with its author, the like's Id and date
        s.route("api/AppMyMomentsLike_View/GetPageData", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject like : s.store.where("momentLikes", "CreateID", str(r.user, "Id"))) {
                JsonObject moment = s.store.find("moments", "Id", str(like, "MomentId")), author = s.store.find("users", "Id", str(moment, "CreateID"));
                JsonObject row = moment.deepCopy();
                row.add("Id", like.get("Id"));
                row.add("MomentsId", moment.get("Id"));
                row.add("CreateDate", like.get("CreateDate"));
                row.add("NickName", author.get("NickName"));
                row.add("Creator", author.get("NickName"));
                row.add("HeadImageUrl", author.get("HeadImageUrl"));
                row.addProperty("LikesCount", s.store.where("momentLikes", "MomentId", str(moment, "Id")).size());
                rows.add(row);
            }
            return StandInServer.list(r, rows);
        });
        // the user's news comments (approved or not) with the article's title and cover
        s.route("api/MyNewsComments_View/getPageData", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : s.store.where("newsComments", "createID", str(r.user, "Id"))) {
                JsonObject news = s.store.find("news", "Id", str(c, "TargetId")), row = new JsonObject();
                row.add("Type", c.get("Type"));
                row.add("TargetId", c.get("TargetId"));
                row.add("Content", c.get("content"));
                row.add("Creator", c.get("creator"));
                row.add("HeadImageUrl", c.get("creatorCoverUrl"));
                row.add("CreateDate", c.get("createDate"));
                row.add("Title", news.get("Title"));
                row.add("CoverUrl", news.get("CoverUrl"));
                rows.add(row);
            }
            return StandInServer.list(r, rows);
        });
        s.route("api/LiveReserveCountView/GetPageData", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject booking : s.store.where("liveSubscribes", "UserId", str(r.user, "Id"))) {
                rows.add(s.store.find("liveReserves", "Id", str(booking, "LiveReserveId")));
            }
            return LiveApi.reserves(s, r, rows);
        });
        // Id: the blacks row {Id, UserId, BlackUserId} the blacklist shows
        s.route("api/Friends_Relationship/UpdateFriendBlack", true, r -> {
            JsonObject black = s.store.find("blacks", "Id", r.str("Id"));
            if (black == null || !str(black, "UserId").equals(str(r.user, "Id")) || !r.str("IsBlackList").equals("0")) {
                return fail(400, "黑名单中没有此人");
            }
            s.store.table("blacks").remove(black);
            return ok(311, "已移出黑名单", null);
        });
        s.route("api/App_SocreRecords/GetMySocrePageInfo", true, r -> ok(311, "查询成功", points(s, r.user)));
        s.route("api/App_UserSignRecords/AddSignRecord", true, r -> {
            if (signDays(s, r.user).contains(LocalDate.now().toString())) {
                return fail(400, "今天已经签到过了");
            }
            JsonObject record = new JsonObject();
            record.add("UserId", r.user.get("Id"));
            record.addProperty("Score", SIGN_SCORE);
            record.addProperty("Type", "签到");
            record.addProperty("CreateDate", StandInServer.now());
            s.store.insert("scoreRecords", record);
            return ok(311, "签到成功", null);
        });
        // the received list joins the proposer's enterprise (MyEnterpriseId), the sent list the addressed one
        s.route("api/AppECooperate2View/GetPageData", true, r -> {
            JsonObject mine = s.store.find("enterprises", "UserId", str(r.user, "Id"));
            return StandInServer.list(r, cooperates(s, "EnterpriseId", mine == null ? "" : str(mine, "Id"), "MyEnterpriseId"));
        });
        s.route("api/AppECooperateView/GetPageData", true, r -> StandInServer.list(r, cooperates(s, "CreateID", str(r.user, "Id"), "EnterpriseId")));
        s.route("api/ECooperateView/UpdateAndReply", true, r -> {
            JsonObject c = s.store.find("cooperates", "Id", r.str("Id")), to = c == null ? null : s.store.find("enterprises", "Id", str(c, "EnterpriseId"));
            if (to == null || !str(to, "UserId").equals(str(r.user, "Id")) || r.str("Reply").trim().isEmpty()) {
                return fail(400, "回复失败");
            }
            c.addProperty("Reply", r.str("Reply"));
            return ok(200, "回复成功", null);
        });
    }

    /** The proposals whose field equals value, each with Name, CoverUrl, Description and CertificationType of the enterprise named by join. */
    private static List<JsonObject> cooperates(StandInServer s, String field, String value, String join) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.store.where("cooperates", field, value)) {
            JsonObject row = c.deepCopy(), e = s.store.find("enterprises", "Id", str(c, join));
            for (String key : new String[]{"Name", "CoverUrl", "Description", "CertificationType"}) {
                if (e != null && e.has(key)) {
                    row.add(key, e.get(key));
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /** The dates (yyyy-MM-dd) the user signed in on. */
    private static Set<String> signDays(StandInServer s, JsonObject user) {
        Set<String> days = new HashSet<>();
        for (JsonObject record : s.store.where("scoreRecords", "UserId", str(user, "Id"))) {
            if (str(record, "Type").equals("签到")) {
                days.add(str(record, "CreateDate").substring(0, 10));
            }
        }
        return days;
    }

    /** Score (all records), days signed in a row up to today or yesterday, today's tasks and the profile task (hobbies
     *  and bio filled in), 1 done, 0 not. */
    private static JsonObject points(StandInServer s, JsonObject user) {
        String me = str(user, "Id"), today = LocalDate.now().toString();
        int score = 0;
        for (JsonObject record : s.store.where("scoreRecords", "UserId", me)) {
            score += record.get("Score").getAsInt();
        }
        Set<String> days = signDays(s, user);
        LocalDate day = days.contains(today) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int count = 0;
        for (; days.contains(day.toString()); day = day.minusDays(1)) {
            count++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("score", score);
        data.addProperty("signCount", count);
        data.addProperty("signStatus", days.contains(today) ? 1 : 0);
        data.addProperty("momentStatus", today(s.store.where("moments", "CreateID", me), today));
        data.addProperty("followStatus", today(s.store.where("follows", "CreateID", me), today));
        // the activity task: a live room of the activity area liked today
        data.addProperty("likesStatus", today(s.store.where("liveLikes", "UserId", me), today));
        data.addProperty("infoStatus", str(user, "Hobbys").isEmpty() || str(user, "Profile").isEmpty() ? 0 : 1);
        return data;
    }

    /** 1 when one of the rows was made today. */
    private static int today(List<JsonObject> rows, String today) {
        for (JsonObject row : rows) {
            if (str(row, "CreateDate").startsWith(today)) {
                return 1;
            }
        }
        return 0;
    }
}
