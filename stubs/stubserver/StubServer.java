/*
 * Stand-in for the app's server (the one under AppConfig.baseUrl, which can't be had): a small
 * working HTTP server on the JDK's com.sun.net.httpserver plus the live channel on Java-WebSocket,
 * both reached through one loopback port. State is in memory (see Store), loaded from
 * stubs/stubserver/data.json at start. It also serves the terms page (AppConfig.agreementUrl).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server. {@code start(0)} binds a free port on 127.0.0.1; {@link #baseUrl()} is what the app's
 * base-URL setting takes, and the live channel is {@code ws://127.0.0.1:PORT/faye} on the same
 * port: a small front reads each connection's request head and hands WebSocket upgrades to the
 * channel server and everything else to the HTTP server, both on private loopback ports.
 */
public class StubServer {

    private static final String JSON = "application/json; charset=utf-8";
    /** The terms page that AppConfig.agreementUrl names. */
    private static final String AGREEMENT = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>服务条款</title></head>"
            + "<body><h1>聚场用户协议</h1>"
            + "<p>1. 用户注册时须提供真实的邮箱，并妥善保管自己的账号和密码。</p>"
            + "<p>2. 用户在直播和评论中不得发布违法、侵权或骚扰他人的内容；违者的视频和评论可被举报并删除。</p>"
            + "<p>3. 用户上传的头像、背景图和直播内容由用户本人负责。</p>"
            + "<p>4. 本协议的修改将在本页公布，继续使用即视为同意修改后的协议。</p>"
            + "</body></html>\n";
    private static final Pattern VIDEO_PATH = Pattern.compile("/api/v1/videos/(\\d+)(/[a-z]+)?\\.json");
    private static final Pattern USER_PATH = Pattern.compile("/api/v1/users/(\\d+)(/videos)?\\.json");

    private final Store store = new Store();
    private final ServerSocket front;
    private final HttpServer http;
    private final Channels channels;
    private final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    private final byte[] png = png();
    private final byte[] apk = new byte[64 * 1024];

    private StubServer(int port) throws Exception {
        store.load(new File("stubs/stubserver/data.json"));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.start();
        channels = new Channels(new InetSocketAddress(loopback, 0));
        channels.setReuseAddr(true);
        channels.start();
        channels.started.await();
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(loopback, port));
        store.baseUrl = "http://127.0.0.1:" + front.getLocalPort();
        // The package that version.xml links to is 64 KiB of a repeating byte count (0, 1, … 255,
        // 0, …), not a real APK. A real APK is a ZIP archive that starts with the bytes "PK", so
        // the Android package installer will reject this download.
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        daemon(this::acceptLoop);
    }

    /** Starts the server on the port (0 = a free one) of 127.0.0.1. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public String baseUrl() {
        return store.baseUrl;
    }

    public Store store() {
        return store;
    }

    /** Closes the port and every open connection (channel clients see the socket drop). */
    public void stop() {
        try {
            front.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Socket[] sockets;
        synchronized (open) {
            sockets = open.toArray(new Socket[0]);
        }
        for (Socket socket : sockets) {
            closeQuietly(socket);
        }
        http.stop(0);
        try {
            channels.stop(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Posts a comment for the user to the video and publishes it on the video's channel. */
    public void comment(int videoId, int userId, String text) {
        synchronized (store) {
            try {
                JSONObject event = store.roomEvent("comment", store.user(userId), text);
                store.video(videoId).comments.add(event);
                channels.publish("/videos/" + videoId, event);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + server.baseUrl() + " (channel "
                + server.baseUrl().replaceFirst("^http", "ws") + "/faye)");
        Thread.currentThread().join();
    }

    // ---- the front: one port for HTTP and the channel ----

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                final Socket client = front.accept();
                open.add(client);
                daemon(() -> route(client));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void route(Socket client) {
        Socket backend = null;
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                head.write(b);
                byte[] bytes = head.toByteArray();
                int n = bytes.length;
                if (n >= 4 && bytes[n - 4] == '\r' && bytes[n - 3] == '\n' && bytes[n - 2] == '\r' && bytes[n - 1] == '\n') {
                    break;
                }
            }
            if (b == -1) {
                closeQuietly(client);
                return;
            }
            String text = head.toString("ISO-8859-1").toLowerCase();
            boolean upgrade = text.contains("\nupgrade: websocket");
            backend = new Socket("127.0.0.1", upgrade ? channels.getPort() : http.getAddress().getPort());
            open.add(backend);
            backend.getOutputStream().write(head.toByteArray());
            final Socket from = backend;
            daemon(() -> pump(from, client));
            pump(client, backend);
        } catch (IOException e) {
            closeQuietly(client);
            closeQuietly(backend);
        }
    }

    private void pump(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // either side closed
        }
        closeQuietly(from);
        closeQuietly(to);
    }

    private void closeQuietly(Socket socket) {
        if (socket != null) {
            open.remove(socket);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "stubserver");
        thread.setDaemon(true);
        thread.start();
    }

    // ---- HTTP ----

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply json(int status, Object json) {
        return new Reply(status, JSON, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply status(int status, String key, String value) throws JSONException {
        return json(status, new JSONObject().put(key, value));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> params = new HashMap<String, String>();
            Map<String, byte[]> files = new HashMap<String, byte[]>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.replaceFirst(".*boundary=([^;]+).*", "$1"), params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            synchronized (store) {
                reply = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, files);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
        }
        exchange.close();
    }

    private Reply answer(String method, String path, Map<String, String> p, Map<String, byte[]> files)
            throws JSONException {
        boolean post = "POST".equals(method);
        Store.User me = store.sessionUser(p.get("e"), p.get("st"), p.get("u"));
        int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;

        if (post && path.equals("/api/v1/sign_up.json")) {
            return signUp(p);
        }
        if (post && path.equals("/api/v1/sign_in.json")) {
            Store.User user = store.userByMail(String.valueOf(p.get("user[email]")));
            if (user == null || !user.password.equals(p.get("user[password]"))) {
                return status(401, "result", "邮箱或密码错误");
            }
            return signedIn(user);
        }
        if (post && path.equals("/api/v1/auth")) {
            for (String key : new String[] {"app", "uuid", "nickname", "avatar", "apple_token"}) {
                if (isEmpty(p.get(key))) {
                    return status(422, "result", "missing " + key);
                }
            }
            return signedIn(store.thirdPartyUser(p.get("app"), p.get("uuid"), p.get("nickname"), p.get("avatar")));
        }
        if (path.equals("/api/v1/version.xml")) {
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n"
                    + "<version>" + store.version + "</version>\n<name>" + store.apkName + "</name>\n"
                    + "<url>" + store.baseUrl + "/download/" + store.apkName + "</url>\n"
                    + "<force>" + store.force + "</force>\n</update>\n";
            return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        }
        if (path.equals("/download/" + store.apkName)) {
            return new Reply(200, "application/vnd.android.package-archive", apk);
        }
        if (path.equals("/agreement.html")) {
            return new Reply(200, "text/html; charset=utf-8", AGREEMENT.getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("/images/")) {
            return new Reply(200, "image/png", png);
        }
        if (path.startsWith("/uploads/") && uploads.containsKey(path)) {
            return new Reply(200, "image/png", uploads.get(path));
        }
        if (path.equals("/api/v1/users.json")) {
            return json(200, store.streamerPage(page, me));
        }
        Matcher user = USER_PATH.matcher(path);
        if (user.matches()) {
            Store.User target = store.user(Integer.parseInt(user.group(1)));
            if (target == null) {
                return status(404, "status", "no such user");
            }
            if (user.group(2) != null) {
                return json(200, store.videoPage(store.videosOf(target.id), page, me));
            }
            return json(200, store.userWithCounts(target, me));
        }
        Matcher video = VIDEO_PATH.matcher(path);
        if (video.matches() && !post && video.group(2) == null) {
            Store.Video target = store.video(Integer.parseInt(video.group(1)));
            if (target == null) {
                return status(404, "status", "no such video");
            }
            // A deleted video answers an empty body.
            return target.deleted ? new Reply(200, JSON, new byte[0]) : json(200, store.video(target, me));
        }
        if (video.matches() && !post) {
            return videoGet(store.video(Integer.parseInt(video.group(1))), video.group(2));
        }

        // Everything below acts for the signed-in user.
        if (me == null) {
            return status(401, "status", "not signed in");
        }
        if (video.matches()) {
            return videoPost(store.video(Integer.parseInt(video.group(1))), video.group(2), me, p);
        }
        if (!post && path.equals("/api/v1/videos.json")) {
            return json(200, store.videoPage(store.feedOf(me), page, me));
        }
        if (!post && path.equals("/api/v1/idols.json")) {
            JSONArray array = new JSONArray();
            for (int id : me.idols) {
                array.put(store.userWithCounts(store.user(id), me));
            }
            return json(200, array);
        }
        if (path.equals("/api/v1/me.json")) {
            if (post) {
                if (p.containsKey("nickname")) {
                    if (isEmpty(p.get("nickname").trim())) {
                        return status(422, "status", "昵称不能为空");
                    }
                    me.nickname = p.get("nickname").trim();
                }
                if (p.containsKey("description")) {
                    me.description = p.get("description");
                }
                return status(200, "status", "ok");
            }
            return json(200, store.userWithCounts(me, me));
        }
        if (post && (path.equals("/api/v1/me/avatar.json") || path.equals("/api/v1/me/background.json"))) {
            byte[] image = files.get("image");
            if (image == null || image.length == 0) {
                return status(422, "status", "no image");
            }
            boolean avatar = path.endsWith("avatar.json");
            String stored = "/uploads/" + me.id + (avatar ? "/avatar-" : "/background-") + uploads.size() + ".png";
            uploads.put(stored, image);
            if (avatar) {
                me.avatar = stored;
            } else {
                me.background = stored;
            }
            return json(200, new JSONObject().put("status", "ok").put("url", store.url(stored)));
        }
        if (post && path.equals("/api/v1/follow.json")) {
            Store.User target = store.user(Integer.parseInt(p.get("user_id")));
            if (target == null) {
                return status(404, "status", "no such user");
            }
            if (target == me) {
                return status(422, "status", "cannot follow oneself");
            }
            boolean followed = store.toggleFollow(me, target.id);
            return json(200, new JSONObject().put("status", "ok").put("followed", followed));
        }
        if (post && path.equals("/api/v1/feedbacks.json")) {
            if (isEmpty(p.get("content"))) {
                return status(422, "status", "empty feedback");
            }
            store.feedback.add(new Store.Feedback(me.id, p.get("content"), p.get("email")));
            return status(200, "status", "ok");
        }
        return status(404, "status", "not found");
    }

    private Reply signUp(Map<String, String> p) throws JSONException {
        String email = p.get("user[email]");
        String password = p.get("user[password]");
        String nickname = p.get("user[nickname]");
        if (isEmpty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
            return status(422, "result", "邮箱格式错误");
        }
        if (isEmpty(password) || password.length() < 6) {
            return status(422, "result", "密码至少6位");
        }
        if (!password.equals(p.get("user[password_confirmation]"))) {
            return status(422, "result", "两次输入的密码不一致");
        }
        if (isEmpty(nickname)) {
            return status(422, "result", "昵称不能为空");
        }
        Store.User user = store.addUser(email, password, nickname);
        if (user == null) {
            return status(422, "result", "该邮箱已被注册");
        }
        return json(200, new JSONObject().put("result", "ok").put("user_id", user.id));
    }

    /** The sign-in answer: the session's secure params and the user's info. */
    private Reply signedIn(Store.User user) throws JSONException {
        String[] session = store.openSession(user);
        JSONObject secure = new JSONObject().put("e", session[0]).put("st", session[1]).put("u", user.id);
        JSONObject info = store.basicUser(user, user).put("type", user.app);
        return json(200, new JSONObject().put("secure_params", secure).put("user_info", info));
    }

    private Reply videoGet(Store.Video video, String what) throws JSONException {
        if (video == null || video.deleted) {
            return status(404, "status", "no such video");
        }
        if (what.equals("/comments")) {
            StringBuilder lines = new StringBuilder();
            for (JSONObject comment : video.comments) {
                lines.append(comment).append("\n");
            }
            return new Reply(200, JSON, lines.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (what.equals("/users")) {
            return json(200, new JSONObject()
                    .put("vod", audience(video.vodViewers))
                    .put("live", audience(video.liveViewers)));
        }
        if (what.equals("/share")) {
            Store.User creator = store.user(video.creatorId);
            return json(200, new JSONObject()
                    .put("title", video.title)
                    .put("content", creator.nickname + ": " + video.title)
                    .put("url", store.baseUrl + "/share/" + video.id)
                    .put("image", store.baseUrl + "/images/cover" + video.id + ".png"));
        }
        return status(404, "status", "not found");
    }

    private JSONObject audience(Set<Integer> viewers) throws JSONException {
        JSONArray users = new JSONArray();
        for (int id : viewers) {
            users.put(store.basicUser(store.user(id), null));
        }
        return new JSONObject().put("count", viewers.size()).put("users", users);
    }

    private Reply videoPost(Store.Video video, String what, Store.User me, Map<String, String> p)
            throws JSONException {
        if (video == null || video.deleted) {
            return status(404, "status", "no such video");
        }
        String channel = "/videos/" + video.id;
        if ("/comments".equals(what)) {
            if (isEmpty(p.get("comment"))) {
                return status(422, "status", "empty comment");
            }
            comment(video.id, me.id, p.get("comment"));
            return status(200, "status", "ok");
        }
        if ("/praise".equals(what)) {
            video.praiseCount++;
            channels.publish(channel, store.roomEvent("praise", me, null));
            return json(200, new JSONObject().put("status", "ok").put("praise_count", video.praiseCount));
        }
        if ("/enter".equals(what)) {
            (video.status == 0 ? video.liveViewers : video.vodViewers).add(me.id);
            channels.publish(channel, store.roomEvent("join", me, null));
            return status(200, "status", "ok");
        }
        if ("/inform".equals(what)) {
            store.reports.add(new Store.Report(video.id, me.id));
            return status(200, "status", "ok");
        }
        return status(404, "status", "not found");
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body into its fields and its files (parts with a filename). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
                                       Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 >= body.length || body[start] == '-') {
                break;
            }
            int headEnd = indexOf(body, blank, start);
            int next = indexOf(body, delimiter, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (head.contains("filename=")) {
                    files.put(name.group(1), content);
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A 4x4 grey PNG, served for every picture. */
    private static byte[] png() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[] {0, 0, 0, 4, 0, 0, 0, 4, 8, 2, 0, 0, 0});
            byte[] raw = new byte[4 * (1 + 4 * 3)];
            Arrays.fill(raw, (byte) 0x90);
            for (int row = 0; row < 4; row++) {
                raw[row * 13] = 0;
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            byte[] packed = new byte[256];
            int length = deflater.deflate(packed);
            chunk(out, "IDAT", Arrays.copyOf(packed, length));
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[] {(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        long value = crc.getValue();
        out.write(new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }

    // ---- the live channel ----

    /**
     * The channel server: a client subscribes to a video's channel ({"channel":"/meta/subscribe",
     * "subscription":"/videos/ID"}) and receives each message published there as
     * {"channel":"/videos/ID","data":{..}}; what a client publishes goes to the channel too.
     */
    private final class Channels extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        final Map<String, Set<WebSocket>> subscribers = new ConcurrentHashMap<String, Set<WebSocket>>();

        Channels(InetSocketAddress address) {
            super(address);
        }

        void publish(String channel, JSONObject data) {
            String frame;
            try {
                frame = new JSONObject().put("channel", channel).put("data", data).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            Set<WebSocket> set = subscribers.get(channel);
            if (set != null) {
                for (WebSocket socket : set) {
                    if (socket.isOpen()) {
                        socket.send(frame);
                    }
                }
            }
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            try {
                JSONObject frame = new JSONObject(message);
                String channel = frame.getString("channel");
                if (channel.equals("/meta/subscribe")) {
                    String subscription = frame.optString("subscription");
                    Matcher id = Pattern.compile("/videos/(\\d+)").matcher(subscription);
                    Store.Video video = id.matches() ? store.video(Integer.parseInt(id.group(1))) : null;
                    JSONObject reply = new JSONObject().put("channel", channel).put("subscription", subscription);
                    if (video == null || video.deleted) {
                        reply.put("successful", false).put("error", "unknown channel " + subscription);
                    } else {
                        subscribers.computeIfAbsent(subscription,
                                k -> Collections.newSetFromMap(new ConcurrentHashMap<WebSocket, Boolean>())).add(conn);
                        reply.put("successful", true);
                    }
                    conn.send(reply.toString());
                } else if (channel.equals("/meta/unsubscribe")) {
                    Set<WebSocket> set = subscribers.get(frame.optString("subscription"));
                    if (set != null) {
                        set.remove(conn);
                    }
                } else {
                    publish(channel, frame.getJSONObject("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            for (Set<WebSocket> set : subscribers.values()) {
                set.remove(conn);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
