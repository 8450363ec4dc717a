// Stand-in for the app's backend, which can't be had here: the state (users, sessions, SMS codes, campaign
// progress, balances, messages) held in memory, and the work of every App0xx call the app makes.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torsarix.spreaditapp.util.AESUtil;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Backend {
    static final List<String> PENDING = Arrays.asList("inSelectionProgress", "onWaitingList", "invited");
    static final List<String> ONGOING = Arrays.asList("collectProductsOrJoinEvent", "submitPhotosOrVideos", "photoDeclined",
            "submitURL", "urlDeclined", "reSubmitPhotosOrVideos", "reSubmitURL", "photosOrVideoUnderReview", "toBeConfirmed");
    static final List<String> HISTORY = Arrays.asList("declined", "completed", "dropout", "quit", "discontinued");
    static final List<String> SERVER_ONLY = Arrays.asList("startState", "rewardAmount", "quota", "survey", "qualityScore", "photos", "caption");
    static final String[] PLATFORMS = {"Facebook", "Instagram", "Facebook Page"};
    static final String CALLBACK = "http://apps.callbackapps/?actionName=";

    static final class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Call {
        final String code, token, deviceId;
        final Map<String, String> params;
        final Map<String, byte[]> files;
        String newToken;
        Call(String code, Map<String, String> params, Map<String, byte[]> files, String token, String deviceId) {
            this.code = code;
            this.params = params;
            this.files = files;
            this.token = token;
            this.deviceId = String.valueOf(deviceId);
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }
    }

    static final class User {
        String id, phone, areaCode, password, promoter, inviteCode, homeUrl, paypalEmail, baseRate, deviceToken, optout = "N";
        boolean old;
        double balance, earned, withdrawn;
        int dropouts;
        final JSONObject info = new JSONObject();
        final JSONObject[] social = new JSONObject[3];
        JSONObject bank;
        final List<JSONObject> records = new ArrayList<>(), messages = new ArrayList<>();
        final Map<String, JSONObject> tasks = new HashMap<>();
        final List<Integer> scores = new ArrayList<>();
    }

    final JSONObject seed;
    final Map<String, JSONObject> campaigns = new LinkedHashMap<>();
    final Map<String, Integer> quota = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>(), tokens = new HashMap<>();
    final Set<String> staleTokens = new HashSet<>(), usedQr = new HashSet<>();
    final Map<String, JSONObject> sms = new HashMap<>();
    final Map<String, Long> verified = new HashMap<>();
    final Map<String, String> resetPhones = new HashMap<>(), picCodes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    final Key privateKey;
    String base = "";
    int seq;

    Backend(JSONObject seed, String pem) {
        this.seed = seed;
        for (Object o : seed.getJSONArray("campaigns")) {
            JSONObject c = merge(seed.getJSONObject("campaignDefaults"), (JSONObject) o);
            campaigns.put(c.getString("campaignId"), c);
            quota.put(c.getString("campaignId"), c.getIntValue("quota"));
        }
        try {
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                    Base64.getMimeDecoder().decode(pem.replaceAll("(?m)^[-#].*$", ""))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String latestSmsCode(String phone) {
        JSONObject last = null;
        for (Map.Entry<String, JSONObject> e : sms.entrySet()) {
            if (e.getKey().startsWith(phone + "|") && (last == null || e.getValue().getLongValue("time") >= last.getLongValue("time"))) last = e.getValue();
        }
        return last == null ? null : last.getString("code");
    }

    Object call(Call c) {
        switch (c.code) {
            case "App001": return version(c.p("version"));
            case "App002": {
                JSONObject l = seed.getJSONObject("launch");
                return o("imgId", l.get("imgId"), "startPageImageUrl", url(l.getString("image")), "countDown", l.get("countDown"), "describe", l.get("describe"));
            }
            case "App003": return login(c);
            case "App004": return sendSms(c);
            case "App005": return checkSms(c);
            case "App006": { String code = digits(4); picCodes.put(c.deviceId, code); return o("picVerifyCode", code); }
            case "App008": return changePassword(c);
            case "App009": return register(c);
            case "App010": return account(me(c), c);
            case "App011": return campaignList(me(c), c);
            case "App012": return detail(me(c), campaign(c));
            case "App013": return campaign(c).getJSONArray("survey");
            case "App015": return submitQr(me(c), c);
            case "App017": return join(me(c), c);
            case "App018": return dropout(me(c), c);
            case "App019": return upload(me(c), c);
            case "App020": return submitUrls(me(c), c);
            case "App021": return page(me(c).records, c.p("pageNum"), 10, "contentList", "1", "0");
            case "App022": {
                User u = me(c);
                bind(u, "2".equals(c.p("type")) ? 2 : "0".equals(c.p("type")) ? 1 : 0, c.p("accountName"), null);
                return bindList(u, c);
            }
            case "App023": return messages(me(c), c);
            case "App024": return readMessage(me(c), c.p("msgId"));
            case "App026": return cashout(me(c), c, false);
            case "App027": return share(me(c));
            case "App028": { if (c.token != null) tokens.remove(c.token); return "success"; }
            case "App029": return bindList(me(c), c);
            case "App034": {
                User u = me(c);
                return o("info", userBean(u), "role", u.info.get("role"), "style", u.info.get("style"), "interest", u.info.get("interest"));
            }
            case "App035": return unbind(me(c), c.p("type"));
            case "App036": return seed.getJSONArray("tips");
            case "App037": {
                User u = session(c.p("accessToken").isEmpty() ? c.token : c.p("accessToken"));
                c.newToken = c.p("accessToken").isEmpty() ? c.token : c.p("accessToken");
                return userBean(u);
            }
            case "App040": {
                User u = me(c);
                return o("hobuyUrl", url(acc().getString("hobuyUrl")), "param", u.id, "appType", "android", "uniqueCode", "HB" + u.inviteCode);
            }
            case "App041": return faq(c.p("type"));
            case "App042": {
                if (!me(c).password.equals(rsa(c.p("password")))) throw new Fail("60001", "Wrong password");
                return "success";
            }
            case "App043": return invitation(me(c), c);
            case "App045": return o("displayNavBar", seed.getJSONArray("navBar"));
            case "App047": {
                JSONObject h = seed.getJSONObject("howItWorks");
                return h.containsKey(c.p("type")) ? h.get(c.p("type")) : h.get("default");
            }
            case "App048": return cashout(me(c), c, true);
            case "App049": return seed.getJSONArray("bankList");
            case "App050": return bankInfo(me(c), c);
            case "App051": return stories(me(c), c);
            case "App052": return bindHomeUrl(me(c), c.p("url"));
            case "App053": { me(c).old = true; return "success"; }
            case "App054": return baseRate(me(c), c.p("baseRate"));
            case "App055": return optOut(me(c), c);
            default: throw new UnsupportedOperationException(c.code);
        }
    }

    // ---- accounts and sessions

    private JSONObject version(String mine) {
        JSONObject v = seed.getJSONObject("version");
        String force = compare(mine, v.getString("min")) < 0 ? "0" : compare(mine, v.getString("latest")) < 0 ? "1" : "2";
        return o("isForceUpdate", force, "updateLog", v.get("updateLog"), "updateTime", v.get("updateTime"));
    }

    private User me(Call c) {
        return session(c.token);
    }
    private User session(String token) {
        if (token != null && staleTokens.contains(token)) throw new Fail("61002", "Your account has logged in on another device");
        User u = token == null ? null : tokens.get(token);
        if (u == null) throw new Fail("61001", "Please log in");
        return u;
    }

    private void newSession(User u, Call c) {
        for (Map.Entry<String, User> e : new ArrayList<>(tokens.entrySet())) {
            if (e.getValue() == u) {
                tokens.remove(e.getKey());
                staleTokens.add(e.getKey());
            }
        }
        c.newToken = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(c.newToken, u);
    }

    private JSONObject login(Call c) {
        String pic = picCodes.get(c.deviceId), given = c.p("picVerifyCode");
        if (pic != null && !pic.equalsIgnoreCase(given)) throw new Fail("60002", "Wrong verification code");
        User u = users.get(c.p("userName"));
        if (u == null || !u.password.equals(rsa(c.p("userPwd")))) throw new Fail("60001", "Wrong phone number or password");
        picCodes.remove(c.deviceId);
        u.deviceToken = c.p("deviceToken");
        newSession(u, c);
        return userBean(u);
    }

    private static String kind(String useType) {
        return "2".equals(useType) || "4".equals(useType) || "6".equals(useType) ? useType : "register";
    }

    private JSONObject sendSms(Call c) {
        String phone = c.p("phoneNum"), kind = kind(c.p("useType"));
        if (!phone.matches("\\d{6,15}")) throw new Fail("60004", "Invalid phone number");
        boolean exists = users.containsKey(phone);
        if (!exists && (kind.equals("2") || kind.equals("4"))) throw new Fail("60033", "Account does not exist");
        if (exists && (kind.equals("register") || kind.equals("6"))) throw new Fail("60032", "Phone number already registered");
        int interval = seed.getJSONObject("sms").getIntValue("interval");
        JSONObject last = sms.get(phone + "|" + kind);
        if (last != null && System.currentTimeMillis() - last.getLongValue("time") < interval * 1000L) {
            throw new Fail("60025", "SMS requested too often");
        }
        sms.put(phone + "|" + kind, o("code", digits(6), "time", System.currentTimeMillis()));
        return o("interval", interval);
    }

    private String checkSms(Call c) {
        String phone = c.p("phoneNum"), kind = kind(c.p("useType"));
        User u = kind.equals("4") || kind.equals("6") ? tokens.get(String.valueOf(c.token)) : null;
        if (u == null && (kind.equals("4") || kind.equals("6"))) throw new Fail("60056", "Access failure");
        JSONObject s = sms.get(phone + "|" + kind);
        if (s == null) throw new Fail("60034", "Please get an SMS code first");
        if (System.currentTimeMillis() - s.getLongValue("time") > seed.getJSONObject("sms").getLongValue("validSeconds") * 1000) {
            throw new Fail("60028", "SMS code expired");
        }
        if (!s.getString("code").equals(c.p("verifyCode"))) throw new Fail("60002", "Wrong SMS code");
        if (!c.p("promoter").isEmpty() && byInviteCode(c.p("promoter")) == null) throw new Fail("60003", "Unknown referral code");
        sms.remove(phone + "|" + kind);
        if (kind.equals("register")) verified.put(phone, System.currentTimeMillis());
        if (kind.equals("2")) resetPhones.put(c.deviceId, phone);
        if (kind.equals("6")) {
            users.remove(u.phone);
            u.phone = phone;
            users.put(phone, u);
            tokens.values().removeIf(x -> x == u);
        }
        return "success";
    }

    private String changePassword(Call c) {
        User u;
        if ("0".equals(c.p("useType"))) {
            u = users.get(resetPhones.remove(c.deviceId));
            if (u == null) throw new Fail("60009", "Please verify your phone by SMS first");
        } else {
            u = me(c);
            if (!u.password.equals(rsa(c.p("passwordOld")))) throw new Fail("60035", "Wrong current password");
        }
        String pwd = rsa(c.p("password"));
        if (pwd == null || pwd.isEmpty()) throw new Fail("60035", "Invalid password");
        u.password = pwd;
        return "success";
    }

    private String register(Call c) {
        if (!"0".equals(c.p("useType"))) {
            User u = me(c);
            if ("1".equals(c.p("useType"))) checkProfile(c);
            for (Map.Entry<String, String> e : c.params.entrySet()) {
                if (e.getValue() == null || e.getKey().equals("useType")) continue;
                String v = e.getValue();
                u.info.put(e.getKey(), v.startsWith("[") ? JSON.parseArray(v)
                        : e.getKey().matches("style|interest") ? JSON.toJSON(v.split(",")) : v);
            }
            if ("1".equals(c.p("useType"))) u.info.put("filled", "Y");
            return "success";
        }
        String phone = c.p("phoneNum");
        Long at = verified.get(phone);
        if (at == null || System.currentTimeMillis() - at > seed.getJSONObject("sms").getLongValue("registerSeconds") * 1000) {
            throw new Fail("60055", "Registration timed out, please verify your phone again");
        }
        if (users.containsKey(phone)) throw new Fail("60032", "Phone number already registered");
        String pwd = rsa(c.p("password"));
        if (pwd == null || pwd.isEmpty()) throw new Fail("60035", "Invalid password");
        verified.remove(phone);
        User u = new User();
        u.id = "U" + (++seq);
        u.phone = phone;
        u.areaCode = c.p("areaCode");
        u.password = pwd;
        u.promoter = c.p("promoter");
        u.info.put("country", c.p("country"));
        do {
            u.inviteCode = Long.toString(random.nextInt(Integer.MAX_VALUE), 36).toUpperCase(Locale.ROOT);
        } while (byInviteCode(u.inviteCode) != null);
        u.baseRate = acc().getString("baseRate");
        users.put(phone, u);
        for (Object m : seed.getJSONArray("messages")) {
            JSONObject s = (JSONObject) m;
            message(u, s.getIntValue("msgType"), s.getString("msgTitle"), s.getString("msgText"), null);
        }
        User inviter = byInviteCode(u.promoter);
        if (inviter != null) {
            double reward = acc().getDoubleValue("inviteReward");
            credit(inviter, reward, 2, "Referral reward", "Invited " + phone);
            message(inviter, 2, "Referral reward", "A friend joined with your code: +" + money(reward), null);
        }
        return "success";
    }

    private void checkProfile(Call c) {
        if (c.p("userName").isEmpty()) throw new Fail("60008", "Please enter your name");
        if (!c.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("60014", "Invalid email");
        if (!c.p("whatsApp").isEmpty() && !c.p("whatsApp").matches("\\+?\\d{6,15}")) throw new Fail("60015", "Invalid WhatsApp number");
        if (!c.p("lineId").isEmpty() && !c.p("lineId").matches("[\\w.\\-@]{1,40}")) throw new Fail("60057", "Invalid LINE ID");
    }

    private User byInviteCode(String code) {
        for (User u : users.values()) if (u.inviteCode.equalsIgnoreCase(code)) return u;
        return null;
    }

    private JSONObject userBean(User u) {
        JSONObject b = new JSONObject(new LinkedHashMap<>(u.info));
        b.remove("filled");
        b.put("userName", u.info.getString("userName") == null ? "" : u.info.getString("userName"));
        b.put("phone", u.phone);
        b.put("areaCode", u.areaCode);
        b.put("promoter", u.promoter);
        b.put("userTier", tier(u));
        return b;
    }

    private String tier(User u) {
        int bound = 0, followers = 0;
        for (JSONObject s : u.social) {
            if (s == null) continue;
            bound++;
            followers += s.getIntValue("followersNum");
        }
        return bound == 0 ? "SPREADIAN_BASIC" : followers >= acc().getIntValue("plusFollowers") ? "SPREADIAN_PLUS" : "SPREADIAN";
    }

    private boolean boundFbOrIg(User u) {
        return u.social[0] != null || u.social[1] != null;
    }

    private JSONObject account(User u, Call c) {
        JSONObject a = acc();
        double quality = 0;
        for (int s : u.scores) quality += s;
        JSONObject bank = null;
        if (u.bank != null) {
            String no = u.bank.getString("bankNo");
            bank = o("bankInfoId", u.bank.get("bankInfoId"), "userName", u.bank.get("userName"), "bankName", u.bank.get("bankName"),
                    "bankNo", "*".repeat(Math.max(0, no.length() - 6)) + no.substring(Math.max(0, no.length() - 6)));
        }
        return o("userName", userBean(u).get("userName"), "userTier", tier(u), "userImg", url("/files/avatar_" + u.id + ".png"),
                "balance", money(u.balance), "totalEarned", money(u.earned), "totalWithdrawal", money(u.withdrawn),
                "cashoutMin", a.get("cashoutMin"), "factorage", a.get("factorage"), "withdrawalType", a.get("withdrawalType"),
                "paypalEmail", u.paypalEmail, "paypalLoginUrl", url("/si_app/paypal?token=" + c.token),
                "baseRate", u.baseRate, "baseRateFac", a.get("baseRateFac"), "baseRateIns", a.get("baseRateIns"),
                "averageQuality", u.scores.isEmpty() ? "" : String.valueOf(quality / u.scores.size()),
                "credibility", String.valueOf(Math.max(1, 10 - u.dropouts)),
                "isBindSocialMedia", boundFbOrIg(u) ? "Y" : "N", "isFillPersonalInfo", "Y".equals(u.info.get("filled")) ? "Y" : "N",
                "showHobuy", a.get("showHobuy"), "spraditFbName", a.get("spraditFbName"), "spraditIgName", a.get("spraditIgName"),
                "contactNumber", a.get("contactNumber"), "lineId", a.get("lineId"), "userBankInfo", bank);
    }

    private JSONObject share(User u) {
        JSONArray invited = new JSONArray();
        for (User f : users.values()) {
            if (!u.inviteCode.equalsIgnoreCase(f.promoter)) continue;
            invited.add(o("seedId", f.id, "name", userBean(f).get("userName"), "avatar", url("/files/avatar_" + f.id + ".png"),
                    "facebookName", f.social[0] == null ? "" : f.social[0].get("bindName"),
                    "instagramName", f.social[1] == null ? "" : f.social[1].get("bindName")));
        }
        return o("inviteCode", u.inviteCode, "inviteUrl", url("/invite/" + u.inviteCode), "inviteReward", acc().get("inviteReward"),
                "numberOfInvitations", String.valueOf(invited.size()), "invitations", invited);
    }

    private String baseRate(User u, String rate) {
        if (!rate.matches("\\d+(\\.\\d{1,2})?")) throw new Fail("60060", "Please enter a valid amount");
        if (!"SPREADIAN_PLUS".equals(tier(u))) throw new Fail("10017", "Only Spreadian Plus creators can set a base rate");
        double r = Double.parseDouble(rate);
        if (r < acc().getDoubleValue("baseRateMin") || r > acc().getDoubleValue("baseRateMax")) {
            throw new Fail("60061", "The base rate must be between " + acc().get("baseRateMin") + " and " + acc().get("baseRateMax"));
        }
        u.baseRate = money(r);
        return "success";
    }

    private String optOut(User u, Call c) {
        if ("update".equals(c.p("type"))) {
            if (!c.p("optout").matches("[YN]")) throw new Fail("60063", "Invalid opt-out value");
            u.optout = c.p("optout");
        }
        return u.optout;
    }

    // ---- social accounts

    private void bind(User u, int platform, String name, String followers) {
        JSONObject p = seed.getJSONObject("bindProfile");
        u.social[platform] = o("bindName", name.isEmpty() ? PLATFORMS[platform] + " user " + u.phone : name,
                "followersNum", followers == null || !followers.matches("\\d+") ? p.get("followers") : followers,
                "likesNum", p.get("avgLikes"), "category", p.get("category"), "bindId", u.id + "-" + platform,
                "headerImg", url("/files/avatar_" + u.id + "_" + platform + ".png"));
    }

    private JSONArray bindList(User u, Call c) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < 3; i++) {
            JSONObject item = u.social[i] == null ? new JSONObject() : (JSONObject) u.social[i].clone();
            item.put("type", String.valueOf(i));
            item.put("bindUrl", url("/si_app/bind?type=" + i + "&token=" + c.token));
            item.put("condition", seed.getJSONArray("bindConditions").get(i));
            list.add(item);
        }
        return list;
    }

    private String unbind(User u, String type) {
        int platform = "2".equals(type) ? 2 : "0".equals(type) ? 1 : 0;
        if (u.social[platform] == null) throw new Fail("60042", PLATFORMS[platform] + " is not linked");
        for (JSONObject camp : campaigns.values()) {
            if (ONGOING.contains(state(u, camp))) throw new Fail("60049", "You can't unlink during an active campaign");
        }
        if (platform < 2 && u.social[1 - platform] == null) throw new Fail("60036", "Link another account before unlinking this one");
        u.social[platform] = null;
        return "success";
    }

    private JSONObject bindHomeUrl(User u, String link) {
        if (!link.matches("https?://(www\\.|m\\.)?facebook\\.com/\\S+")) throw new Fail("61009", "Please enter your Facebook profile link");
        u.homeUrl = link;
        return o("result", "success", "platform", "Facebook", "url", link, "tier", tier(u),
                "name", u.social[0] == null ? "" : u.social[0].get("bindName"));
    }

    /** The social-bind web page: links the account and sends the WebView to the app's callback URL. */
    String bindPage(Map<String, String> q) {
        User u = tokens.get(q.get("token"));
        if (u == null) return CALLBACK + "login";
        int platform = "1".equals(q.get("type")) ? 1 : "2".equals(q.get("type")) ? 2 : 0;
        bind(u, platform, q.getOrDefault("name", ""), q.get("followers"));
        JSONObject s = u.social[platform];
        return CALLBACK + "bindSocial&param=" + enc(o("result", "success", "platform", PLATFORMS[platform], "tier", tier(u),
                "picture", s.get("headerImg"), "name", s.get("bindName"), "followers", s.get("followersNum"),
                "avgLikes", s.get("likesNum"), "category", s.get("category"), "type", String.valueOf(platform)).toJSONString());
    }

    /** The PayPal login page: asks for the email, then reports it verified to the app's callback URL. */
    String paypalPage(Map<String, String> q) {
        User u = tokens.get(q.get("token"));
        String email = q.getOrDefault("email", "").trim();
        if (u != null && email.isEmpty()) {
            return "<html><body><h3>PayPal (stand-in)</h3><form method='get'><input type='hidden' name='token' value='"
                    + q.get("token") + "'><input name='email' type='email'><button>Log in</button></form></body></html>";
        }
        boolean ok = u != null && email.contains("@");
        if (ok) u.paypalEmail = email;
        return CALLBACK + "paypal&param=" + enc(o("verified", ok, "email", email).toJSONString());
    }

    String page(String path) {
        String[] parts = path.replaceFirst("^/si_app/oauth/html/", "").replaceAll("^/", "").split("/");
        JSONObject c = parts.length > 1 ? campaigns.get(parts[1]) : null;
        String text = c != null ? c.getString("termsConditions") : seed.getJSONObject("pages").getString(parts[0]);
        return "<html><body><h3>" + parts[0] + "</h3><p>" + (text == null ? "" : text)
                + "</p><a href='" + CALLBACK + "gotIt'>Got it</a></body></html>";
    }

    private JSONObject stories(User u, Call c) {
        campaign(c);
        if (u.social[1] == null) throw new Fail("60052", "Please link your Instagram account again");
        return o("igBusinessOk", "Y", "stories", absolute(JSON.parseArray(seed.getString("stories"))));
    }

    // ---- campaigns

    private JSONObject campaign(Call c) {
        JSONObject camp = campaigns.get(c.p("campaignId"));
        if (camp == null) throw new Fail("60040", "Campaign not found");
        return camp;
    }

    private JSONObject task(User u, JSONObject camp) {
        // A campaign seeded past the upload step starts with its seeded photos and caption.
        return u.tasks.computeIfAbsent(camp.getString("campaignId"), k -> camp.containsKey("photos")
                ? o("state", camp.getString("startState"), "photos", absolute(camp.get("photos")), "caption", camp.get("caption"))
                : o("state", camp.getString("startState")));
    }

    private static boolean ended(JSONObject camp) {
        String validity = camp.getJSONObject("campaignRef").getString("validity");
        return validity.substring(validity.indexOf('-') + 1).compareTo(new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date())) < 0;
    }

    private String state(User u, JSONObject camp) {
        String s = task(u, camp).getString("state");
        return ("applyNow".equals(s) || "invited".equals(s)) && ended(camp) ? "expired" : s;
    }

    private JSONObject detail(User u, JSONObject camp) {
        JSONObject d = absolute(merge(camp, new JSONObject()));
        for (String k : SERVER_ONLY) d.remove(k);
        JSONObject t = task(u, camp);
        String st = state(u, camp), missing = missingPlatform(u, camp);
        String id = camp.getString("campaignId");
        d.getJSONObject("taskStatus").put("appStatus", st);
        d.getJSONObject("campaignRef").put("quotaLeft", String.valueOf(quota.get(id)));
        String survey = camp.containsKey("survey") ? "1" : "0";
        JSONObject join = new JSONObject();
        if ("applyNow".equals(st) && missing != null) {
            join = o("joinStatus", "1", "unlinkStatus", missing, "joinTips", "Please link your "
                    + PLATFORMS[Integer.parseInt(missing) - 1] + " account to join", "surveyStatus", survey);
        } else if ("applyNow".equals(st) && quota.get(id) <= 0) {
            join = o("joinStatus", "2", "joinTips", "All places have been taken", "surveyStatus", survey);
        } else if ("applyNow".equals(st) || "invited".equals(st)) {
            join = o("joinStatus", "applyNow".equals(st) ? "0" : "3", "surveyStatus", survey);
        }
        d.put("joinContent", join);
        d.put("isOldAccount", u.old ? "Y" : "N");
        d.put("isBindSocialMedia", boundFbOrIg(u) ? "Y" : "N");
        d.put("isFillPersonalInfo", "Y".equals(u.info.get("filled")) ? "Y" : "N");
        d.put("isProductCollected", t.getBooleanValue("collected") ? "Y" : "N");
        d.put("hasSubmitURL", "completed".equals(st) ? 1 : 0);
        d.put("photoCapInfo", o("photoArr", t.containsKey("photos") ? t.get("photos") : new JSONArray(), "photoComments", t.getString("caption")));
        if (t.containsKey("results")) d.put("postResultsInfo", t.get("results"));
        JSONArray shares = new JSONArray();
        int social = camp.getJSONObject("campaignRef").getIntValue("socialType");
        int[][] kinds = {{1, 0, 1}, {2, 1, 2}, {4, 2, 4}};
        for (int[] k : kinds) {
            if ((social & k[0]) == 0) continue;
            String name = u.social[k[1]] == null ? "" : u.social[k[1]].getString("bindName");
            shares.add(o("shareType", String.valueOf(k[1] == 1 && "Y".equals(camp.getString("isIgStoryCampaign")) ? 3 : k[2]), "socialName", name));
        }
        d.put("socialShareInfo", shares);
        return d;
    }

    /** "1"/"2"/"3" (Facebook/Instagram/page) for the first platform the campaign needs that the user hasn't linked. */
    private static String missingPlatform(User u, JSONObject camp) {
        int social = camp.getJSONObject("campaignRef").getIntValue("socialType");
        for (int i = 0; i < 3; i++) if ((social & (1 << i)) != 0 && u.social[i] == null) return String.valueOf(i + 1);
        return null;
    }

    private JSONObject campaignList(User u, Call c) {
        String type = c.p("taskType"), show = c.p("showCampaignType");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject camp : campaigns.values()) {
            String st = state(u, camp);
            boolean in;
            if ("1".equals(type)) in = ONGOING.contains(st);
            else if ("2".equals(type)) in = PENDING.contains(st);
            else if ("3".equals(type)) in = HISTORY.contains(st);
            else in = !HISTORY.contains(st) && (show.isEmpty() || "all".equals(show)
                    || show.equals(camp.getString("campaignType")) || show.equals(camp.getString("profileType")));
            if (!in) continue;
            if ("0".equals(type) && (ONGOING.contains(st) || PENDING.contains(st) && !"invited".equals(st))) st = "applied";
            JSONObject ref = camp.getJSONObject("campaignRef");
            JSONArray shops = camp.getJSONArray("restaurantInfos");
            JSONObject item = o("campaignId", camp.get("campaignId"), "appStatus", st, "status", st,
                    "profileType", camp.get("profileType"), "campaignType", camp.get("campaignType"),
                    "minimumSpending", camp.get("minimumSpending"), "hasMinimumSpending", camp.get("hasMinimumSpending"),
                    "restaurantLocation", shops.isEmpty() ? "" : shops.getJSONObject(0).get("restaurantLocation"));
            for (String k : Arrays.asList("title", "brand", "campaignImg", "validity", "reward", "socialType", "fileType")) item.put(k, ref.get(k));
            list.add(absolute(item));
        }
        JSONObject page = page(list, c.p("pageNum"), 10, "campaignList", "1", "0");
        if (page != null) page.put("isOldAccount", u.old ? "Y" : "N");
        return page;
    }

    private JSONObject page(List<JSONObject> all, String pageNum, int size, String key, Object more, Object last) {
        int from = (pageNum.matches("\\d+") ? Integer.parseInt(pageNum) : 0) * size;
        if (from >= all.size()) return null;
        int to = Math.min(all.size(), from + size);
        return o(key, new JSONArray(new ArrayList<>(all.subList(from, to))), "hasNext", to < all.size() ? more : last);
    }

    private JSONObject require(User u, Call c, List<String> states) {
        JSONObject camp = campaign(c);
        if (!states.contains(state(u, camp))) {
            if (ended(camp)) throw new Fail("60050", "The campaign is over");
            throw new Fail("60042", "This step is not open for the campaign now");
        }
        return camp;
    }

    /** Selection is decided at once: a free place starts the work, otherwise the waiting list. */
    private void accept(User u, JSONObject camp, String how) {
        String id = camp.getString("campaignId");
        JSONObject t = task(u, camp);
        if (quota.get(id) > 0) {
            quota.put(id, quota.get(id) - 1);
            t.put("state", "Y".equals(camp.getString("isProductNeeded")) ? "collectProductsOrJoinEvent" : "submitPhotosOrVideos");
            t.put("placed", true);
            message(u, 1, camp.getJSONObject("campaignRef").getString("title"), how + " You have been selected.", id);
        } else {
            t.put("state", "onWaitingList");
            message(u, 1, camp.getJSONObject("campaignRef").getString("title"), how + " You are on the waiting list.", id);
        }
    }

    private void leave(User u, JSONObject camp, String state, String reason) {
        JSONObject t = task(u, camp);
        if (t.getBooleanValue("placed")) quota.merge(camp.getString("campaignId"), 1, Integer::sum);
        t.put("placed", false);
        t.put("state", state);
        t.put("reason", reason);
        message(u, 1, camp.getJSONObject("campaignRef").getString("title"), "You left the campaign.", camp.getString("campaignId"));
    }

    private String join(User u, Call c) {
        JSONObject camp = campaign(c);
        if ("expired".equals(state(u, camp))) throw new Fail("60046", "Applications for this campaign are closed");
        require(u, c, Arrays.asList("applyNow"));
        if (missingPlatform(u, camp) != null) throw new Fail("60052", "Please link the account this campaign needs");
        checkAnswers(camp, c.p("answers"), true);
        accept(u, camp, "Thanks for applying.");
        return "success";
    }

    private void checkAnswers(JSONObject camp, String answers, boolean required) {
        JSONArray survey = camp.getJSONArray("survey");
        if (survey == null || answers.isEmpty() && !required) return;
        Map<String, JSONArray> given = new HashMap<>();
        try {
            for (Object o : JSON.parseArray(answers.isEmpty() ? "[]" : answers)) {
                given.put(((JSONObject) o).getString("questionId"), ((JSONObject) o).getJSONArray("answerId"));
            }
        } catch (RuntimeException e) {
            throw new Fail("60017", "Please answer the survey");
        }
        for (Object o : survey) {
            JSONObject q = (JSONObject) o;
            JSONArray ids = given.get(q.getString("questionId"));
            boolean ok = ids != null && !ids.isEmpty() && (!"0".equals(q.getString("optType")) || ids.size() == 1);
            if (ok && !"2".equals(q.getString("optType"))) {
                for (Object id : ids) ok &= JSON.toJSONString(q.get("answers")).contains("\"answerId\":\"" + id + "\"");
            }
            if (!ok) throw new Fail("60017", "Please answer: " + q.getString("question"));
        }
    }

    private String invitation(User u, Call c) {
        JSONObject camp = require(u, c, Arrays.asList("invited"));
        if ("Y".equals(c.p("processing"))) {
            checkAnswers(camp, c.p("answers"), false);
            accept(u, camp, "Thanks for accepting the invitation.");
        } else {
            leave(u, camp, "quit", c.p("dropoutReason"));
        }
        return "success";
    }

    private String dropout(User u, Call c) {
        List<String> active = new ArrayList<>(ONGOING);
        active.addAll(Arrays.asList("inSelectionProgress", "onWaitingList"));
        JSONObject camp = require(u, c, active);
        leave(u, camp, "dropout", c.p("dropoutReason"));
        u.dropouts++;
        return "success";
    }

    private String submitQr(User u, Call c) {
        JSONObject camp = require(u, c, Arrays.asList("collectProductsOrJoinEvent"));
        String qr = c.p("QRcodeInfo");
        if (!qr.matches("^([A-Z]{2})*\\d{21}$")) throw new Fail("60005", "Invalid QR code, please try again");
        if (!usedQr.add(qr)) throw new Fail("60037", "This QR code has already been used");
        JSONObject t = task(u, camp);
        t.put("collected", true);
        t.put("state", "submitPhotosOrVideos");
        return "success";
    }

    /** Uploaded photos are kept and served back; the stand-in reviewer approves them at once. */
    private String upload(User u, Call c) {
        JSONObject camp = require(u, c, Arrays.asList("submitPhotosOrVideos", "photoDeclined", "reSubmitPhotosOrVideos"));
        if (c.files.isEmpty() || c.files.size() < camp.getIntValue("photosMin")) throw new Fail("60010", "Upload failed: not enough files");
        String caption = c.p("caption");
        for (Object tag : camp.getJSONObject("hashtagsObj").getJSONArray("hashtagsValue")) {
            if (!caption.contains(tag.toString())) throw new Fail("60018", "The caption must contain " + tag);
        }
        JSONArray photos = new JSONArray();
        for (Map.Entry<String, byte[]> f : c.files.entrySet()) {
            String name = "up/F" + (++seq) + f.getKey().replaceAll(".*?(\\.\\w+)?$", "$1");
            files.put(name, f.getValue());
            photos.add(o("photoUrl", url("/files/" + name), "photoStatus", "2"));
        }
        JSONObject t = task(u, camp);
        t.put("photos", photos);
        t.put("caption", caption);
        t.put("state", "submitURL");
        message(u, 1, camp.getJSONObject("campaignRef").getString("title"), "Your photos were approved. Please post and submit the URL.", camp.getString("campaignId"));
        return "success";
    }

    private String submitUrls(User u, Call c) {
        JSONObject camp = require(u, c, Arrays.asList("submitURL", "urlDeclined", "reSubmitURL"));
        JSONArray urls;
        try {
            urls = JSON.parseArray(c.p("campaignUrl"));
        } catch (RuntimeException e) {
            urls = null;
        }
        if (urls == null || urls.isEmpty()) throw new Fail("60006", "Please submit your post URL");
        JSONArray results = new JSONArray();
        for (Object o : urls) {
            JSONObject p = (JSONObject) o;
            if (!String.valueOf(p.get("url")).matches("https?://\\S+")) throw new Fail("60006", "Invalid URL: " + p.get("url"));
            int platform = p.getIntValue("plateform");
            results.add(o("shareType", String.valueOf(platform == 3 ? 4 : platform + 1), "shareNum",
                    o("postNum", "1", "likeNum", "0", "commentNum", "0", "impressionsNum", "0", "repliesNum", "0")));
        }
        JSONObject t = task(u, camp);
        t.put("urls", urls);
        t.put("results", results);
        t.put("state", "completed");
        u.scores.add(camp.getIntValue("qualityScore"));
        double reward = camp.getDoubleValue("rewardAmount");
        String title = camp.getJSONObject("campaignRef").getString("title");
        credit(u, reward, 1, title, "Campaign reward");
        message(u, 1, title, "Campaign completed: +" + money(reward) + " added to your balance.", camp.getString("campaignId"));
        return "success";
    }

    // ---- balance, cash out, bank

    private void credit(User u, double amount, int type, String title, String content) {
        u.balance += amount;
        u.earned += amount;
        u.records.add(0, o("transactionTitle", title, "transactionContent", content, "money", money(amount), "factorage", "0",
                "time", now(), "transactionInOrOut", 1, "transactionStatus", "0", "transactionType", type));
    }

    private String cashout(User u, Call c, boolean toBank) {
        if (!u.password.equals(rsa(c.p("userPwd")))) throw new Fail("60035", "Wrong password");
        double amount;
        try {
            amount = Double.parseDouble(c.p("money"));
        } catch (NumberFormatException e) {
            throw new Fail("60054", "Please enter an amount");
        }
        double fee = acc().getDoubleValue("factorage");
        if (amount < acc().getDoubleValue("cashoutMin")) throw new Fail("60054", "The minimum cash out is " + acc().get("cashoutMin"));
        if (amount > u.balance) throw new Fail("60044", "Not enough balance");
        String account;
        if (toBank) {
            if (u.bank == null || !u.bank.getString("bankInfoId").equals(c.p("bankInfoId"))) {
                String no = rsa(c.p("bankNo"));
                if (no == null || !no.matches("\\d{9,}")) throw new Fail("61005", "The bank account number is too short");
                if (c.p("userName").isEmpty() || c.p("bankName").isEmpty()) throw new Fail("60042", "Please fill in the bank account");
                u.bank = o("bankInfoId", "B" + (++seq), "userName", c.p("userName"), "bankName", c.p("bankName"), "bankNo", no);
            }
            account = u.bank.getString("bankName") + " " + u.bank.getString("bankNo").replaceAll(".(?=.{4})", "*");
        } else {
            if (!c.p("email").contains("@")) throw new Fail("60042", "Please verify your PayPal account");
            u.paypalEmail = account = c.p("email");
        }
        u.balance -= amount;
        u.withdrawn += amount;
        u.records.add(0, o("transactionTitle", "Cash out", "transactionAccount", account, "transactionContent", "Cash out to " + account,
                "money", money(amount), "factorage", money(fee), "time", now(), "transactionInOrOut", 0, "transactionStatus", "1", "transactionType", 0));
        message(u, 2, "Cash out", "Your cash out of " + money(amount) + " to " + account + " was successful.", null);
        return "success";
    }

    /** The saved card number, AES-encrypted the way the app's AESUtil decrypts it (AES/CBC/PKCS5, Base64). */
    private JSONObject bankInfo(User u, Call c) {
        if (!u.password.equals(rsa(c.p("password")))) throw new Fail("60035", "Wrong password");
        if (u.bank == null || !u.bank.getString("bankInfoId").equals(c.p("bankInfoId"))) throw new Fail("60042", "No such bank account");
        String iv = digits(Math.max(0, 16 - AESUtil.IV_PREFIX.length()));
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AESUtil.KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec((AESUtil.IV_PREFIX + iv).getBytes(StandardCharsets.UTF_8)));
            String no = Base64.getEncoder().encodeToString(aes.doFinal(u.bank.getString("bankNo").getBytes(StandardCharsets.UTF_8)));
            return o("bankInfoId", u.bank.get("bankInfoId"), "userName", u.bank.get("userName"), "bankName", u.bank.get("bankName"),
                    "bankNo", no, "aesIvString", iv, "seedId", u.id);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- messages, FAQ

    private void message(User u, int type, String title, String text, String campaignId) {
        long t = System.currentTimeMillis();
        u.messages.add(0, o("msgId", "M" + (++seq), "msgType", type, "msgTitle", title, "msgText", text, "sendTime", now(),
                "timestamp", String.valueOf(t), "campaignId", campaignId, "campaignTitle", campaignId == null ? null : title, "read", false));
    }

    private JSONObject messages(User u, Call c) {
        if ("0".equals(c.p("useType"))) {
            JSONArray summary = new JSONArray();
            for (int type = 1; type <= 5; type++) {
                JSONObject latest = null;
                int unread = 0;
                for (JSONObject m : u.messages) {
                    if (m.getIntValue("msgType") != type) continue;
                    if (latest == null) latest = m;
                    if (!m.getBooleanValue("read")) unread++;
                }
                if (latest == null) continue;
                JSONObject row = (JSONObject) latest.clone();
                row.put("unreadNum", String.valueOf(unread));
                summary.add(row);
            }
            return summary.isEmpty() ? null : o("contentList", summary, "hasNext", 0);
        }
        String type = c.p("msgType").isEmpty() ? c.p("type") : c.p("msgType");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : u.messages) if (type.isEmpty() || type.equals(m.getString("msgType"))) list.add(m);
        return page(list, c.p("pageNum"), 20, "contentList", 1, 0);
    }

    private String readMessage(User u, String id) {
        for (JSONObject m : u.messages) {
            if (m.getString("msgId").equals(id)) {
                m.put("read", true);
                return m.toJSONString();
            }
        }
        throw new Fail("60042", "Message not found");
    }

    private JSONObject faq(String type) {
        JSONArray list = new JSONArray();
        for (Object o : seed.getJSONArray("faq")) {
            if (type.isEmpty() || type.equals(((JSONObject) o).getString("type"))) list.add(o);
        }
        return o("faqList", list.isEmpty() ? seed.getJSONArray("faq") : list);
    }

    // ---- helpers

    private JSONObject acc() {
        return seed.getJSONObject("account");
    }

    private String rsa(String base64) {
        try {
            byte[] in = Base64.getMimeDecoder().decode(base64);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            int block = (((RSAKey) privateKey).getModulus().bitLength() + 7) / 8;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < in.length; i += block) out.write(rsa.doFinal(in, i, Math.min(block, in.length - i)));
            return out.size() == 0 ? null : new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private String url(String path) {
        return path != null && path.startsWith("/") ? base + path : path;
    }

    /** Seed values that are paths of served files become URLs of this server. */
    @SuppressWarnings("unchecked")
    private <T> T absolute(T json) {
        if (json instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) json).entrySet()) e.setValue(absolute(e.getValue()));
        } else if (json instanceof JSONArray) {
            JSONArray a = (JSONArray) json;
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i)));
        } else if (json instanceof String && ((String) json).startsWith("/files/")) {
            return (T) url((String) json);
        }
        return json;
    }

    private static JSONObject merge(JSONObject a, JSONObject b) {
        JSONObject r = JSON.parseObject(a.toJSONString());
        for (Map.Entry<String, Object> e : b.entrySet()) {
            Object old = r.get(e.getKey());
            r.put(e.getKey(), old instanceof JSONObject && e.getValue() instanceof JSONObject
                    ? merge((JSONObject) old, (JSONObject) e.getValue()) : JSON.parse(JSON.toJSONString(e.getValue())));
        }
        return r;
    }

    static JSONObject o(Object... kv) {
        JSONObject r = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
