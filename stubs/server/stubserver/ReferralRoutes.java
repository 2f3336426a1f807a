// Routes of the refer-a-friend programme for the stand-in backend.
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.obj;

/** The running referral programme (with the caller's own share link) and the caller's referral record. */
final class ReferralRoutes {
    private ReferralRoutes() {}

    static void register(StubServer s) {
        Store st = s.store;
        String api = "/api/mobile";
        s.on("GET", api + "/referral/1.0/referProgram", r -> program(st, r, r.user()));
        s.on("GET", api + "/referral/1.0/referralRecord", r -> record(st, r.user()));
    }

    static long time(String date) {
        try { return new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(date).getTime(); } catch (ParseException e) { return 0; }
    }

    /** The programme while it runs; outside its dates the texts are "null" (the app's sign for no active referral). */
    static Object program(Store st, StubServer.Req r, Store.Account a) {
        Store.Referral p = st.cat.referral;
        long now = System.currentTimeMillis();
        boolean on = p != null && time(p.start) <= now && now <= time(p.end);
        if (p == null) return obj();
        boolean referred = p.referrals.stream().anyMatch(x -> x.referrer.equalsIgnoreCase(a.account));
        return obj("Id", Long.parseLong(p.id), "title", p.title, "shareUrl", r.base() + "/referral/" + p.id + "/" + a.userId,
                "shareMeta", p.shareMeta, "shareMetaEng", p.shareMetaEng, "startTime", p.start, "endTime", p.end,
                "terms", on ? p.terms : "null", "termsEng", on ? p.termsEng : "null",
                "advertising", on ? p.advertising : "null", "advertisingEng", on ? p.advertisingEng : "null",
                "referralUnit", p.referralUnit, "refereeUnit", p.refereeUnit, "isNew", !referred);
    }

    /** One row per friend the caller referred (referralUnit days) and one if the caller was referred (refereeUnit days). */
    static Object record(Store st, Store.Account a) {
        Store.Referral p = st.cat.referral;
        List<Object> rows = new ArrayList<>();
        long total = 0;
        if (p != null) for (Store.Referee x : p.referrals) {
            boolean mine = x.referrer.equalsIgnoreCase(a.account), asFriend = x.friend.equalsIgnoreCase(a.account);
            if (!mine && !asFriend) continue;
            int days = mine ? p.referralUnit : p.refereeUnit;
            Store.Account other = st.byName(mine ? x.friend : x.referrer);
            String email = mine ? x.friend : x.referrer, nickname = other != null ? other.nickname : mine ? x.nickname : email;
            long start = time(x.date);
            rows.add(obj("name", email, "email", email, "nickname", nickname, "day", days, "isReferee", asFriend,
                    "startTime", Store.date(start), "endTime", Store.date(start + days * Store.DAY), "icon", "", "refereeIcon", ""));
            total += days;
        }
        return obj("totoalDays", total, "data", rows);
    }
}
