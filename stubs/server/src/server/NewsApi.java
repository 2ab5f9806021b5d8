// Stand-in for the app's backend: news (list, likes, favourites, comments), the e-newspaper, the user lists the match
// zones read and following a user.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.str;

final class NewsApi {
    private NewsApi() {
    }

    static void register(StandInServer s) {
        s.route("api/NewsView/GetPageList", false, r -> {
            List<JsonObject> news = new ArrayList<>();
            for (JsonObject row : s.store.table("news")) {
                JsonObject n = row.deepCopy();
                n.addProperty("CommentCount", comments(s, str(row, "Id"), str(row, "Type")).size());
                news.add(n);
            }
            return StandInServer.list(r, news);
        });
        // likes and favourites: one row per user and article ({TargetId, Type}); "data.id" > 0 means the caller's row exists
        for (String[] t : new String[][]{{"Article_Likes", "Like", "newsLikes"}, {"Article_Stores", "Stores", "newsStores"}}) {
            String base = "api/" + t[0] + "/", what = t[1], table = t[2];
            s.route(base + "GetNewsIs" + what, true, r -> state(s, r, table));
            s.route(base + "AddNews" + what, true, r -> {
                if (mine(s, r, table) != null) {
                    return fail(400, "请勿重复操作");
                }
                JsonObject row = key(r);
                row.add("UserId", r.user.get("Id"));
                row.addProperty("CreateDate", StandInServer.now());
                s.store.insert(table, row);
                return ok(311, "操作成功", null);
            });
            s.route(base + "DelNews" + what, true, r -> s.store.table(table).remove(mine(s, r, table)) ? ok(311, "已取消", null) : fail(400, "记录不存在"));
        }
        s.route("api/Article_Likes/GetNewsLikeCount", false, r -> state(s, r, "newsLikes"));
        // comments are listed once approved (Status 1); new ones wait for review
        s.route("api/Article_Comments/GetNewsComments", false, r -> {
            List<JsonObject> rows = comments(s, r.str("TargetId"), r.str("Type"));
            return rows.isEmpty() ? fail(400, "暂无评论") : ok(311, "查询成功", rows);
        });
        s.route("api/Article_Comments/AddNewsComments", true, r -> {
            if (r.str("Content").trim().isEmpty() || s.store.find("news", "Id", r.str("TargetId")) == null) {
                return fail(400, "评论内容不能为空");
            }
            JsonObject c = key(r);
            c.addProperty("content", r.str("Content"));
            c.addProperty("creator", str(r.user, "NickName"));
            c.addProperty("creatorCoverUrl", str(r.user, "HeadImageUrl"));
            c.add("createID", r.user.get("Id"));
            c.addProperty("createDate", StandInServer.now());
            c.addProperty("Status", 0);
            s.store.insert("newsComments", c);
            return ok(311, "评论已提交", null);
        });
        s.route("api/Newspaper/GetPageList", false, r -> StandInServer.list(r, s.store.table("newspapers")));
        // the id is the last part of the path
        s.route("api/Newspaper/GetNewsPaperInfoById/", false, r ->
                ok(311, "查询成功", s.store.where("paperPages", "PaperId", r.ex.getRequestURI().getPath().replaceAll(".*/", ""))));
        // the smart match list: users of the other gender than the caller
        s.route("api/AppUserInfoForAIView/GetPageData", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : people(s, r.user)) {
                if (!str(u, "Gender").isEmpty() && !str(u, "Gender").equals(str(r.user, "Gender"))) {
                    rows.add(u);
                }
            }
            return StandInServer.list(r, rows);
        });
    }

    /** Every user's public row as the user views read it, with Age, CityId (the work city), BloodType and, for a caller,
     *  IsFocus (the caller follows them) and IsFriend. */
    static List<JsonObject> people(StandInServer s, JsonObject viewer) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject user : s.store.table("users")) {
            JsonObject row = ChatApi.profile(user, "Id", "UserId");
            String[] birthday = str(user, "Birthday").split("-");
            if (birthday.length == 3) {
                LocalDate born = LocalDate.of(Integer.parseInt(birthday[0]), Integer.parseInt(birthday[1]), Integer.parseInt(birthday[2]));
                row.addProperty("Age", Period.between(born, LocalDate.now()).getYears());
            }
            row.add("CityId", user.get("WordCityId"));
            row.add("BloodType", user.get("BloodType"));
            boolean friend = false;
            for (JsonObject f : s.store.table("friends")) {
                friend |= viewer != null && pair(f, "CreateID", "UserId", viewer, user);
            }
            row.addProperty("IsFocus", viewer != null && following(s, viewer, user) ? 1 : 0);
            row.addProperty("IsFriend", friend ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }

    private static boolean following(StandInServer s, JsonObject user, JsonObject target) {
        for (JsonObject f : s.store.table("follows")) {
            if (str(f, "CreateID").equals(str(user, "Id")) && str(f, "UserId").equals(str(target, "Id"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the row links a and b (in either order) through its two fields. */
    private static boolean pair(JsonObject row, String one, String other, JsonObject a, JsonObject b) {
        String x = str(row, one), y = str(row, other), ia = str(a, "Id"), ib = str(b, "Id");
        return x.equals(ia) && y.equals(ib) || x.equals(ib) && y.equals(ia);
    }

    /** The request's article: {TargetId, Type}. */
    private static JsonObject key(StandInServer.Req r) {
        JsonObject row = new JsonObject();
        row.addProperty("TargetId", r.str("TargetId"));
        row.addProperty("Type", r.str("Type"));
        return row;
    }

    private static boolean same(JsonObject row, String targetId, String type) {
        return str(row, "TargetId").equals(targetId) && str(row, "Type").equals(type);
    }

    /** The caller's row in the table for the request's article, or null. */
    private static JsonObject mine(StandInServer s, StandInServer.Req r, String table) {
        for (JsonObject row : s.store.table(table)) {
            if (same(row, r.str("TargetId"), r.str("Type")) && r.user != null && str(row, "UserId").equals(str(r.user, "Id"))) {
                return row;
            }
        }
        return null;
    }

    /** Code 311, data {id: the caller's row Id or 0, count: the article's rows}. */
    private static JsonObject state(StandInServer s, StandInServer.Req r, String table) {
        int count = 0;
        for (JsonObject row : s.store.table(table)) {
            count += same(row, r.str("TargetId"), r.str("Type")) ? 1 : 0;
        }
        JsonObject row = mine(s, r, table), data = new JsonObject();
        data.addProperty("id", row == null ? 0 : row.get("Id").getAsInt());
        data.addProperty("count", count);
        return ok(311, "查询成功", data);
    }

    private static List<JsonObject> comments(StandInServer s, String targetId, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.store.table("newsComments")) {
            if (same(c, targetId, type) && str(c, "Status").equals("1")) {
                rows.add(c);
            }
        }
        return rows;
    }
}
