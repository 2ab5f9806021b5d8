// Stand-in for the app's backend: the home tab's endpoints (banners, the city list, unfollowing a user, whether a
// friend request may be sent).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.str;

final class HomeApi {
    private HomeApi() {
    }

    static void register(StandInServer s) {
        // a banner's Link is a page of the web server (port 81 of the host the request came to)
        s.route("api/RepeatImages/GetPageData", false, r -> {
            JsonObject answer = StandInServer.list(r, s.store.table("banners"));
            String web = "http://" + r.ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "") + ":81/";
            for (JsonElement e : answer.getAsJsonArray("rows")) {
                JsonObject banner = e.getAsJsonObject();
                banner.addProperty("Link", str(banner, "Link").isEmpty() ? "" : web + str(banner, "Link"));
            }
            return answer;
        });
        // the districts the users' work cities name, as {CityId, CityName: "city-district"}
        s.route("api/Sys_Areas/GetArea", false, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject city : s.store.table("cities")) {
                JsonObject parent = s.store.find("cities", "Id", str(city, "ParentId"));
                if (parent != null && !str(parent, "ParentId").equals("0")) {
                    JsonObject row = new JsonObject();
                    row.add("CityId", city.get("Id"));
                    row.addProperty("CityName", str(parent, "Name") + "-" + str(city, "Name"));
                    rows.add(row);
                }
            }
            return StandInServer.list(r, rows);
        });
    }
}
