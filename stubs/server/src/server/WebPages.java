// Stand-in for the backend's web pages (port 81): the static pages under stubs/server/web, and the two public lists
// they fetch from the API (users by Id, activities by Id).
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class WebPages {
    private WebPages() {
    }

    static void register(StandInServer s) {
        s.route("api/AppUserInfoAllView/GetPageData", false, r -> {
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject user : s.store.table("users")) {
                users.add(ChatApi.profile(user, "Id", "UserId"));
            }
            return StandInServer.list(r, users);
        });
        s.route("api/ActivitysManagerView/GetPageData2", false, r -> LiveApi.camelRows(StandInServer.list(r, s.store.table("activities"))));
    }

    static void serve(HttpExchange ex) throws IOException {
        try {
            StandInServer.sendFile(ex, ex.getRequestURI().getPath(), "stubs/server/web");
        } finally {
            ex.close();
        }
    }
}
