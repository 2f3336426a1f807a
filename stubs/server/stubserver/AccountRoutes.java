// Stand-in backend for the app's tests and start: bootstrap, login, tokens, profile, devices and points calls.
package stubserver;

import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;
import stubserver.StubServer.Status;
import stubserver.Store.Account;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.obj;

/** Routes for bootstrap, account and device calls. */
final class AccountRoutes {
    private AccountRoutes() {}

    static void register(StubServer s) {
        Store st = s.store;
        String api = "/api/mobile";
        // ---- bootstrap ----
        s.on("GET", "/proxyData", r -> proxyData(st, r));
        // With no customizeLocation in the User-Agent, location gives "TW", which has no hyphen
        // and so passes through whole.
        s.on("GET", "/mobile/3.0/countryCode", r -> location(r).replaceAll(".*-", ""));   // the country of the asking location ("en-MY" -> "MY")
        // forceUpdate is always false, so the app is never made to update by this answer.
        s.on("GET", api + "/prisaria/3.0/version", r -> obj("minVersion", st.cat.version.get("minVersion"), "latestVersion", st.cat.version.get("latestVersion"), "forceUpdate", false));
        s.on("GET", api + "/3.0/time", r -> System.currentTimeMillis());
        // The count goes out as a string while data is the list itself.
        s.on("GET", api + "/3.0/category/parent-control", r -> obj("count", String.valueOf(st.cat.parentControl.size()), "data", st.cat.parentControl));
        s.on("POST", api + "/3.0/logSwitchLocationInfo", r -> "");
        s.on("GET", api + "/retail/4.0/exchangerate", r -> st.cat.exchangeRates);
        // ---- login and account ----
        s.on("POST", api + "/login", r -> login(st, r, libraryMember(CarrierRoutes.contractMember(st, r.p("name", ""), r.p("pass", "")), r.p("appId")), r.p("pass")));
        s.on("POST", api + "/google/login", r -> googleLogin(st, r));
        s.on("POST", api + "/fb/login", r -> socialLogin(st, r, "facebook", r.p("accessToken")));
        s.on("POST", api + "/weibo/login", r -> socialLogin(st, r, "weibo", r.p("openId")));
        s.on("GET", api + "/3.0/access-token", r -> accessToken(st, r));
        s.on("GET", api + "/3.0/profile", r -> profile(r, r.user()));
        // Codes: 1 when the account is not shaped like an e-mail ("a@b" fails, as no dot follows
        // the @), 2 when it is free, 3 when an account has it.
        s.on("GET", api + "/3.0/account/available", r -> !r.p("account", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? 1 : st.byName(r.p("account")) == null ? 2 : 3);
        // Codes: 1 blank, 3 taken, 2 free, matching the 2/3 meaning of the account check above.
        s.on("GET", api + "/3.0/nickname/available", r -> r.p("nickname", "").isBlank() ? 1 : st.nicknameTaken(r.p("nickname")) ? 3 : 2);
        s.on("POST", api + "/3.0/register", r -> register(st, r));
        // The first uploaded file replaces any earlier icon; a request with no file sets the icon
        // to null and answers 1.
        s.on("POST", api + "/3.0/uploadProfileImage", r -> { Account a = r.user(); a.icon = r.files.values().stream().findFirst().orElse(null); return a.icon == null ? 1 : 0; });
        s.on("GET", "/img/icon/{userId}.png", r -> icon(st, r));
        s.on("*", api + "/3.0/user/forgotPassword", r -> st.byName(r.p("email")) != null);
        s.on("*", api + "/3.0/user/password/check", r -> r.user().password.equals(r.p("password")));
        // Unlike the password check above, the answer here is a string: "0" on a match, "1"
        // otherwise.
        s.on("*", api + "/3.0/bookshelf/password", r -> r.user().password.equals(r.p("password")) ? "0" : "1");
        // "true" only when the e-mail's account holds a permission whose source is "subscription";
        // an unknown e-mail gives "false".
        s.on("*", api + "/3.0/isRenewal", r -> st.byName(r.p("email")) == null ? "false" : String.valueOf(st.byName(r.p("email")).permissions.stream().anyMatch(p -> "subscription".equals(p.source))));
        // A member whose library the store doesn't know gets an empty object.
        s.on("*", api + "/library/3.0/name", r -> { Store.Library l = st.library(r.user().library); return l == null ? obj() : obj("id", l.appId, "text", l.name, "name", l.name); });
        s.on("*", api + "/digest/1.0/digestPreview/authority", r -> r.userOrNull() != null);
        s.on("GET", "/mobile/device/3.0/checkBlacklist", r -> false);
        // ---- partner (carrier) web SSO: the page, then the app's receive call answering the line's MSISDN once per ticket ----
        s.on("*", api + "/partner/1.0/sso", r -> partnerSso(st, r));
        s.on("POST", "/app/{appId}/login", r -> deviceLogin(st, r));
        s.on("GET", api + "/partner/1.0/receive", r -> { String min = st.ssoTickets.remove(r.p("ticket", "")); return min == null ? "" : min; });
        // ---- devices ----
        s.on("GET", api + "/device/3.0/binding/{deviceId}", r -> bindingStatus(r.user(), r.path(1)));
        s.on("POST", api + "/device/3.0/binding", r -> bind(r.user(), r));
        s.on("GET", api + "/device/3.0/binding", r -> obj("amount", String.valueOf(r.user().devices.size()), "max", String.valueOf(MAX_DEVICES)));
        s.on("GET", api + "/device/3.0/list", r -> obj("count", String.valueOf(r.user().devices.size()), "data", devices(r.user())));
        // "0" when a bound device was removed, "1" when the id was not bound.
        s.on("DELETE", api + "/device/3.0/binding/{deviceId}", r -> r.user().devices.remove(r.path(1)) != null ? "0" : "1");
        // Push tokens: registered by notifyToken, tied to an account e-mail by updateNotifyToken; the check answers whether it is registered.
        s.on("POST", api + "/device/3.0/notifyToken", r -> { st.pushTokens.putIfAbsent(r.p("deviceToken", ""), ""); return ""; });
        // put overwrites, so a later update moves the token to the newer e-mail, while
        // notifyToken's putIfAbsent leaves an existing link as it is.
        s.on("POST", api + "/device/3.0/updateNotifyToken", r -> { st.pushTokens.put(r.p("deviceToken", ""), r.p("email", "")); return ""; });
        s.on("GET", api + "/device/3.0/checkNotifyToken", r -> String.valueOf(st.pushTokens.containsKey(r.p("deviceToken", ""))));
        s.on("POST", api + "/device/3.0/addOpenCount", r -> "");
        s.on("POST", api + "/device/3.0/addHitCount", r -> "");
        // ---- points (ptsupports) ----
        s.on("GET", api + "/ptsupports/adxProfile", r -> obj("rtnCode", 0, "rtnMsg", "", "redeem", rewards(st), "redeem2", List.of(),
                "accounting", obj("pvads", 1, "countPerCpc", 1, "countPerCpm", 1)));
        // The {userId} in the path is not read; the points are those of the session's member.
        s.on("GET", api + "/ptsupports/curentPt/{userId}", r -> obj("rtnCode", 0, "rtnMsg", "", "pt", r.user().points));
        s.on("*", api + "/ptsupports/redeem", r -> redeem(st, r));
        s.on("GET", api + "/ptsupports/redeemHistory/{userId}", r -> obj("rtnCode", 0, "rtnMsg", "", "history", history(r.user().redeemed, true)));
        s.on("GET", api + "/ptsupports/gainedHistory/{userId}", r -> obj("rtnCode", 0, "rtnMsg", "", "history", history(r.user().gained, false)));
        s.on("*", api + "/ptsupports/signal4statistics", r -> obj("rtnCode", 0, "rtnMsg", "", "signal", st.secret()));
        // No points are granted here: pt is 0 and total is the member's current balance.
        s.on("*", api + "/ptsupports/pvStatistics", r -> obj("rtnCode", 0, "rtnMsg", "", "pt", 0, "total", r.user().points));
    }

    /**
     * bind answers "1" once an account holds this many devices, so a sixth is refused.
     */
    static final int MAX_DEVICES = 5;

    /**
     * Lists of extras are appended with a leading comma each, e.g. extraOptions ["a","b"] makes
     * "...,p-point,a,b"; the CS e-mails use the Host header without its port, so "localhost:8080"
     * gives "service@localhost".
     */
    static Object proxyData(Store st, Req r) {
        String host = r.header("Host");
        return obj("domain", host,
                "menus", st.menus + (st.cat.referral != null ? ",Referal" : ""),
                "options", "push-notification,hijack,bookshelf-folders,store-tracking,onboard-experience,parent-control-option,p-point" + st.extraOptions.stream().map(o -> "," + o).collect(java.util.stream.Collectors.joining()),
                "login-options", "Google,Library" + st.extraLoginOptions.stream().map(o -> "," + o).collect(java.util.stream.Collectors.joining()), "buffet-subscription-methods", malaysian(r) ? "digi,celcom,u-mobile" : "pubu", "customizeLocation", location(r),
                "memberCenter", "storedValue,orders,manageDevices,buffetVoucher" + st.extraMemberCenter.stream().map(o -> "," + o).collect(java.util.stream.Collectors.joining()),
                "default-CS-email", "service@" + host.replaceAll(":.*", ""), "china-CS-email", "service@" + host.replaceAll(":.*", ""));
    }

    /** The location the app asks for (its User-Agent ends in "customizeLocation/<locale>"); "TW" when it names none. */
    static String location(Req r) {
        // \S+ stops at whitespace; a missing header becomes "null", which holds no
        // customizeLocation/ and so falls to "TW". Example: "... customizeLocation/en-MY" gives
        // "en-MY".
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("customizeLocation/(\\S+)").matcher(String.valueOf(r.header("User-Agent")));
        return m.find() ? m.group(1) : "TW";
    }

    /** A request from a phone in Malaysia: its User-Agent names the country MY or a Malaysian operator (mcc-mnc/502..). */
    static boolean malaysian(Req r) {
        // Case is ignored and \b needs the code to end there, so "CountryCode/my" matches but
        // "countrycode/MYX" does not; "mcc-mnc/50216" matches by its 502 prefix.
        return java.util.regex.Pattern.compile("(?i)countrycode/MY\\b|mcc-mnc/502").matcher(String.valueOf(r.header("User-Agent"))).find();
    }

    /** The partner SSO page: the subscriber signs in with the mobile number; a Taiwan mobile number is sent on to receive with a one-time ticket. */
    static Object partnerSso(Store st, Req r) {
        // A GET, or a mobile that is not ten digits starting 09 (e.g. "0912345678" passes), gets
        // the form again.
        String mobile = r.p("mobile", "");
        if (!"POST".equals(r.ex.getRequestMethod()) || !mobile.matches("09\\d{8}"))
            return new Raw("<html><body><form method=\"post\"><input name=\"mobile\"/><input type=\"submit\"/></form></body></html>", "text/html");
        // The ticket maps to the mobile until the receive call removes it; the 302 sends the
        // browser there with the ticket.
        String ticket = st.secret();
        st.ssoTickets.put(ticket, mobile);
        Raw redirect = new Raw("", "text/plain");
        redirect.status = 302;
        redirect.headers.put("Location", r.base() + "/api/mobile/partner/1.0/receive?ticket=" + ticket + "&clienttype=android");
        return redirect;
    }

    /**
     * Device login of the partner edition: "" (OK) when the token is base64 of "deviceId,time,key" for the sent deviceId
     * and time; it opens a session of the device's own member ("device-" + the id's hex, made on its first login).
     */
    static Object deviceLogin(Store st, Req r) {
        // Invalid base64 gives "1". Only the "deviceId,time," prefix is compared, so for id "ab"
        // and time "100", base64 of "ab,100,anything" is accepted.
        String id = r.p("deviceId", ""), time = r.p("time", ""), token;
        try { token = new String(java.util.Base64.getDecoder().decode(r.p("token", "")), java.nio.charset.StandardCharsets.UTF_8); }
        catch (IllegalArgumentException e) { return "1"; }
        if (id.isEmpty() || !token.startsWith(id + "," + time + ",")) return "1";
        // The id's UTF-8 bytes as one hex number: "ab" is bytes 0x61 0x62, so the name is
        // "device-6162"; the same id always finds the same member.
        String name = "device-" + String.format("%x", new java.math.BigInteger(1, id.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        // A first login registers the member with a password from st.secret() and the name as
        // nickname; the session goes out as the JSESSIONID cookie.
        Account a = st.byName(name) != null ? st.byName(name) : st.register(name, st.secret(), name);
        Raw raw = new Raw("", "text/plain");
        raw.headers.put("Set-Cookie", "JSESSIONID=" + st.openSession(a) + "; Path=/");
        return raw;
    }

    /** A library-card login (appId given) only admits members of that library. */
    static Account libraryMember(Account a, String appId) {
        // Without an appId any member passes; a null member stays null.
        return a == null || appId == null || appId.isEmpty() || appId.equals(a.library) ? a : null;
    }

    static Object login(Store st, Req r, Account a, String pass) {
        // "1" for an unknown member, a missing pass or a wrong one; otherwise "0" with a new
        // session cookie.
        if (a == null || pass == null || !a.password.equals(pass)) return "1";
        Raw raw = new Raw("0", "text/plain");
        raw.headers.put("Set-Cookie", "JSESSIONID=" + st.openSession(a) + "; Path=/");
        return raw;
    }

    static Object googleLogin(Store st, Req r) {
        String email = r.p("email");
        // "1" unless email and id are sent and verified_email is exactly "true".
        if (email == null || r.p("id") == null || !"true".equals(r.p("verified_email"))) return "1";
        Account a = st.byName(email);
        if (a == null) a = st.register(email, st.secret(), r.p("name", email.replaceAll("@.*", "")));
        return login(st, r, a, a.password);
    }

    /**
     * Facebook or Weibo sign-in, as the Google login: the member the sign-in names (Weibo's openId; for Facebook,
     * which can't be asked offline, its token) is logged in, registered on its first sign-in; "1" without a token.
     */
    static Object socialLogin(Store st, Req r, String network, String user) {
        // The member name is the network plus the hex of the user string: Weibo openId "12" gives
        // "weibo-3132". Facebook passes its accessToken as user, so the same token finds the same
        // member and a new token makes a new one.
        if (r.p("accessToken", "").isEmpty() || user == null || user.isEmpty()) return "1";
        String name = network + "-" + String.format("%x", new java.math.BigInteger(1, user.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        Account a = st.byName(name) != null ? st.byName(name) : st.register(name, st.secret(), name);
        return login(st, r, a, a.password);
    }

    static Object accessToken(Store st, Req r) {
        // A missing session cookie and an unknown session both end in 403.
        String session = r.session();
        Account a = session == null ? null : st.sessions.get(session);
        if (a == null) throw new Status(403, "no session");
        Store.Token t = st.issueToken(a);
        return obj("token", st.tokenOf(t), "validTime", String.valueOf(t.validTime));
    }

    static Object profile(Req r, Account a) {
        // The icon URL is given only after an upload, and points at the icon route, which serves
        // it by userId.
        return obj("nickname", a.nickname, "account", PartnerRoutes.profileAccount(a), "email", a.account, "userId", String.valueOf(a.userId),
                "icon", a.icon == null ? "" : r.base() + "/img/icon/" + a.userId + ".png");
    }

    static Object register(Store st, Req r) {
        // The app URL-encodes the fields before the form encoding, so they arrive encoded once more.
        String account = Req.decode(r.p("account", "")), password = Req.decode(r.p("password", "")), nickname = Req.decode(r.p("nickname", ""));
        // "1" for a bad e-mail shape, a password under four characters or a blank nickname; these
        // checks come before the "3" for a taken account or nickname.
        if (!account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password.length() < 4 || nickname.isBlank()) return "1";
        if (st.byName(account) != null || st.nicknameTaken(nickname)) return "3";
        st.register(account, password, nickname);
        return "0";
    }

    static Object icon(Store st, Req r) {
        // Scans every account for the userId from the path; 404 when none matches or it has no
        // icon.
        for (Account a : st.accounts.values()) if (String.valueOf(a.userId).equals(r.path(1)) && a.icon != null) return new Raw(a.icon, "image/png");
        throw new Status(404, "no icon");
    }

    static Object bindingStatus(Account a, String deviceId) {
        // 3 bound; 10 not bound (the app then reads the amount and max itself and binds or shows the limit).
        String status = a.devices.containsKey(deviceId) ? "3" : "10";
        return obj("status", status);
    }

    static Object bind(Account a, Req r) {
        String id = r.p("deviceId");
        // Checks run in order: "2" no id, "3" already bound (so a bound device at the limit still
        // gets 3), "1" at the limit, "0" bound with name defaulting to the id and os to "android".
        if (id == null || id.isEmpty()) return "2";
        if (a.devices.containsKey(id)) return "3";
        if (a.devices.size() >= MAX_DEVICES) return "1";
        Store.Device d = new Store.Device();
        d.deviceId = id; d.name = r.p("deviceName", id); d.model = r.p("deviceModel", ""); d.type = r.p("type", ""); d.os = r.p("os", "android");
        // Binding counts as the first use, so both times start equal.
        d.bound = d.lastUsed = System.currentTimeMillis();
        a.devices.put(id, d);
        return "0";
    }

    static List<Object> devices(Account a) {
        List<Object> out = new ArrayList<>();
        for (Store.Device d : a.devices.values())
            out.add(obj("deviceId", d.deviceId, "deviceIdMd5", Integer.toHexString(d.deviceId.hashCode()), "deviceName", d.name, "os", d.os,
                    "type", d.type, "binding", String.valueOf(d.bound), "login", String.valueOf(d.lastUsed)));
        return out;
    }

    static List<Object> rewards(Store st) {
        List<Object> out = new ArrayList<>();
        int i = 0;
        for (Store.Reward w : st.cat.rewards)
            out.add(obj("id", Integer.parseInt(w.id), "sort", ++i, "type", 1, "img", "", "price", w.price,
                    "name", obj("en", w.name, "tw", w.name, "cn", w.name, "my", w.name, "thai", w.name, "ja", w.name)));
        return out;
    }

    static Object redeem(Store st, Req r) {
        Account a = r.user();
        com.google.gson.JsonElement j = r.json();
        // redeemId is taken from a JSON body first, else from the parameters.
        String id = j != null && j.isJsonObject() && j.getAsJsonObject().has("redeemId") ? j.getAsJsonObject().get("redeemId").getAsString() : r.p("redeemId");
        for (Store.Reward w : st.cat.rewards) {
            if (!w.id.equals(id)) continue;
            // Not enough points answers rtnCode 2 with the balance unchanged; otherwise the price
            // is taken off, e.g. 100 points and price 30 leave 70.
            if (a.points < w.price) return obj("rtnCode", 2, "rtnMsg", "not enough points", "pt", a.points);
            a.points -= w.price;
            Store.PointEvent e = new Store.PointEvent();
            // The event id comes from the store's shared counter, so ids rise across all members.
            e.id = st.ids.incrementAndGet(); e.type = 1; e.pt = w.price; e.date = String.valueOf(System.currentTimeMillis()); e.desc = w.name;
            a.redeemed.add(e);
            return obj("rtnCode", 0, "rtnMsg", "", "pt", a.points);
        }
        // rtnCode 1 when no reward has the id, including a missing one.
        return obj("rtnCode", 1, "rtnMsg", "no such reward", "pt", a.points);
    }

    static List<Object> history(List<Store.PointEvent> events, boolean i18n) {
        List<Object> out = new ArrayList<>();
        for (Store.PointEvent e : events)
            out.add(obj("id", e.id, "type", e.type, "date", e.date, "pt", e.pt, "img", i18n ? "" : null,
                    "desc", i18n ? (Object) obj("en", e.desc, "tw", e.desc, "cn", e.desc, "my", e.desc, "thai", e.desc, "ja", e.desc) : e.desc));
        return out;
    }
}
