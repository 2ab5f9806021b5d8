// Stand-in for the backend's web pages (port 81): the static pages under stubs/server/web, and the two public lists
// they fetch from the API (users by Id, activities by Id).
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;

final class WebPages {
    private WebPages() {
    }

    static void register(StandInServer s) {
        // open to visitors, but a token that names nobody (an expired login) gets 401 as the home tab expects
        s.route("api/AppUserInfoAllView/GetPageData", false, r -> r.user == null && String.valueOf(r.ex.getRequestHeaders()
                .getFirst("Authorization")).matches("Bearer \\S+") ? StandInServer.fail(401, "登录已过期,请重新登录") : StandInServer.list(r, NewsApi.people(s, r.user)));
        s.route("api/ActivitysManagerView/GetPageData2", false, r -> LiveApi.camelRows(StandInServer.list(r, s.store.table("activities"))));
    }

    static void serve(HttpExchange ex) throws IOException {
        try {
            // as a web server does, repeated leading slashes (the settings pages' "81//static/...") count as one
            StandInServer.sendFile(ex, URI.create(ex.getRequestURI().toString().replaceFirst("^/+", "/")).getPath(), "stubs/server/web");
        } finally {
            ex.close();
        }
    }
}
