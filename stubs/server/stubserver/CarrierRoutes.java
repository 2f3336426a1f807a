// Stand-in backend for the app's tests and start: the carriers' member calls (Taiwan Star "vibo"; Digi, U Mobile, Celcom).
package stubserver;

import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;
import stubserver.Store.Account;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Carrier member calls. A carrier member's account is the line's number followed by the carrier's suffix
 * (e.g. "0912345678" + the Taiwan Star suffix, "60123456789@digi..."). Codes and PINs the carrier would send
 * by SMS are issued here, kept in {@link Store#carrierCodes} and checked when they come back.
 */
final class CarrierRoutes {
    private CarrierRoutes() {}

    static void register(StubServer s) {
        Store st = s.store;
        String api = "/api/mobile";
        // ---- Taiwan Star ----
        s.on("POST", api + "/vibo/1.0/subscribe", r -> viboSubscribe(st, r));
        s.on("GET", api + "/vibo/1.0/subscribe/page", r -> viboPage(r));
        s.on("GET", api + "/vibo/1.0/contract-id", r -> st.carrierMin);    // the contract (here the number) of the line the call comes from; none on loopback
        s.on("POST", "/mobile/vibo/1.0/changePassword", r -> sendCode(st, "vibo", r.p("mobile", "")));
        s.on("POST", "/mobile/vibo/1.0/reSetPassword", r -> reset(st, "vibo", r.p("mobile", ""), r.p("newPassword", ""), r.p("code", "")));
        s.on("POST", "/mobile/vibo/1.0/modifyPassword", r -> modify(st, r));
        // ---- Malaysian carriers: registration PIN, forgotten password (code, then reset) ----
        s.on("POST", api + "/{carrier}/1.0/genpin", r -> pin(st, r.path(1), r.p("msisdn", "")));
        s.on("POST", api + "/{carrier}/1.0/genpinSub", r -> pin(st, r.path(1), r.p("msisdn", "")));
        s.on("POST", api + "/{carrier}/1.0/changePassword", r -> sendCode(st, r.path(1), r.p("msisdn", "")));
        s.on("GET", api + "/{carrier}/1.0/msisdn", r -> st.carrierMin);     // the line the carrier sees the call come from; none on loopback
        s.on("POST", api + "/{carrier}/1.0/subscribe", r -> subscribe(st, r.path(1), r.p("msisdn", ""), r.p("prisaRiaProductId", "")));
        s.on("POST", api + "/{carrier}/1.0/reSetPassword", r -> reset(st, r.path(1), r.p("msisdn", ""), r.p("newPassword", ""), r.p("code", "")));
    }

    /** The member account of a line: the number followed by a non-digit carrier suffix; null when the line has none. */
    static Account member(Store st, String line) {
        if (line.isEmpty()) return null;
        for (Account a : st.accounts.values())
            if (a.account.length() > line.length() && a.account.startsWith(line) && !Character.isDigit(a.account.charAt(line.length()))) return a;
        return null;
    }

    /**
     * The account a login names. An old-type Taiwan Star login names the contract of the calling line (contract-id)
     * followed by the member suffix, with the checksum base64("key,contract") as password: the line's member is made
     * on its first login. Null when there is none.
     */
    static Account contractMember(Store st, String name, String pass) {
        Account a = st.byName(name);
        String contract = st.carrierMin;
        if (a != null || contract.isEmpty() || name.length() <= contract.length() || !name.startsWith(contract) || Character.isDigit(name.charAt(contract.length()))) return a;
        try {
            return new String(Base64.getDecoder().decode(pass), StandardCharsets.UTF_8).endsWith("," + contract) ? st.register(name, pass, contract) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A six-digit code for the line, remembered until it is used. */
    static String issue(Store st, String carrier, String line) {
        String code = String.format("%06d", Math.floorMod(st.secret().hashCode(), 1000000));
        st.carrierCodes.put(carrier + "/" + line, code);
        return code;
    }

    /** Registration PIN (returned to the app, which compares it with what the user types); "" for a number that is no mobile line. */
    static Object pin(Store st, String carrier, String msisdn) {
        return msisdn.matches("601\\d{8,9}") ? issue(st, carrier, msisdn) : "";
    }

    /** Forgotten password: 0 = a code went to the line, 10 = no member on this line. */
    static Object sendCode(Store st, String carrier, String line) {
        if (member(st, line) == null) return 10;
        issue(st, carrier, line);
        return 0;
    }

    /** 0 = password set, 1 = no new password, 9 = wrong code, 10 = no member on this line. */
    static Object reset(Store st, String carrier, String line, String newPassword, String code) {
        Account a = member(st, line);
        if (a == null) return 10;
        if (!code.equals(st.carrierCodes.get(carrier + "/" + line))) return 9;
        if (newPassword.isEmpty()) return 1;
        st.carrierCodes.remove(carrier + "/" + line);
        a.password = newPassword;
        return 0;
    }

    /** 0 = changed, 1 = new password empty or not confirmed, 9 = old password wrong, 10 = no member on this line. */
    static Object modify(Store st, Req r) {
        Account a = member(st, r.p("mobile", ""));
        if (a == null) return 10;
        if (!a.password.equals(r.p("oldPassword", ""))) return 9;
        String newPassword = r.p("newPassword", "");
        if (newPassword.isEmpty() || !newPassword.equals(r.p("confirmPassword", ""))) return 1;
        a.password = newPassword;
        return 0;
    }

    /**
     * A buffet product billed to the line by the carrier, confirmed with the PIN the carrier texted to it (genpinSub);
     * Celcom, which the app asks directly (no PIN), bills the line on the call itself:
     * 0 = the product's buffet days granted to the line's member, 6 = the member already holds that buffet,
     * 99 = no member on the line or no PIN sent to it. The PIN is used up.
     */
    static Object subscribe(Store st, String carrier, String msisdn, String productId) {
        Account a = member(st, msisdn);
        Store.Product p = ShopRoutes.product(st, productId);
        if (a == null || !"celcom".equals(carrier) && st.carrierCodes.remove(carrier + "/" + msisdn) == null) return 99;
        if (st.permissionEnd(a, p.channelId) > 0) return 6;
        st.grantPermission(a, p.channelId, p.days, "subscription", carrier);
        return 0;
    }

    /**
     * The subscribe button: "caldenor://0" for a number that is no Taiwan Star line, "caldenor://1" when the line's
     * member already holds an active subscription, else the carrier's subscription page for the line.
     */
    static Object viboSubscribe(Store st, Req r) {
        String mobile = r.p("mobile", "");
        if (!mobile.matches("09\\d{8}")) return "caldenor://0";
        Account a = member(st, mobile);
        long now = System.currentTimeMillis();
        if (a != null && a.permissions.stream().anyMatch(p -> p.begin <= now && p.end > now)) return "caldenor://1";
        return r.base() + "/api/mobile/vibo/1.0/subscribe/page?mobile=" + mobile;
    }

    /** The carrier's subscription page: billing to the phone bill is not available here, so it reports the subscription unpaid. */
    static Object viboPage(Req r) {
        String mobile = r.p("mobile", "").replaceAll("\\D", "");
        return new Raw("<html><body><p>" + mobile + "</p><a href=\"caldenor://0\">OK</a></body></html>", "text/html");
    }
}
