package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the school's server (stubs/): the app's own server can't be had here.
 * Listens on 127.0.0.1, reads schools, teams and subject-group flows from a JSON data file,
 * keeps what it is sent in memory, and answers the URLs that URLManageUtil builds with
 * {"result": "0" or "1", "info": {"msg", "detail"}, "data": ...}.
 * Run: SchoolServer PORT DATA_FILE
 */
public class SchoolServer {

    private static final String SUCCESS = "0";
    private static final String REFUSED = "1";

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    /** "schoolId/userId" to the id of the subject group that user chose */
    private final Map<String, Integer> choices = new ConcurrentHashMap<>();
    private final AtomicInteger badgeIds = new AtomicInteger();

    public SchoolServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        // Choices made before the server started, e.g. {"1/7": 2}
        if (data.has("choices")) {
            for (Map.Entry<String, JsonElement> choice : data.getAsJsonObject("choices").entrySet()) {
                choices.put(choice.getKey(), choice.getValue().getAsInt());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SchoolServer server = new SchoolServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("School server on http://127.0.0.1:" + server.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        JsonObject answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/school/query":
                answer = querySchools(form(body));
                break;
            case "/classform/create":
                answer = createBadge(form(body));
                break;
            case "/image/upload":
                answer = upload(body, contentType);
                break;
            case "/flow/info":
                answer = flowInfo(form(body));
                break;
            case "/flow/select":
                answer = selectFlow(form(body));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject querySchools(Map<String, String> form) {
        String key = form.getOrDefault("key", "");
        JsonArray found = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("schools")) {
            JsonObject school = element.getAsJsonObject();
            if (school.get("name").getAsString().contains(key)) {
                JsonObject row = new JsonObject();
                row.addProperty("name", school.get("name").getAsString());
                // The app reads serverAddress as the text of a JSON array.
                row.addProperty("serverAddress", school.get("serverAddress").toString());
                found.add(row);
            }
        }
        return answer(SUCCESS, "", found);
    }

    private JsonObject createBadge(Map<String, String> form) {
        String teamId = form.get("teamId");
        String slogan = form.getOrDefault("slogan", "").trim();
        String bgTempId = form.get("bgTempId");
        String bgUrl = form.get("bgUrl");
        boolean teamKnown = false;
        for (JsonElement team : data.getAsJsonArray("teams")) {
            teamKnown |= team.getAsString().equals(teamId);
        }
        if (!teamKnown) {
            return answer(REFUSED, "班级不存在", null);
        }
        if (slogan.isEmpty()) {
            return answer(REFUSED, "班级口号不能为空", null);
        }
        boolean template = bgTempId != null && bgTempId.matches("[0-3]");
        if (!template && (bgUrl == null || !images.containsKey(bgUrl))) {
            return answer(REFUSED, "班徽背景不存在", null);
        }
        JsonObject badge = new JsonObject();
        badge.addProperty("id", String.valueOf(badgeIds.incrementAndGet()));
        badge.addProperty("teamId", teamId);
        badge.addProperty("slogan", slogan);
        badge.addProperty(template ? "bgTempId" : "bgUrl", template ? bgTempId : bgUrl);
        return answer(SUCCESS, "", badge);
    }

    /** Keeps the bytes of the multipart part named "file" under a new uuid. */
    private JsonObject upload(byte[] body, String contentType) {
        int b = contentType.indexOf("boundary=");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = b < 0 ? -1 : text.indexOf("name=\"file\"");
        if (part < 0) {
            return answer(REFUSED, "没有上传文件", null);
        }
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + contentType.substring(b + 9).replace("\"", ""), start);
        String uuid = UUID.randomUUID().toString();
        images.put(uuid, text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        return answer(SUCCESS, "", uuid);
    }

    private JsonObject flowInfo(Map<String, String> form) {
        JsonObject flow = flowOf(form.get("schoolId"));
        if (flow == null) {
            return answer(REFUSED, "本校暂无走班选课", null);
        }
        Integer chosen = choices.get(form.get("schoolId") + "/" + form.get("userId"));
        JsonObject copy = flow.deepCopy();
        for (JsonElement group : copy.getAsJsonArray("courseConfigDetailVoList")) {
            group.getAsJsonObject().addProperty("selected", chosen != null && chosen == group.getAsJsonObject().get("id").getAsInt());
        }
        return answer(SUCCESS, "", copy);
    }

    private JsonObject selectFlow(Map<String, String> form) {
        JsonObject flow = flowOf(form.get("schoolId"));
        if (flow == null) {
            return answer(REFUSED, "本校暂无走班选课", false);
        }
        long now = System.currentTimeMillis();
        if (flow.get("status").getAsInt() != 1 || now < flow.get("signupStartDate").getAsLong()
                || now > flow.get("signupFinishDate").getAsLong()) {
            return answer(SUCCESS, "不在选课时间内", false);
        }
        for (JsonElement group : flow.getAsJsonArray("courseConfigDetailVoList")) {
            int id = group.getAsJsonObject().get("id").getAsInt();
            if (String.valueOf(id).equals(form.get("courseConfigDetailId"))) {
                choices.put(form.get("schoolId") + "/" + form.get("userId"), id);
                return answer(SUCCESS, "", true);
            }
        }
        return answer(SUCCESS, "科目组不存在", false);
    }

    private JsonObject flowOf(String schoolId) {
        for (JsonElement flow : data.getAsJsonArray("flows")) {
            if (flow.getAsJsonObject().get("schoolId").getAsString().equals(schoolId)) {
                return flow.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject answer(String result, String msg, Object payload) {
        JsonObject info = new JsonObject();
        info.addProperty("msg", msg);
        info.addProperty("detail", msg);
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        answer.add("info", info);
        answer.add("data", new Gson().toJsonTree(payload));
        return answer;
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
