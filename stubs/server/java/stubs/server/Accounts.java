/*
 * Keeps every account record in memory, in maps and lists with running id counters, and answers
 * API paths through call, which returns null for a path it does not handle. Signed-in paths first
 * resolve the caller through session, which needs the sent userid to equal the id its token maps
 * to. Every refusal is a thrown Fail carrying an error code and a message. Registration, password
 * reset and phone changes consume a one-time code that sendCode stored with a ten-minute expiry.
 * Tests reach the same state directly through register, lastCode, issueWechatCode and dump.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.CloudServer.Fail;
import static stubs.server.CloudServer.Req;
import static stubs.server.CloudServer.obj;

/**
 * Stand-in for the app's cloud API, account side: users (phone or mail, the MD5 password as the
 * app sends it), sessions (userid + token), SMS and mail codes, profile and avatar, third-party
 * identities (WeChat, Facebook), fish kinds, fish tanks, feedback with automatic answers, system
 * messages, launch images and the area list. Called with the server's lock held.
 */
final class Accounts {
    private static final long CODE_LIFE_MS = 10 * 60 * 1000L;

    static final class User {
        int id;
        String phone, mail, password, nickName, avatarUrl, gender, feedYears, areaDesc, district;
        String deviceToken, mobileId;
        final List<Integer> fishTypes = new ArrayList<>();
        int avatars;
    }

    static final class Tank {
        int id, userId, length, width, height;
        String name;
        long openDate;
        final List<Integer> kinds = new ArrayList<>();
    }

    static final class Feedback {
        int id, userId;
        String content, answer;
        long time, answerTime;
    }

    static final class Message {
        int id, userId;
        String type, title, content, picture, url;
        long time;
    }

    static final class ThirdAuth {
        int id, userId;
        String provider, outUserId;
        long time;
    }

    private final CloudServer server;
    private final SecureRandom random = new SecureRandom();
    private int userSeq = 10000, kindSeq, tankSeq, feedbackSeq, messageSeq, authSeq;

    final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();       // token -> user id
    private final Map<String, String[]> codes = new HashMap<>();         // address -> {code, expiry ms}
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<Integer, String> kinds = new LinkedHashMap<>();
    private final Map<Integer, Tank> tanks = new LinkedHashMap<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<ThirdAuth> auths = new ArrayList<>();
    private final Map<String, String> wechatCodes = new HashMap<>();     // code -> openid
    private final Map<String, String> wechatTokens = new HashMap<>();    // access token -> openid
    private final JsonArray geo = new JsonArray();
    private final JsonArray launchImages = new JsonArray();
    private final String[] icons = new String[2];

    Accounts(CloudServer server) {
        this.server = server;
        for (String k : new String[]{"Goldfish", "Koi", "Guppy", "Betta", "Neon tetra", "Angelfish",
                "Discus", "Arowana", "Clownfish", "Corydoras"}) {
            kinds.put(++kindSeq, k);
        }
        geo.add(province("Guangdong", new String[]{"Guangzhou", "Tianhe", "Yuexiu", "Haizhu"},
                new String[]{"Shenzhen", "Futian", "Nanshan", "Luohu"}));
        geo.add(province("Zhejiang", new String[]{"Hangzhou", "Xihu", "Shangcheng", "Binjiang"},
                new String[]{"Ningbo", "Haishu", "Jiangbei"}));
        geo.add(province("Beijing", new String[]{"Beijing", "Chaoyang", "Haidian", "Dongcheng"}));
        for (int i = 1; i <= 2; i++) {
            String pic = server.publish("/files/launch-" + i + ".png", "image/png", Pictures.picture(360, 640, 10 + i));
            launchImages.add(obj("url", server.url() + "/promo/" + i + ".html", "pic", pic,
                    "showSeconds", 3, "valid", true));
        }
        icons[0] = server.publish("/files/icon-alert.png", "image/png", Pictures.picture(96, 96, 3));
        icons[1] = server.publish("/files/icon-recommend.png", "image/png", Pictures.picture(96, 96, 5));
    }

    private static JsonObject province(String name, String[]... cities) {
        JsonArray cs = new JsonArray();
        for (String[] c : cities) {
            JsonArray zones = new JsonArray();
            for (int i = 1; i < c.length; i++) {
                zones.add(c[i]);
            }
            cs.add(obj("name", c[0], "area", zones));
        }
        return obj("name", name, "city", cs);
    }

    /** The data of an account call, or null when the path is not one of these. */
    JsonElement call(String path, Req r) {
        switch (path) {
            case "login/sendSmsCode":
                sendCode(phone(r.need("phone")), "SMS");
                return new JsonObject();
            case "login/sendMailCode":
                sendCode(mail(r.need("mail")), "Mail");
                return new JsonObject();
            case "login/register":
                return register(r);
            case "login/login":
                return login(r);
            case "user/logout":
                session(r);
                sessions.remove(r.get("token"));
                return new JsonObject();
            case "user/setDeviceToken": {
                User u = session(r);
                u.deviceToken = r.get("deviceToken");
                u.mobileId = r.get("mobileId");
                return new JsonObject();
            }
            case "user/getUserInfo":
                return userInfo(session(r));
            case "user/setUserInfo":
                return setUserInfo(session(r), r);
            case "user/uploadAvatar":
            case "user/UploadPic":
                return upload(session(r), r, path.endsWith("Avatar"));
            case "user/changePhone": {
                User u = session(r);
                String phone = phone(r.need("newPhone"));
                User other = byAddress(phone);
                if (other != null && other != u) {
                    throw new Fail("US1001", "This phone number is already used by another account");
                }
                useCode(phone, r.need("newSmsCode"));
                u.phone = phone;
                return userInfo(u);
            }
            case "user/changePassword": {
                User u = session(r);
                if (u.password == null || !u.password.equalsIgnoreCase(r.need("password"))) {
                    throw new Fail("LG1003", "The current password is wrong");
                }
                u.password = r.need("newPassword");
                return new JsonObject();
            }
            case "user/feedback":
                return addFeedback(session(r), r.need("content"));
            case "user/custFeedback": {
                User u = session(r);
                JsonArray a = new JsonArray();
                for (Feedback f : feedback) {
                    if (f.userId == u.id) {
                        a.add(obj("id", f.id, "content", f.content, "create_time", f.time,
                                "answer", f.answer, "answer_time", f.answerTime));
                    }
                }
                return a;
            }
            case "user/getMessage":
                return getMessages(session(r), r);
            case "login/getAllGeo":
                session(r);
                return geo.deepCopy();
            case "system/getLaunchImages":
                session(r);
                return launchImages.deepCopy();
            case "fish/getAllKindFish": {
                session(r);
                JsonArray a = new JsonArray();
                for (Map.Entry<Integer, String> e : kinds.entrySet()) {
                    a.add(obj("id", e.getKey(), "name", e.getValue()));
                }
                return a;
            }
            case "fish/addFishKind": {
                session(r);
                String name = r.need("fishName");
                for (String k : kinds.values()) {
                    if (k.equalsIgnoreCase(name)) {
                        throw new Fail("FI1001", "This fish kind already exists");
                    }
                }
                kinds.put(++kindSeq, name);
                return obj("fishKindId", kindSeq);
            }
            case "fish/getFishTankList": {
                User u = session(r);
                JsonArray a = new JsonArray();
                for (Tank t : tanks.values()) {
                    if (t.userId == u.id) {
                        a.add(obj("id", t.id, "name", t.name, "length", t.length, "width", t.width, "heigth", t.height));
                    }
                }
                return obj("fishTankArray", a);
            }
            case "fish/getFishTankInfo":
                return tankInfo(tank(session(r), r));
            case "fish/addFishTank": {
                User u = session(r);
                Tank t = new Tank();
                t.id = ++tankSeq;
                t.userId = u.id;
                fillTank(t, r);
                tanks.put(t.id, t);
                return obj("fishTankId", t.id);
            }
            case "fish/updateFishTank": {
                Tank t = tank(session(r), r);
                fillTank(t, r);
                return tankInfo(t);
            }
            case "fish/deleteFishTank":
                tanks.remove(tank(session(r), r).id);
                return new JsonObject();
            case "login/GetWechatToken": {
                String openid = wechatCodes.remove(r.need("code"));
                if (openid == null) {
                    throw new Fail("TA1001", "The WeChat authorization code is invalid or already used");
                }
                String token = hex(16);
                wechatTokens.put(token, openid);
                return obj("access_token", token, "expires_in", 7200, "refresh_token", hex(16),
                        "openid", openid, "unionid", "union-" + openid, "scope", "snsapi_userinfo");
            }
            case "login/loginByThirdAuth": {
                String provider = provider(r);
                String out = r.need("outUserId");
                checkOutToken(provider, out, r.need("outToken"));
                ThirdAuth a = auth(provider, out);
                if (a == null) {
                    throw new Fail("AUTH_UNREGISTER", "This " + provider + " account is not linked to an account yet");
                }
                return obj("session", newSession(users.get(a.userId)));
            }
            case "login/registerByThirdAuth":
                return registerThird(r);
            case "login/FindUserThirdAuths": {
                User u = userByIdOrSession(r, "userId");
                JsonArray a = new JsonArray();
                for (ThirdAuth t : auths) {
                    if (t.userId == u.id) {
                        a.add(obj("id", t.id, "userId", t.userId, "provider", t.provider,
                                "outUserId", t.outUserId, "createTime", t.time));
                    }
                }
                return a;
            }
            case "login/UnBindThirdAuth": {
                User u = userByIdOrSession(r, "userid");
                String provider = provider(r);
                ThirdAuth a = auth(provider, r.need("authId"));
                if (a == null || a.userId != u.id) {
                    throw new Fail("TA1004", "This " + provider + " account is not linked to your account");
                }
                int left = 0;
                for (ThirdAuth t : auths) {
                    left += t.userId == u.id ? 1 : 0;
                }
                if (u.password == null && left == 1) {
                    throw new Fail("TA1005", "This is the only way to sign in to your account; it cannot be unlinked");
                }
                auths.remove(a);
                return new JsonObject();
            }
            default:
                return null;
        }
    }

    // ---- sessions and users ----

    /** The user of the call's userid + token; a failure when they don't match a session. */
    User session(Req r) {
        User u = sessionUser(r.get("userid"), r.get("token"));
        if (u == null) {
            throw new Fail("CM1002", "Your sign-in has expired, please sign in again");
        }
        return u;
    }

    User sessionUser(String userid, String token) {
        Integer id = token == null ? null : sessions.get(token);
        if (id == null || userid == null || !userid.trim().equals(String.valueOf(id))) {
            return null;
        }
        return users.get(id);
    }

    // FindUserThirdAuths and UnBindThirdAuth send a user id and no token; a token, when sent, is checked.
    private User userByIdOrSession(Req r, String idName) {
        String id = r.need(idName);
        if (r.get("token") != null) {
            User u = sessionUser(id, r.get("token"));
            if (u == null) {
                throw new Fail("CM1002", "Your sign-in has expired, please sign in again");
            }
            return u;
        }
        User u = users.get(intOr(id, -1));
        if (u == null) {
            throw new Fail("CM1003", "No such user");
        }
        return u;
    }

    private JsonObject newSession(User u) {
        String token = hex(16);
        sessions.put(token, u.id);
        return obj("userid", u.id, "token", token);
    }

    User byAddress(String address) {
        for (User u : users.values()) {
            if (address.equals(u.phone) || address.equalsIgnoreCase(u.mail == null ? "" : u.mail)) {
                return u;
            }
        }
        return null;
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    User newUser(String phone, String mail, String password) {
        User u = new User();
        u.id = ++userSeq;
        u.phone = phone;
        u.mail = mail;
        u.password = password;
        u.nickName = phone != null ? phone : mail != null ? mail.substring(0, mail.indexOf('@')) : "user" + u.id;
        users.put(u.id, u);
        message(u.id, "recommend", "Welcome", "Welcome to your smart aquarium. Add a scene, then add your plugs and cameras to it.");
        return u;
    }

    private static String phone(String phone) {
        if (!phone.matches("[0-9]{6,15}")) {
            throw new Fail("LG1001", "Please enter a valid phone number");
        }
        return phone;
    }

    private static String mail(String mail) {
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail("LG1002", "Please enter a valid mail address");
        }
        return mail.toLowerCase();
    }

    // ---- codes ----

    private void sendCode(String address, String kind) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(address, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE_MS)});
        lastCodes.put(address, code);
        // The code only goes to standard output here, where a real service would deliver it by SMS
        // or mail; tests read it back through lastCode.
        System.out.println(kind + " code for " + address + ": " + code);
    }

    private void useCode(String address, String code) {
        String[] c = codes.get(address);
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis() || !c[0].equals(code.trim())) {
            throw new Fail("LG1004", "The verification code is wrong or has expired");
        }
        codes.remove(address);
    }

    String lastCode(String address) {
        String c = lastCodes.get(address);
        return c != null ? c : lastCodes.get(address.toLowerCase());
    }

    // ---- login and register ----

    private JsonElement register(Req r) {
        String type = r.need("type");
        String password = r.need("password");
        String phone = r.get("phone");
        String address = phone != null ? phone(phone.trim()) : mail(r.need("mail"));
        String code = phone != null ? r.need("smsCode") : r.need("code");
        User u = byAddress(address);
        if ("register".equals(type)) {
            if (u != null) {
                throw new Fail("LG1005", "This account is already registered");
            }
            useCode(address, code);
            u = phone != null ? newUser(address, null, password) : newUser(null, address, password);
        } else if ("reset".equals(type)) {
            if (u == null) {
                throw new Fail("LG1006", "This account is not registered");
            }
            useCode(address, code);
            u.password = password;
        } else {
            throw new Fail("CM1001", "Bad parameter: type");
        }
        return newSession(u);
    }

    private JsonElement login(Req r) {
        String password = r.need("password");
        String account = r.get("phone") != null ? r.need("phone") : r.need("username");
        User u = byAddress(account);
        if (u == null) {
            throw new Fail("LG1006", "This account is not registered");
        }
        if (u.password == null || !u.password.equalsIgnoreCase(password)) {
            throw new Fail("LG1003", "The account or password is wrong");
        }
        return newSession(u);
    }

    /** Creates an account as the app would (plain password hashed with MD5 here), for tests. */
    User register(String address, String plainPassword) {
        String a = address.contains("@") ? mail(address) : phone(address);
        if (byAddress(a) != null) {
            throw new Fail("LG1005", "This account is already registered");
        }
        return a.contains("@") ? newUser(null, a, md5(plainPassword)) : newUser(a, null, md5(plainPassword));
    }

    // ---- third party ----

    private static String provider(Req r) {
        String p = r.need("provider").toLowerCase();
        if (!p.equals("wechat") && !p.equals("facebook") && !p.equals("weibo")) {
            throw new Fail("TA1000", "Unknown sign-in provider: " + p);
        }
        return p;
    }

    private void checkOutToken(String provider, String outUserId, String outToken) {
        // WeChat tokens are issued here (GetWechatToken); other providers' tokens can't be checked.
        if (provider.equals("wechat") && !outUserId.equals(wechatTokens.get(outToken))) {
            throw new Fail("TA1001", "The WeChat sign-in is invalid, please try again");
        }
    }

    private ThirdAuth auth(String provider, String outUserId) {
        for (ThirdAuth a : auths) {
            if (a.provider.equals(provider) && a.outUserId.equals(outUserId)) {
                return a;
            }
        }
        return null;
    }

    private JsonElement registerThird(Req r) {
        String provider = provider(r);
        String out = r.need("outUserId");
        checkOutToken(provider, out, r.need("outToken"));
        boolean signedIn = r.get("userid") != null || r.get("token") != null;
        User u = signedIn ? session(r) : null;
        ThirdAuth a = auth(provider, out);
        if (a != null && (u == null || a.userId != u.id)) {
            throw new Fail("TA1002", "This " + provider + " account is already linked to another account");
        }
        if (a == null && u != null) {
            for (ThirdAuth t : auths) {
                if (t.userId == u.id && t.provider.equals(provider)) {
                    throw new Fail("TA1003", "Your account is already linked to another " + provider + " account");
                }
            }
        }
        if (u == null) {
            u = newUser(null, null, null);
            u.nickName = (provider.equals("wechat") ? "WeChat" : provider.equals("facebook") ? "Facebook" : "Weibo") + " user";
        }
        if (a == null) {
            link(u, provider, out);
        }
        // Linking from a signed-in account keeps its session: the app goes on with its token.
        JsonObject session = signedIn ? obj("userid", u.id, "token", r.get("token")) : newSession(u);
        return obj("session", session);
    }

    void link(User u, String provider, String outUserId) {
        ThirdAuth a = new ThirdAuth();
        a.id = ++authSeq;
        a.userId = u.id;
        a.provider = provider;
        a.outUserId = outUserId;
        a.time = now();
        auths.add(a);
    }

    /** What WeChat gives the app after the user agrees: a one-time code for the identity. */
    String issueWechatCode(String openid) {
        String code = "wx" + hex(8);
        wechatCodes.put(code, openid);
        return code;
    }

    /** The identity of a WeChat code without using it up, or null. */
    String wechatIdentity(String code) {
        return code == null ? null : wechatCodes.get(code);
    }

    // ---- profile ----

    JsonObject userInfo(User u) {
        JsonArray tags = new JsonArray();
        for (int k : u.fishTypes) {
            if (kinds.containsKey(k)) {
                tags.add(obj("id", k, "name", kinds.get(k)));
            }
        }
        return obj("userid", u.id, "phone", u.phone, "mail", u.mail, "nickName", u.nickName,
                "avatarUrl", u.avatarUrl, "gender", u.gender, "feedYears", u.feedYears,
                "areaDesc", u.areaDesc, "district", u.district, "fishType", tags);
    }

    private JsonElement setUserInfo(User u, Req r) {
        if (r.get("nickName") != null) {
            if (r.get("nickName").trim().isEmpty()) {
                throw new Fail("US1002", "The nickname can't be empty");
            }
            u.nickName = r.get("nickName").trim();
        }
        if (r.get("gender") != null) {
            u.gender = r.get("gender");
        }
        if (r.get("feedYears") != null) {
            u.feedYears = r.get("feedYears");
        }
        if (r.get("district") != null) {
            u.district = r.get("district");
        }
        if (r.get("areaDesc") != null) {
            u.areaDesc = r.get("areaDesc");
        }
        if (r.get("fishType") != null) {
            List<Integer> ids = kindIds(r.get("fishType"));
            u.fishTypes.clear();
            u.fishTypes.addAll(ids);
        }
        return userInfo(u);
    }

    private JsonElement upload(User u, Req r, boolean avatar) {
        byte[] pic = r.files.get("pic");
        if (pic == null || pic.length == 0) {
            throw new Fail("CM1001", "Missing parameter: pic");
        }
        String type = r.fileTypes.get("pic") != null ? r.fileTypes.get("pic") : "image/png";
        String ext = type.contains("jpeg") || type.contains("jpg") ? ".jpg" : ".png";
        String url = server.publish("/files/" + (avatar ? "avatar/" : "pic/") + u.id + "-" + (++u.avatars) + ext, type, pic);
        if (avatar) {
            u.avatarUrl = url;
            return obj("avatar", url);
        }
        return obj("pic", url);
    }

    /** A feedback message gets its automatic answer at once; custFeedback hands the answers out. */
    private JsonElement addFeedback(User u, String content) {
        Feedback f = new Feedback();
        f.id = ++feedbackSeq;
        f.userId = u.id;
        f.content = content;
        f.time = now();
        f.answer = "Thank you for your message \"" + (content.length() > 40 ? content.substring(0, 40) + "..." : content)
                + "\". Our service team has received it and will look into it.";
        // stamped when it is made, in whole seconds as the API's times are: the next second, so that
        // it comes after its question, which the phone stamps in milliseconds
        f.answerTime = now() + 1;
        feedback.add(f);
        return obj("id", f.id);
    }

    /** Adds a system message (type "alert" or "recommend") for a user. */
    void message(int userId, String type, String title, String content) {
        Message m = new Message();
        m.id = ++messageSeq;
        m.userId = userId;
        m.type = type;
        m.title = title;
        m.content = content;
        m.picture = type.equals("alert") ? icons[0] : icons[1];
        m.url = "";
        m.time = now();
        messages.add(m);
    }

    // Newest first; page is 1-based (0 is taken as 1).
    private JsonElement getMessages(User u, Req r) {
        String type = r.need("type");
        int page = Math.max(1, intOr(r.get("page"), 1));
        int count = Math.min(100, Math.max(1, intOr(r.get("count"), 20)));
        List<Message> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (m.userId == u.id && m.type.equals(type)) {
                list.add(m);
            }
        }
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * count; i < list.size() && i < page * count; i++) {
            Message m = list.get(i);
            a.add(obj("id", m.id, "type", m.type, "title", m.title, "content", m.content,
                    "picture", m.picture, "url", m.url, "create_time", m.time));
        }
        return obj("messages", a, "page", page, "count", count, "total", list.size());
    }

    // ---- fish tanks ----

    private Tank tank(User u, Req r) {
        Tank t = tanks.get(intOr(r.need("fishTankId"), -1));
        if (t == null || t.userId != u.id) {
            throw new Fail("FI1003", "No such fish tank");
        }
        return t;
    }

    private void fillTank(Tank t, Req r) {
        String name = r.need("name");
        int length = intOr(r.need("length"), -1), width = intOr(r.need("width"), -1), height = intOr(r.need("heigth"), -1);
        if (length < 0 || width < 0 || height < 0) {
            throw new Fail("FI1004", "The tank size must be whole numbers");
        }
        List<Integer> ids = kindIds(r.get("fishKinds") == null ? "[]" : r.get("fishKinds"));
        t.name = name;
        t.length = length;
        t.width = width;
        t.height = height;
        try {
            t.openDate = r.get("openDate") == null ? 0 : Long.parseLong(r.get("openDate").trim());
        } catch (NumberFormatException e) {
            throw new Fail("CM1001", "Bad parameter: openDate");
        }
        t.kinds.clear();
        t.kinds.addAll(ids);
    }

    private JsonObject tankInfo(Tank t) {
        JsonArray k = new JsonArray();
        for (int id : t.kinds) {
            k.add(obj("id", id, "name", kinds.get(id)));
        }
        return obj("id", t.id, "name", t.name, "length", t.length, "width", t.width, "heigth", t.height,
                "openDate", String.valueOf(t.openDate), "fishKinds", k);
    }

    private List<Integer> kindIds(String json) {
        List<Integer> ids = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                int id = e.getAsInt();
                if (!kinds.containsKey(id)) {
                    throw new Fail("FI1002", "Unknown fish kind: " + id);
                }
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        } catch (RuntimeException e) {
            if (e instanceof Fail) {
                throw e;
            }
            throw new Fail("CM1001", "Bad list of fish kinds");
        }
        return ids;
    }

    // ---- for tests ----

    JsonObject dump(User u) {
        JsonObject o = userInfo(u);
        JsonArray t = new JsonArray();
        for (Tank x : tanks.values()) {
            if (x.userId == u.id) {
                t.add(tankInfo(x));
            }
        }
        o.add("tanks", t);
        JsonArray a = new JsonArray();
        for (ThirdAuth x : auths) {
            if (x.userId == u.id) {
                a.add(obj("provider", x.provider, "outUserId", x.outUserId));
            }
        }
        o.add("thirdAuths", a);
        JsonArray f = new JsonArray();
        for (Feedback x : feedback) {
            if (x.userId == u.id) {
                f.add(obj("id", x.id, "content", x.content, "answer", x.answer));
            }
        }
        o.add("feedback", f);
        JsonArray m = new JsonArray();
        for (Message x : messages) {
            if (x.userId == u.id) {
                m.add(obj("id", x.id, "type", x.type, "title", x.title, "content", x.content));
            }
        }
        o.add("messages", m);
        int n = 0;
        for (int id : sessions.values()) {
            n += id == u.id ? 1 : 0;
        }
        o.addProperty("sessions", n);
        o.addProperty("pushToken", u.deviceToken);
        return o;
    }

    // ---- helpers ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static int intOr(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
