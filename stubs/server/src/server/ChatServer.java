// Stand-in for the app's chat server (the socket on port 9900): messages framed as a 4-byte big-endian length
// followed by UTF-8 JSON, relayed between logged-in users; a user's messages go to the connection of the user's
// newest login alone (older ones stay open but get nothing), and are kept while that one is closed, until the
// user asks for them. Live rooms: joins, leaves and comments go to everyone in the room.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ChatServer {
    /** The newest login's connection per user id. */
    private static final Map<String, Conn> online = new HashMap<>();
    /** Every open connection. */
    private static final Set<Conn> open = new HashSet<>();
    /** Kept messages per "sender>receiver", oldest first. */
    private static final Map<String, List<JsonObject>> kept = new HashMap<>();
    /** Live rooms by RoomId: each member connection with the UserId it joined as. */
    private static final Map<String, Map<Conn, JsonElement>> rooms = new HashMap<>();

    /** One client connection and the user it logged in as (or null). */
    static class Conn {
        final Socket socket;
        final DataOutputStream out;
        String user;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void send(JsonObject frame) {
            byte[] b = frame.toString().getBytes(StandardCharsets.UTF_8);
            try {
                out.writeInt(b.length);
                out.write(b);
                out.flush();
            } catch (IOException e) {
                System.out.println("chat: send failed to " + user + ": " + e);
            }
        }
    }

    /** Listens on the port; the accept loop and every connection run on daemon threads. */
    static void start(int port) {
        ServerSocket server;
        try {
            server = new ServerSocket(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        daemon(() -> {
            for (;;) {
                try {
                    Socket s = server.accept();
                    s.setTcpNoDelay(true);
                    daemon(() -> serve(s)).start();
                } catch (IOException e) {
                    System.out.println("chat: accept failed: " + e);
                }
            }
        }).start();
    }

    /** Whether the user has an open, logged-in connection. */
    static synchronized boolean online(String user) {
        return online.containsKey(user);
    }

    /** Forgets the kept messages and closes every connection. */
    static synchronized void forget() {
        kept.clear();
        for (Conn c : open) {
            try {
                c.socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        open.clear();
        online.clear();
        rooms.clear();
    }

    private static void serve(Socket s) {
        Conn c = null;
        try {
            c = new Conn(s);
            synchronized (ChatServer.class) {
                open.add(c);
            }
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            for (;;) {
                int len = in.readInt();
                if (len < 0) {
                    throw new IOException("bad frame length " + len);
                }
                byte[] b = new byte[len];
                in.readFully(b);
                String text = new String(b, StandardCharsets.UTF_8);
                System.out.println("chat: " + text);
                try {
                    handle(c, text);
                } catch (RuntimeException e) {
                    System.out.println("chat: bad frame: " + e);
                }
            }
        } catch (IOException e) {
            // end of stream or closed
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
            if (c != null) {
                List<String> all;
                synchronized (ChatServer.class) {
                    open.remove(c);
                    logout(c);
                    all = new ArrayList<>(rooms.keySet());
                }
                for (String room : all) { // a dropped connection leaves its live room
                    JsonObject leave = new JsonObject();
                    leave.addProperty("RoomId", room);
                    leave.addProperty("MessageType", 2);
                    liveRoom(c, leave);
                }
            }
        }
    }

    private static void handle(Conn c, String text) {
        JsonElement e = JsonParser.parseString(text);
        JsonElement d = e.isJsonObject() ? e.getAsJsonObject().get("Data") : null;
        if (d == null || !d.isJsonObject()) {
            return;
        }
        JsonObject data = d.getAsJsonObject();
        JsonElement type = data.get("MessageType");
        if (data.has("RoomId") && type != null && type.isJsonPrimitive() && type.getAsJsonPrimitive().isNumber()) {
            liveRoom(c, data);
            return;
        }
        String from = StandInServer.str(data, "SendUserId"), to = StandInServer.str(data, "ReceiveUserId");
        List<Conn> targets = new ArrayList<>();
        JsonObject frame = null;
        synchronized (ChatServer.class) {
            switch (StandInServer.str(data, "MessageType")) {
                case "1":
                    logout(c);
                    c.user = from;
                    online.put(from, c);
                    return;
                case "0":
                    frame = new JsonObject();
                    frame.add("Protocol", data.get("Protocol"));
                    frame.add("Body", data.get("Body"));
                    frame.addProperty("SendUserId", from);
                    frame.addProperty("ReceiveUserId", to);
                    frame.addProperty("MessageType", 0);
                    if (online.containsKey(to)) {
                        targets.add(online.get(to));
                    } else {
                        kept.computeIfAbsent(from + ">" + to, k -> new ArrayList<>()).add(frame);
                    }
                    break;
                case "3":
                    List<JsonObject> list = kept.remove(to + ">" + from);
                    if (list != null) {
                        JsonArray body = new JsonArray();
                        list.forEach(m -> body.add(m.toString()));
                        JsonObject batch = new JsonObject();
                        batch.add("Protocol", list.get(list.size() - 1).get("Protocol"));
                        batch.addProperty("SendUserId", to);
                        batch.addProperty("ReceiveUserId", from);
                        batch.addProperty("MessageType", 0);
                        batch.add("Body", body);
                        frame = new JsonObject();
                        frame.add("Data", batch);
                        targets.add(c);
                    }
                    break;
                default:
                    break;
            }
        }
        for (Conn t : targets) {
            t.send(frame);
        }
    }

    /** Live-room frames (integer MessageType and Data.RoomId): 1 joins the room, 2 leaves it, 0 is a member's comment.
     *  Each goes to everyone in the room, the sender included, with the room's UserCount; a comment carries its
     *  Data.Message as sent, a join or leave the members' UserIds as a JSON array text. */
    private static void liveRoom(Conn c, JsonObject data) {
        String room = StandInServer.str(data, "RoomId");
        int type = data.get("MessageType").getAsInt();
        JsonObject frame = new JsonObject();
        List<Conn> targets;
        synchronized (ChatServer.class) {
            Map<Conn, JsonElement> members = type == 1 ? rooms.computeIfAbsent(room, k -> new LinkedHashMap<>()) : rooms.get(room);
            if (type == 1) {
                members.put(c, data.get("UserId"));
            } else if (members == null || !members.containsKey(c)) {
                return;
            } else if (type == 2) {
                members.remove(c);
            }
            JsonArray users = new JsonArray();
            members.values().forEach(users::add);
            frame.addProperty("MessageType", type);
            frame.addProperty("UserCount", members.size());
            frame.addProperty("Message", type == 0 ? StandInServer.str(data, "Message") : users.toString());
            targets = new ArrayList<>(members.keySet());
            if (members.isEmpty()) {
                rooms.remove(room);
            }
        }
        for (Conn t : targets) {
            t.send(frame);
        }
    }

    /** A user whose newest login's connection ends is offline. */
    private static void logout(Conn c) {
        if (c.user != null && online.get(c.user) == c) {
            online.remove(c.user);
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in chat");
        t.setDaemon(true);
        return t;
    }
}
