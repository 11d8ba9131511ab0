/*
 * Stands in for the app's cloud API backend: every endpoint of constants/ApiUrls (paths
 * /baby/api/t1/...), the resource pages under /baby/resources/ and the image and media files the
 * replies point at. Accounts, tokens, codes, song lists, favourites, play history, points, stories
 * and feedback live in memory; the catalogue is catalogue.json beside this class. Replies follow the
 * app's bean classes: {"ret":"1","msg":...,"content":...}, ret "0" failure, "3" unknown or expired
 * token, "9" already exists, "11" already signed in today.
 * start() binds 127.0.0.1 on a free port and sets the system property babylisten.server, which
 * ApiUrls reads once when it is first loaded.
 */
package com.velvavio.babylisten.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class CloudStubServer {
    private static final String API = "/baby/api/t1/", PAGES = "/baby/resources/", FAV = "-9";
    private static final int RATE = 8000, TONE_SECONDS = 2, WAV_LEN = 44 + RATE * TONE_SECONDS * 2;
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\""),
            FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Gson GSON = new Gson();

    /** Base address, e.g. http://127.0.0.1:40123; every address handed out starts with it. */
    public final String base;
    /** A token older than this answers ret "3"; set it to 0 to expire every token. */
    public long tokenTtlMs = 30L * 24 * 3600 * 1000;
    /** The last code "sent" by SMS or mail, by phone number or mail address; no reply carries it. */
    public final Map<String, String> sentCodes = new HashMap<>();
    /** Everything sent to the feedback endpoints, oldest first; "kind" names the endpoint. */
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /** When the last reply was sent (System.currentTimeMillis()), so tests can wait for quiet. */
    public volatile long lastServedAt;
    /** Catalogue kinds (keys of catalogue.json, e.g. "albums") that answer as if they held nothing. */
    public final Set<String> emptied = new HashSet<>();
    /** While set, a media file's reply stops after half its bytes until it is cleared (a download in progress). */
    public volatile boolean holdMedia;

    private final HttpServer server;
    private final JsonObject cat;
    private final Map<String, List<JsonObject>> data = new HashMap<String, List<JsonObject>>() {
        @Override
        public List<JsonObject> get(Object kind) {
            return emptied.contains(kind) ? new ArrayList<>() : super.get(kind);
        }
    };
    private final List<JsonObject> users = new ArrayList<>(), lists = new ArrayList<>(),
            history = new ArrayList<>(), stories = new ArrayList<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, Long> issued = new HashMap<>();
    /** Phones that passed verifyCode or bindVerifyCode, with that code, which reset_pwd must bring. */
    private final Map<String, String> verifiedPhones = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Integer> searchCounts = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;

    interface Handler {
        /** Returns the reply's content, or a String to send as an HTML page. */
        Object handle(Map<String, String> p) throws IOException;
    }

    /** Ends a request with the given ret code and message. */
    static class Fail extends RuntimeException {
        final String ret;

        Fail(String ret, String msg) {
            super(msg, null, false, false);
            this.ret = ret;
        }
    }

    public static CloudStubServer start() {
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            CloudStubServer c = new CloudStubServer(s);
            s.createContext("/", c::serve);
            s.start();
            System.setProperty("babylisten.server", c.base);
            return c;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the server on its own and prints its address. */
    public static void main(String[] args) {
        System.out.println(start().base);
    }

    private CloudStubServer(HttpServer server) throws IOException {
        this.server = server;
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        InputStream in = CloudStubServer.class.getResourceAsStream("/com/velvavio/babylisten/stub/catalogue.json");
        byte[] raw = in != null ? readAll(in)
                : Files.readAllBytes(Paths.get("stubs/com/velvavio/babylisten/stub/catalogue.json"));
        // Site-relative addresses in the data file point at this server.
        cat = JsonParser.parseString(new String(raw, UTF_8).replaceAll("\"/(baby|img|media)/", "\"" + base + "/$1/"))
                .getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : cat.entrySet()) {
            if (e.getValue().isJsonArray() && e.getValue().getAsJsonArray().size() > 0
                    && e.getValue().getAsJsonArray().get(0).isJsonObject()) {
                List<JsonObject> l = new ArrayList<>();
                e.getValue().getAsJsonArray().forEach(o -> l.add(o.getAsJsonObject()));
                data.put(e.getKey(), l);
            }
        }
        routes();
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        // accounts
        r("user/isUsernameExist", p -> obj("isExist", find("username", p.get("username")) != null ? "1" : "0"));
        r("user/isEmailExist", p -> obj("isExist", find("email", p.get("email")) != null ? "1" : "0"));
        r("user/register", p -> {
            String name = p.get("username"), mail = p.get("email");
            check(!empty(name) && !empty(p.get("password")), "0", "用户名和密码不能为空");
            check(find("username", name) == null && find("email", mail) == null, "9", "用户名或邮箱已被注册");
            return session(newUser(name, p.get("password"), mail, ""));
        });
        r("user/m_register", p -> {
            String m = p.get("mobile");
            check(find("phone", m) == null, "9", "手机号已被注册");
            check(!empty(p.get("password")), "0", "密码不能为空");
            useCode(m, p.get("code"));
            return session(newUser(m, p.get("password"), "", m));
        });
        r("user/login", p -> {
            String name = p.get("username");
            JsonObject u = users.stream().filter(x -> !empty(name) && (name.equals(s(x, "username"))
                    || name.equals(s(x, "email")) || name.equals(s(x, "phone")))).findFirst().orElse(null);
            check(u != null && !s(u, "_password").isEmpty() && s(u, "_password").equals(p.get("password")),
                    "0", "用户名或密码错误");
            return session(u);
        });
        r("user/app_login", p -> {
            check(!empty(p.get("username")), "0", "授权失败");
            JsonObject u = find("_openid", p.get("from") + ":" + p.get("username"));
            if (u == null) {
                u = newUser("wx_" + (users.size() + 1), "", "", "");
                put(u, "_openid", p.get("from") + ":" + p.get("username"), "wechat", nz(p.get("nickname")));
            }
            put(u, "nickname", nz(p.get("nickname")), "avatar", nz(p.get("avatar")), "sex", nz(p.get("sex")));
            return session(u);
        });
        r("user/logout", p -> {
            user(p);
            sessions.remove(p.get("token"));
            return obj();
        });
        r("user/getCode", p -> {
            String m = p.get("mobile");
            check(m != null && m.matches("1\\d{10}"), "4", "手机号格式错误");
            boolean known = find("phone", m) != null;
            // type 1 registers, 2 finds a password, 3 binds a phone to the account
            check("2".equals(p.get("type")) == known, "0", known ? "手机号已被注册" : "手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            sentCodes.put(m, code);
            return obj();
        });
        r("user/verifyCode", p -> {
            useCode(p.get("mobile"), p.get("code"));
            verifiedPhones.put(p.get("mobile"), p.get("code"));
            return obj();
        });
        r("user/bindVerifyCode", p -> {
            JsonObject u = user(p), other = find("phone", p.get("mobile"));
            check(other == null || other == u, "9", "手机号已绑定其他账号");
            useCode(p.get("mobile"), p.get("code"));
            u.addProperty("phone", p.get("mobile"));
            verifiedPhones.put(p.get("mobile"), p.get("code"));
            return userInfo(u);
        });
        r("user/sendMail", p -> {
            check(find("email", p.get("email")) != null, "0", "邮箱未注册");
            sentCodes.put(p.get("email"), String.format("%06d", random.nextInt(1000000)));
            return obj();
        });
        r("user/reset_pwd", p -> {
            // By a phone with the code it passed verifyCode with, or by a mail address with the code mailed to it.
            String m = p.get("mobile"), mail = p.get("email");
            JsonObject u = !empty(m) ? find("phone", m) : find("email", mail);
            check(u != null && !empty(p.get("password")), "0", "账号不存在");
            if (!empty(m)) {
                check(!empty(p.get("code")) && p.get("code").equals(verifiedPhones.remove(m)), "0", "请先验证手机号");
            } else {
                useCode(mail, p.get("code"));
            }
            u.addProperty("_password", p.get("password"));
            return obj();
        });
        r("user/getUserInfo", p -> userInfo(user(p)));
        r("user/modifyUserInfo", p -> {
            JsonObject u = user(p);
            for (String k : new String[]{"nickname", "sex", "age", "birthday", "city", "wechat"}) {
                if (p.containsKey(k)) {
                    u.addProperty(k, p.get(k));
                }
            }
            return userInfo(u);
        });
        r("user/modifyAvatar", p -> {
            JsonObject u = user(p);
            check(!empty(p.get("pic")), "6", "没有图片");
            u.addProperty("avatar", upload(p, "pic"));
            return obj("picUrl", s(u, "avatar"));
        });

        // points
        r("user/sign", p -> {
            JsonObject u = user(p);
            String today = LocalDate.now().toString();
            check(!today.equals(s(u, "_signDate")), "11", "今天已经签到过了");
            int days = LocalDate.now().minusDays(1).toString().equals(s(u, "_signDate")) ? i(u, "_days") + 1 : 1;
            int tudou = Math.min(days, 7);
            put(u, "_signDate", today, "_days", days, "integral", i(u, "integral") + 5, "points", i(u, "points") + tudou);
            return obj("points", i(u, "points"), "totalIntegral", i(u, "integral"), "tudou", tudou, "continueDate", days);
        });
        r("user/getUS", p -> {
            JsonObject u = user(p);
            return obj("points", i(u, "points"), "integral", i(u, "integral"));
        });
        r("user/evaluate", p -> {
            JsonObject u = user(p);
            if (!u.has("_evaluated")) {
                put(u, "_evaluated", true, "integral", i(u, "integral") + 20);
            }
            return obj("points", i(u, "points"), "integral", i(u, "integral"), "time", LocalDate.now().toString());
        });
        r("user/shareapp", p -> {
            JsonObject u = user(p);
            if (!LocalDate.now().toString().equals(s(u, "_shared"))) {
                put(u, "_shared", LocalDate.now().toString(), "points", i(u, "points") + 2);
            }
            return obj("points", i(u, "points"), "integral", i(u, "integral"));
        });
        r("user/getMallURL", p -> {
            user(p);
            return obj("MallURL", mallUrl());
        });

        // song lists; list id -9 is the user's favourite songs
        r("user/mySongList", p -> songLists(user(p)));
        r("user/mySongListMusic", p -> {
            JsonObject u = user(p);
            String bid = p.get("bid");
            JsonObject info = FAV.equals(bid) ? obj("id", -9, "uid", i(u, "uid"), "name", "我喜欢的",
                    "musicCount", u.getAsJsonArray("_fav").size()) : listView(list(u, bid));
            return obj("songListInfo", info, "songListMusic", tracks(musicOf(u, bid), u));
        });
        r("user/addSong", p -> {
            JsonObject u = user(p);
            JsonArray music = musicOf(u, p.get("sid"));
            int added = 0;
            for (int id : ids(p.get("musicId"))) {
                check(byId("tracks", id) != null, "6", "歌曲不存在");
                if (!music.contains(new JsonPrimitive(id))) {
                    music.add(id);
                    added++;
                }
            }
            check(added > 0, "9", "歌曲已在歌单中");
            return obj();
        });
        r("user/delSong", p -> {
            JsonObject u = user(p);
            JsonArray music = musicOf(u, p.get("sid"));
            ids(p.get("musicId")).forEach(id -> music.remove(new JsonPrimitive(id)));
            return obj();
        });
        r("user/addSongList", p -> {
            // specialId -1 creates an empty list called name; an album id collects that album.
            JsonObject u = user(p);
            int sid = num(p.get("specialId"), -1);
            JsonObject a = byId("albums", sid);
            check(sid == -1 || a != null, "6", "专辑不存在");
            String name = a != null ? s(a, "name") : p.get("name");
            check(!empty(name), "0", "歌单名不能为空");
            check(lists.stream().noneMatch(l -> i(l, "uid") == i(u, "uid")
                    && (a != null ? i(l, "specialId") == sid : name.equals(s(l, "name")))), "9", "歌单已存在");
            JsonArray music = new JsonArray();
            if (a != null) {
                tracksOf(sid).forEach(t -> music.add(i(t, "id")));
            }
            lists.add(obj("id", nextId++, "uid", i(u, "uid"), "name", name, "specialId", Math.max(sid, 0),
                    "createtime", now(), "_music", music));
            return songLists(u);
        });
        r("user/cancelSongList", p -> {
            JsonObject u = user(p);
            int sid = num(p.get("specialId"), 0);
            check(lists.removeIf(l -> i(l, "uid") == i(u, "uid") && sid > 0 && i(l, "specialId") == sid), "6", "未收藏该专辑");
            return obj();
        });
        r("user/delSongList", p -> {
            JsonObject u = user(p);
            check(lists.remove(list(u, p.get("id"))), "6", "歌单不存在");
            return obj();
        });
        r("user/renameSongList", p -> {
            JsonObject u = user(p);
            check(!empty(p.get("name")), "0", "歌单名不能为空");
            list(u, p.get("id")).addProperty("name", p.get("name"));
            return obj();
        });
        r("user/batchOperation", p -> {
            // oper 2 adds the songs in bid to list sid; any other oper counts them as downloaded.
            JsonObject u = user(p);
            List<Integer> ids = ids(p.get("bid"));
            JsonArray music = "2".equals(p.get("oper")) ? musicOf(u, p.get("sid")) : null;
            for (int id : ids) {
                JsonObject t = byId("tracks", id);
                check(t != null, "6", "歌曲不存在");
                if (music == null) {
                    t.addProperty("download", i(t, "download") + 1);
                } else if (!music.contains(new JsonPrimitive(id))) {
                    music.add(id);
                }
            }
            return obj();
        });

        // favourites: type 1 songs, 2 videos, 3 albums
        r("user/requestFavorites", p -> {
            JsonObject u = who(p);
            return obj("musicList", tracks(u.getAsJsonArray("_fav"), u),
                    "videoList", stream(u.getAsJsonArray("_favVideos")).map(id -> byId("videos", id))
                            .filter(Objects::nonNull).map(v -> video(v, u)).collect(Collectors.toList()),
                    "specialList", lists.stream().filter(l -> i(l, "uid") == i(u, "uid") && i(l, "specialId") > 0)
                            .map(this::listView).collect(Collectors.toList()));
        });
        r("user/receiveFavorites", p -> {
            // id holds every liked id of the type (comma separated, empty for none): the account's
            // favourites of that type become exactly those
            JsonObject u = who(p);
            String type = p.get("type");
            List<Integer> ids = empty(p.get("id")) ? new ArrayList<>() : ids(p.get("id"));
            for (int id : ids) {
                check(byId("3".equals(type) ? "albums" : "2".equals(type) ? "videos" : "tracks", id) != null, "6", "内容不存在");
            }
            if ("3".equals(type)) {
                lists.removeIf(l -> i(l, "uid") == i(u, "uid") && i(l, "specialId") > 0 && !ids.contains(i(l, "specialId")));
                for (int id : ids) {
                    if (lists.stream().noneMatch(l -> i(l, "uid") == i(u, "uid") && i(l, "specialId") == id)) {
                        JsonArray music = new JsonArray();
                        tracksOf(id).forEach(t -> music.add(i(t, "id")));
                        lists.add(obj("id", nextId++, "uid", i(u, "uid"), "name", s(byId("albums", id), "name"),
                                "specialId", id, "createtime", now(), "_music", music));
                    }
                }
            } else {
                JsonArray a = new JsonArray();
                ids.forEach(a::add);
                u.add("2".equals(type) ? "_favVideos" : "_fav", a);
            }
            return obj();
        });

        // play history: type 1 songs, 2 videos
        r("user/addPlayHistory", p -> {
            JsonObject u = who(p), item = byId("2".equals(p.get("type")) ? "videos" : "tracks", num(p.get("tid"), 0));
            check(item != null, "6", "内容不存在");
            int type = num(p.get("type"), 1);
            history.removeIf(h -> i(h, "uid") == i(u, "uid") && i(h, "type") == type && i(h, "tid") == i(item, "id"));
            history.add(0, obj("id", nextId++, "uid", i(u, "uid"), "type", type, "tid", i(item, "id")));
            item.addProperty("browse", i(item, "browse") + 1);
            return obj();
        });
        r("user/delPlayHistory", p -> {
            if (p.containsKey("id")) {
                check(history.removeIf(h -> s(h, "id").equals(p.get("id"))), "6", "记录不存在");
            } else {
                JsonObject u = who(p);
                history.removeIf(h -> i(h, "uid") == i(u, "uid") && (!p.containsKey("type") || s(h, "type").equals(p.get("type"))));
            }
            return obj();
        });
        r("user/delAllPlayHistory", p -> {
            JsonObject u = who(p);
            history.removeIf(h -> i(h, "uid") == i(u, "uid"));
            return obj();
        });
        r("user/playHistoryList", p -> {
            JsonObject u = who(p);
            List<JsonObject> audio = new ArrayList<>(), video = new ArrayList<>();
            for (JsonObject h : history) {
                JsonObject t = i(h, "uid") != i(u, "uid") ? null : byId(i(h, "type") == 2 ? "videos" : "tracks", i(h, "tid"));
                if (t != null) {
                    JsonObject v = i(h, "type") == 2 ? video(t, u) : track(t, u);
                    v.addProperty("id", i(h, "id"));
                    (i(h, "type") == 2 ? video : audio).add(v);
                }
            }
            JsonObject a = page(audio, p, 20);
            return obj("page", a.get("page"), "pageSize", a.get("pageSize"), "audioList", a.get("list"),
                    "videoList", page(video, p, 20).get("list"));
        });

        // catalogue
        r("getBannerList", p -> obj("list", banners()));
        r("getAD", p -> {
            // The pop-up shows once a day: not again after it was closed or read today.
            String today = LocalDate.now().toString();
            JsonObject ad = view(data.get("ads").get(0), "pic", img("ad", i(data.get("ads").get(0), "id")));
            return put(ad, "isPop", nz(p.get("closetime")).startsWith(today) || nz(p.get("readtime")).startsWith(today) ? 0 : 1);
        });
        r("getRecommendList", p -> {
            JsonObject u = optUser(p);
            return obj("specialList", albums(a -> true, u), "bannerList", banners(),
                    "musicList", data.get("tracks").stream().limit(6).map(t -> track(t, u)).collect(Collectors.toList()));
        });
        r("recommendSpecial", p -> page(albums(a -> true, optUser(p)), p, 20));
        r("popularAudio", p -> page(sort(tracks(t -> true, optUser(p)), "1"), p, 20));
        r("storyMusicList", p -> page(tracks(t -> "故事".equals(s(t, "tag")), optUser(p)), p, 20));
        r("getSpecialInfo", p -> {
            JsonObject a = byId("albums", num(p.get("id"), 0)), u = optUser(p);
            check(a != null, "6", "专辑不存在");
            a.addProperty("browse", i(a, "browse") + 1);
            JsonObject pg = page(tracks(t -> i(t, "special_id") == i(a, "id"), u), p, 20);
            return put(pg, "info", album(a, u), "musicList", pg.remove("list"));
        });
        r("dailyRecommend", p -> {
            // One album a day in turn through the catalogue; the last five days are listed.
            JsonObject u = optUser(p);
            List<JsonObject> albums = data.get("albums"), out = new ArrayList<>();
            for (int d = 0; d < Math.min(5, albums.size()); d++) {
                LocalDate day = LocalDate.now().minusDays(d);
                JsonObject a = album(albums.get((int) Math.floorMod(day.toEpochDay(), (long) albums.size())), u);
                out.add(put(a, "recommenddate", day.toString(), "recommendedDate", day.toString(), "path", s(a, "coverpath"),
                        "musicList", tracks(t -> i(t, "special_id") == i(a, "id"), u)));
            }
            return obj("list", out, "total", out.size(), "page", 0, "pageSize", out.size());
        });
        r("getClassList", p -> {
            List<JsonObject> classes = new ArrayList<>();
            for (JsonObject c : data.get("categories")) {
                classes.add(view(c, "id", classes.size() + 1, "sort", classes.size(), "cid", s(c, "cid"), "pic", img("class", i(c, "cid"))));
            }
            return obj("classList", head(classes, p.get("clzsize")), "ageList", head(tabs("ages", 1), p.get("agesize")),
                    "sceneList", head(tabs("scenes", 2), p.get("scenesize")), "earlyList", head(tabs("earlies", 3), p.get("earlysize")));
        });
        r("enterClassByType", p -> {
            // type 1 lists the category's albums, 2 its video album, 3 and 4 its songs.
            JsonObject u = optUser(p);
            int cid = num(p.get("cid"), 0), age = num(p.get("age"), 0);
            if ("2".equals(p.get("type"))) {
                JsonObject va = data.get("videoAlbums").stream().filter(a -> i(a, "categoryid") == cid).findFirst()
                        .orElseThrow(() -> new Fail("6", "分类不存在"));
                JsonObject pg = page(data.get("videos").stream().filter(v -> i(v, "albumid") == i(va, "id"))
                        .map(v -> video(v, u)).collect(Collectors.toList()), p, 20);
                return put(pg, "info", view(va, "picurl", img("valbum", i(va, "id"))));
            }
            Predicate<JsonObject> inClass = a -> i(a, "classid") == cid && (age == 0 || i(a, "ageId") == age);
            List<JsonObject> items = "1".equals(p.get("type")) ? albums(inClass, u)
                    : tracks(t -> inClass.test(byId("albums", i(t, "special_id"))), u);
            return put(page(sort(items, p.get("st")), p, 20), "ageList", tabs("ages", 1));
        });
        r("propertyinfo", p -> {
            // type 1 lists the albums of an age, 2 the songs of a scene, 3 of an early-learning field.
            JsonObject u = optUser(p);
            int id = num(p.get("id"), 0);
            String type = p.get("type");
            List<JsonObject> items = "1".equals(type) ? albums(a -> i(a, "ageId") == id, u)
                    : tracks(t -> i(t, "2".equals(type) ? "sceneId" : "earlyId") == id, u);
            return put(page(items, p, 20), "ageList", tabs("ages", 1), "sceneList", tabs("scenes", 2), "earlyList", tabs("earlies", 3));
        });

        // search
        r("search", p -> {
            JsonObject u = optUser(p);
            String w = nz(p.get("w"));
            JsonObject c = obj("specialList", found(1, w, u), "musicList", found(2, w, u), "videoList", found(3, w, u));
            count(w, c.entrySet().stream().anyMatch(e -> e.getValue().getAsJsonArray().size() > 0));
            return c;
        });
        r("searchMore", p -> {
            List<JsonObject> hits = found(num(p.get("type"), 2), nz(p.get("w")), optUser(p));
            if (num(p.get("page"), 0) == 0) {
                count(nz(p.get("w")), !hits.isEmpty());
            }
            return page(hits, p, 20);
        });
        r("tabList", p -> {
            // The catalogue's hot words and every word that found something, most searched first.
            Set<String> words = new LinkedHashSet<>();
            cat.getAsJsonArray("hotWords").forEach(w -> words.add(w.getAsString()));
            words.addAll(searchCounts.keySet());
            List<JsonObject> l = words.stream().sorted(Comparator.comparing(w -> -searchCounts.getOrDefault(w, 0)))
                    .map(w -> obj("name", w)).collect(Collectors.toList());
            return page(l, p, 9);
        });

        // feedback
        for (String k : new String[]{"feedback", "searchFeedback", "wordsFeedback"}) {
            r(k, p -> {
                check(!empty(p.get("feedback".equals(k) || "searchFeedback".equals(k) ? "content" : "name")), "0", "内容不能为空");
                Map<String, String> f = new LinkedHashMap<>(p);
                f.put("kind", k);
                feedback.add(f);
                return obj();
            });
        }
        r("hotFeedback", p -> {
            List<JsonObject> tabs = new ArrayList<>();
            for (JsonElement n : cat.getAsJsonArray("feedbackTabs")) {
                tabs.add(obj("id", tabs.size() + 1, "name", n.getAsString(), "orders", tabs.size() + 1));
            }
            return obj("hotFeedBackList", head(tabs, p.get("pageSize")));
        });

        // misc
        r("checkNewVersion", p -> {
            JsonObject v = cat.getAsJsonObject("version");
            boolean newer = i(v, "code") > num(p.get("version"), 0);
            return view(v, "apk", newer ? base + "/media/babylisten-" + s(v, "name") + ".apk" : "");
        });
        r("getMusicWords", p -> {
            int id = num(p.get("musicId"), 0);
            JsonObject l = cat.getAsJsonObject("lyrics").getAsJsonObject("" + id);
            return l == null ? obj("music_id", id, "isWords", 0) : view(l, "music_id", id, "isWords", 1);
        });
        r("activity/list", p -> page(data.get("activities").stream()
                .filter(a -> i(a, "platform") == 0 || s(a, "platform").equals(p.get("platform")))
                .map(a -> view(a, "pic", img("activity", i(a, "id")))).collect(Collectors.toList()), p, 20));
        r("activity/detail", p -> {
            // A given id, or else the activity that is switched on now.
            String today = LocalDate.now().toString();
            JsonObject a = data.get("activities").stream().filter(x -> p.containsKey("id") ? s(x, "id").equals(p.get("id"))
                    : i(x, "onoff") == 1 && s(x, "starttime").compareTo(today) <= 0 && s(x, "endtime").compareTo(today) >= 0)
                    .findFirst().orElseThrow(() -> new Fail("6", "活动不存在"));
            return obj("pop", view(a, "pic", img("activity", i(a, "id"))));
        });

        // stories
        r("story/storyList", p -> page(data.get("accompaniments").stream().map(a -> view(a, "coverpath",
                img("acc", i(a, "id")), "accompanypath", media("acc", i(a, "id"), "wav"), "status", 1))
                .collect(Collectors.toList()), p, 20));
        r("story/materialList", p -> obj("list", data.get("materials").stream()
                .filter(m -> !p.containsKey("type") || s(m, "type").equals(p.get("type")))
                .map(m -> view(m, "path", media("m", i(m, "id"), "wav"), "status", 1)).collect(Collectors.toList())));
        r("story/release", p -> {
            JsonObject u = user(p), acc = byId("accompaniments", num(p.get("said"), 0));
            check(!empty(p.get("file")) && !empty(p.get("name")), "6", "故事文件或名称为空");
            int id = nextId++, size = p.get("file").length();
            // Recordings are 128 kbit/s MP3, 16000 bytes a second.
            stories.add(0, obj("id", id, "uid", i(u, "uid"), "uname", s(u, "nickname"), "name", p.get("name"),
                    "musicid", acc != null ? i(acc, "id") : 0, "coverpath", img(acc != null ? "acc" : "story", acc != null ? i(acc, "id") : id),
                    "filepath", upload(p, "file"), "lrc", acc != null ? s(acc, "lrc") : "", "timelength", Math.max(1, size / 16000),
                    "type", acc != null ? i(acc, "type") : 1, "size", size, "createtime", now(), "status", 1));
            return obj("id", id, "filepath", s(stories.get(0), "filepath"));
        });
        r("story/mylist", p -> {
            JsonObject u = user(p);
            return page(stories.stream().filter(s -> i(s, "uid") == i(u, "uid")
                    && (!p.containsKey("type") || s(s, "type").equals(p.get("type")))).collect(Collectors.toList()), p, 20);
        });
        r("story/delete", p -> {
            JsonObject u = user(p);
            JsonObject st = stories.stream().filter(s -> s(s, "id").equals(p.get("storyid")) && i(s, "uid") == i(u, "uid"))
                    .findFirst().orElseThrow(() -> new Fail("6", "故事不存在"));
            stories.remove(st);
            uploads.remove(s(st, "filepath").substring(base.length()));
            return obj();
        });

        // pages that the share links open
        r("share/audio", p -> {
            JsonObject t = track(need(byId("tracks", num(p.get("id"), 0))), null);
            return html(s(t, "name"), "<img src=\"" + s(t, "coverpath") + "\"><audio controls src=\"" + s(t, "path") + "\"></audio>");
        });
        r("share/video", p -> {
            JsonObject v = video(need(byId("videos", num(p.get("id"), 0))), null);
            return html(s(v, "name"), "<video controls poster=\"" + s(v, "picurl") + "\" src=\"" + s(v, "videopath") + "\"></video>");
        });
        r("share/album", p -> {
            JsonObject a = album(need(byId("albums", num(p.get("id"), 0))), null);
            return html(s(a, "name"), "<img src=\"" + s(a, "coverpath") + "\"><ol>" + tracksOf(i(a, "id")).stream()
                    .map(t -> "<li>" + s(t, "name") + "</li>").collect(Collectors.joining()) + "</ol>");
        });
        r("share/story", p -> {
            JsonObject st = need(stories.stream().filter(s -> s(s, "id").equals(p.get("id"))).findFirst().orElse(null));
            return html(s(st, "name"), "<p>" + s(st, "uname") + "</p><audio controls src=\"" + s(st, "filepath") + "\"></audio>");
        });
    }

    // ---------------------------------------------------------------- users

    private JsonObject newUser(String name, String password, String mail, String phone) {
        JsonObject u = obj("uid", 10001 + users.size(), "username", name, "_password", nz(password), "email", nz(mail),
                "phone", phone, "nickname", name, "avatar", "", "sex", "0", "age", "", "birthday", "", "city", "",
                "wechat", "", "integral", 0, "points", 0, "_fav", new JsonArray(), "_favVideos", new JsonArray());
        users.add(u);
        return u;
    }

    /** Logs the user in: a new token, with the fields LoginBean and RegisterBean read. */
    private JsonObject session(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u);
        issued.put(token, System.currentTimeMillis());
        String expiry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + tokenTtlMs));
        return put(userInfo(u), "token", token, "expiry", expiry, "MallURL", mallUrl());
    }

    /** The user of the token parameter; an unknown or expired token ends the request with ret "3". */
    private JsonObject user(Map<String, String> p) {
        String token = p.get("token");
        Long at = issued.get(token);
        if (at != null && System.currentTimeMillis() - at >= tokenTtlMs) {
            sessions.remove(token);
        }
        JsonObject u = sessions.get(token);
        if (u == null) {
            throw new Fail("3", "登录已过期，请重新登录");
        }
        return u;
    }

    /** The user of the token, or else of the uid parameter. */
    private JsonObject who(Map<String, String> p) {
        if (p.containsKey("token")) {
            return user(p);
        }
        JsonObject u = optUser(p);
        if (u == null) {
            throw new Fail("3", "用户不存在，请重新登录");
        }
        return u;
    }

    private JsonObject optUser(Map<String, String> p) {
        return find("uid", p.get("uid"));
    }

    private JsonObject find(String field, String value) {
        return empty(value) ? null : users.stream().filter(u -> value.equals(s(u, field))).findFirst().orElse(null);
    }

    private JsonObject userInfo(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.keySet().removeIf(k -> k.startsWith("_"));
        int grade = i(u, "integral") / 100 + 1;
        return put(v, "grade", grade, "gradeName", "Lv" + grade);
    }

    private void useCode(String key, String code) {
        check(!empty(code) && code.equals(sentCodes.get(key)), "0", "验证码错误");
        sentCodes.remove(key);
    }

    private String mallUrl() {
        return base + PAGES + "mall/index.html";
    }

    // ---------------------------------------------------------------- song lists

    private JsonObject list(JsonObject u, String id) {
        return lists.stream().filter(l -> i(l, "uid") == i(u, "uid") && s(l, "id").equals(id)).findFirst()
                .orElseThrow(() -> new Fail("6", "歌单不存在"));
    }

    private JsonArray musicOf(JsonObject u, String listId) {
        return FAV.equals(listId) ? u.getAsJsonArray("_fav") : list(u, listId).getAsJsonArray("_music");
    }

    private JsonObject listView(JsonObject l) {
        JsonArray music = l.getAsJsonArray("_music");
        int sid = i(l, "specialId");
        String cover = sid > 0 ? img("album", sid) : music.size() > 0
                ? img("album", i(byId("tracks", music.get(0).getAsInt()), "special_id")) : "";
        JsonObject v = view(l, "musicCount", music.size(), "smusicCount", sid > 0 ? tracksOf(sid).size() : music.size(),
                "picurl", cover, "coverpath", cover);
        v.remove("_music");
        return v;
    }

    private JsonObject songLists(JsonObject u) {
        return obj("songList", lists.stream().filter(l -> i(l, "uid") == i(u, "uid")).map(this::listView).collect(Collectors.toList()),
                "myFavSongList", obj("id", -9, "musicCount", u.getAsJsonArray("_fav").size()));
    }

    // ---------------------------------------------------------------- catalogue views

    private JsonObject byId(String kind, int id) {
        return data.get(kind).stream().filter(o -> i(o, "id") == id).findFirst().orElse(null);
    }

    private List<JsonObject> tracksOf(int albumId) {
        return data.get("tracks").stream().filter(t -> i(t, "special_id") == albumId).collect(Collectors.toList());
    }

    private String className(int cid) {
        return data.get("categories").stream().filter(c -> i(c, "cid") == cid).map(c -> s(c, "name")).findFirst().orElse("");
    }

    /** An album with the fields of every album bean (SpecialBean.Info, RecommendBean.Special, ...). */
    private JsonObject album(JsonObject a, JsonObject u) {
        int id = i(a, "id");
        JsonObject age = data.get("ages").stream().filter(x -> i(x, "id") == i(a, "ageId")).findFirst().orElse(new JsonObject());
        return view(a, "name_en", s(a, "nameEn"), "coverpath", img("album", id), "pic", img("album", id), "specialId", id,
                "title", s(a, "description"), "musicCount", tracksOf(id).size(), "classname", className(i(a, "classid")),
                "classid2", i(a, "classid"), "agename", s(age, "name"), "language", "中文", "area", "内地",
                "isFav", u != null && lists.stream().anyMatch(l -> i(l, "uid") == i(u, "uid") && i(l, "specialId") == id) ? 1 : 0);
    }

    /** A song with the fields of every song bean (MusicBean, RecommendBean.Music, FMAudio, ...). */
    private JsonObject track(JsonObject t, JsonObject u) {
        int id = i(t, "id");
        JsonObject a = byId("albums", i(t, "special_id"));
        return view(t, "music_id", id, "musicId", id, "specialid", i(a, "id"), "specialname", s(a, "name"),
                "classid", i(a, "classid"), "classid2", i(a, "classid"), "classname", className(i(a, "classid")),
                "class2name", className(i(a, "classid")), "agesectionId", i(a, "ageId"), "ageId", i(a, "ageId"),
                "coverpath", img("album", i(a, "id")), "pic", img("album", i(a, "id")), "path", media("a", id, "wav"),
                "size", WAV_LEN, "language", "中文", "compose", "1", "quality", "4", "status", true,
                "words", cat.getAsJsonObject("lyrics").has("" + id) ? 1 : 0,
                "isFav", u != null && u.getAsJsonArray("_fav").contains(new JsonPrimitive(id)) ? 1 : 0);
    }

    private JsonObject video(JsonObject v, JsonObject u) {
        int id = i(v, "id");
        return view(v, "videoId", id, "albumname", s(byId("videoAlbums", i(v, "albumid")), "name"), "picurl", img("video", id),
                "videopath", media("v", id, "wav"), "size", WAV_LEN, "orders", id,
                "isFav", u != null && u.getAsJsonArray("_favVideos").contains(new JsonPrimitive(id)) ? 1 : 0);
    }

    private List<JsonObject> albums(Predicate<JsonObject> which, JsonObject u) {
        return data.get("albums").stream().filter(which).map(a -> album(a, u)).collect(Collectors.toList());
    }

    private List<JsonObject> tracks(Predicate<JsonObject> which, JsonObject u) {
        return data.get("tracks").stream().filter(which).map(t -> track(t, u)).collect(Collectors.toList());
    }

    private List<JsonObject> tracks(JsonArray ids, JsonObject u) {
        return stream(ids).map(id -> byId("tracks", id)).filter(Objects::nonNull).map(t -> track(t, u)).collect(Collectors.toList());
    }

    private List<JsonObject> banners() {
        return data.get("banners").stream().map(b -> view(b, "path", img("banner", i(b, "id")),
                "videopath", i(b, "linktype") == 5 ? media("v", num(s(b, "link"), 0), "wav") : "")).collect(Collectors.toList());
    }

    /** Age, scene or early-learning tabs; type is what the classify screens dispatch on. */
    private List<JsonObject> tabs(String kind, int type) {
        List<JsonObject> l = new ArrayList<>();
        data.get(kind).forEach(o -> l.add(view(o, "type", type, "sort", l.size())));
        return l;
    }

    /** st 1 sorts by plays, 2 newest first; otherwise the catalogue's (editorial) order. */
    private static List<JsonObject> sort(List<JsonObject> l, String st) {
        if ("1".equals(st) || "2".equals(st)) {
            l.sort(Comparator.comparing((JsonObject o) -> -i(o, "1".equals(st) ? "browse" : "id")));
        }
        return l;
    }

    /** Albums (type 1), songs (2) or videos (3) whose names, tags or album name contain w. */
    private List<JsonObject> found(int type, String w, JsonObject u) {
        String k = w.trim().toLowerCase();
        Predicate<JsonObject> hit = o -> !k.isEmpty() && (s(o, "name").toLowerCase().contains(k)
                || s(o, "nameEn").toLowerCase().contains(k) || s(o, "tag").contains(k));
        if (type == 1) {
            return albums(hit, u);
        }
        if (type == 3) {
            return data.get("videos").stream().filter(v -> hit.test(v) || hit.test(byId("videoAlbums", i(v, "albumid"))))
                    .map(v -> video(v, u)).collect(Collectors.toList());
        }
        return tracks(t -> hit.test(t) || hit.test(byId("albums", i(t, "special_id"))), u);
    }

    private void count(String w, boolean foundSomething) {
        if (foundSomething) {
            searchCounts.merge(w.trim(), 1, Integer::sum);
        }
    }

    private JsonObject page(List<JsonObject> all, Map<String, String> p, int defaultSize) {
        int size = Math.max(1, num(p.get("pageSize"), defaultSize)), page = Math.max(0, num(p.get("page"), 0)), n = all.size();
        return obj("list", all.subList(Math.min(n, page * size), Math.min(n, page * size + size)),
                "total", n, "totalSize", n, "page", page, "pageSize", size);
    }

    private static List<JsonObject> head(List<JsonObject> l, String size) {
        return l.subList(0, Math.min(l.size(), num(size, l.size())));
    }

    private String img(String kind, int id) {
        return base + "/img/" + kind + id + ".png";
    }

    private String media(String kind, int id, String ext) {
        return base + "/media/" + kind + id + "." + ext;
    }

    /** Keeps an uploaded file part; returns the address it is served at. */
    private String upload(Map<String, String> p, String field) {
        String name = nz(p.get(field + ".filename"));
        String path = "/upload/" + nextId++ + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        uploads.put(path, p.get(field).getBytes(ISO_8859_1));
        return base + path;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- HTTP

    private void r(String path, Handler h) {
        routes.put(path, h);
    }

    private void serve(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath(), type = "application/json;charset=utf-8";
            byte[] body = null;
            if (path.startsWith(API) && routes.containsKey(path.substring(API.length()))) {
                String ct = nz(x.getRequestHeaders().getFirst("Content-Type"));
                Map<String, String> p = params(x.getRequestURI().getRawQuery(), readAll(x.getRequestBody()), ct);
                JsonObject reply;
                try {
                    Object content = routes.get(path.substring(API.length())).handle(p);
                    if (content instanceof String) {
                        body = ((String) content).getBytes(UTF_8);
                        type = "text/html;charset=utf-8";
                    }
                    reply = obj("ret", "1", "msg", "请求成功", "content", content);
                } catch (Fail f) {
                    reply = obj("ret", f.ret, "msg", f.getMessage());
                }
                // The multipart uploader reads replies byte by byte, so those keep to ASCII.
                String json = ct.startsWith("multipart/") ? ascii(GSON.toJson(reply)) : GSON.toJson(reply);
                body = body != null ? body : json.getBytes(UTF_8);
            } else if (path.startsWith(PAGES) && cat.getAsJsonObject("pages").has(path.substring(PAGES.length()))) {
                JsonObject pg = cat.getAsJsonObject("pages").getAsJsonObject(path.substring(PAGES.length()));
                body = html(s(pg, "title"), s(pg, "body")).getBytes(UTF_8);
                type = "text/html;charset=utf-8";
            } else if (uploads.containsKey(path)) {
                body = uploads.get(path);
                type = path.endsWith(".mp3") ? "audio/mpeg" : path.endsWith(".png") ? "image/png" : "application/octet-stream";
            } else if (path.startsWith("/img/") || path.startsWith("/media/")) {
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "audio/wav";
                body = path.endsWith(".png") ? png(path.hashCode()) : path.endsWith(".apk") ? zip(path) : wav(220 + Math.floorMod(path.hashCode(), 440));
            }
            if (body == null) {
                x.sendResponseHeaders(404, -1);
                return;
            }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(200, body.length);
            int sent = holdMedia && path.startsWith("/media/") ? body.length / 2 : body.length;
            x.getResponseBody().write(body, 0, sent);
            x.getResponseBody().flush();
            while (sent < body.length && holdMedia) {
                LockSupport.parkNanos(20_000_000);
            }
            x.getResponseBody().write(body, sent, body.length - sent);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            x.sendResponseHeaders(500, -1);
        } finally {
            x.close();
            lastServedAt = System.currentTimeMillis();
        }
    }

    /**
     * The query's and the body's parameters (form or multipart). A file part is kept as an
     * ISO-8859-1 string of its bytes, with its file name under "name.filename".
     */
    private static Map<String, String> params(String query, byte[] body, String contentType) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (contentType.startsWith("multipart/") && b.find()) {
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = NAME.matcher(split < 0 ? "" : part.substring(0, split));
                if (!name.find()) {
                    continue;
                }
                String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                Matcher file = FILENAME.matcher(part.substring(0, split));
                if (file.find()) {
                    p.put(name.group(1) + ".filename", file.group(1));
                    p.put(name.group(1), value);
                } else {
                    p.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
                }
            }
            body = new byte[0];
        }
        for (String pair : (nz(query) + "&" + new String(body, UTF_8)).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    // ---------------------------------------------------------------- generated placeholders

    /** A 64x64 PNG in one colour. */
    private static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < 64; y++) {
            pixels.write(0);
            for (int x = 0; x < 64; x++) {
                pixels.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(pixels.toByteArray());
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(64).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(ISO_8859_1));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A two-second 16-bit mono sine tone as a WAV file. */
    private static byte[] wav(int hz) {
        int n = RATE * TONE_SECONDS;
        ByteBuffer b = ByteBuffer.allocate(WAV_LEN).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(ISO_8859_1)).putInt(WAV_LEN - 8).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(ISO_8859_1)).putInt(n * 2);
        for (int i = 0; i < n; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / RATE) * 6000));
        }
        return b.array();
    }

    /** A zip with one text entry, standing for an installer package. */
    private static byte[] zip(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("placeholder.txt"));
            z.write(name.getBytes(UTF_8));
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- small helpers

    private static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    private static JsonObject put(JsonObject o, Object... kv) {
        for (int k = 0; k < kv.length; k += 2) {
            o.add((String) kv[k], GSON.toJsonTree(kv[k + 1]));
        }
        return o;
    }

    /** A copy of o with the given fields added. */
    private static JsonObject view(JsonObject o, Object... kv) {
        return put(o.deepCopy(), kv);
    }

    private static int i(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? num(o.get(k).getAsString(), 0) : 0;
    }

    private static String s(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    private static int num(String v, int fallback) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static List<Integer> ids(String csv) {
        List<Integer> l = new ArrayList<>();
        for (String id : nz(csv).split(",")) {
            if (num(id, Integer.MIN_VALUE) != Integer.MIN_VALUE) {
                l.add(num(id, 0));
            }
        }
        check(!l.isEmpty(), "6", "缺少编号");
        return l;
    }

    private static java.util.stream.Stream<Integer> stream(JsonArray a) {
        List<Integer> l = new ArrayList<>();
        a.forEach(e -> l.add(e.getAsInt()));
        return l.stream();
    }

    private static <T> T need(T o) {
        check(o != null, "6", "内容不存在");
        return o;
    }

    private static void check(boolean ok, String ret, String msg) {
        if (!ok) {
            throw new Fail(ret, msg);
        }
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String ascii(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return b.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
