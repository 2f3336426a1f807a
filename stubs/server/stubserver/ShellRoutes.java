// Routes of the app's start-up (launcher guides, carrier service info) for the stand-in backend.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static stubserver.StubServer.obj;

/** Start-up calls: shopping guides shown by the launcher and the carrier (APTG) service lookups; the Home banners. */
class ShellRoutes {
    static void register(StubServer s) {
        Store st = s.store;
        String api = "/api/mobile";
        // [ShoppingGuideBean] as a bare JSON array.
        s.on("GET", api + "/shopping/1.0/shopping-guide", r -> st.shoppingGuides);
        // APTGServiceIdAmountBean {sid, amount} of the asked subscription type; unknown types have none.
        s.on("GET", api + "/aptg/1.0/sid", r -> {
            String[] service = st.carrierServices.get(r.p("type", ""));
            if (service == null) throw new StubServer.Status(404, "no such service type");
            return obj("sid", service[0], "amount", service[1]);
        });
        // The calling line's MSISDN as plain text ("" when the carrier does not know the line).
        s.on("GET", api + "/aptg/1.0/min", r -> st.carrierMin);
        publishBanners(s);
    }

    /**
     * The store's Home banners live in Firestore (banner_production/data: {data: [BannerDetail]}), not behind a
     * route: the catalogue's banners are published into the app's in-process Firestore stand-in, as the store's
     * back office publishes them.
     */
    static void publishBanners(StubServer s) {
        ArrayList<Map<String, Object>> data = new ArrayList<>();
        for (Store.Banner b : s.store.cat.banners)
            data.add(new HashMap<>(obj("id", b.id, "title", b.title, "url", b.url, "imageUrl", s.base() + b.image)));
        try {
            com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("banner_production").document("data")
                    .set(new HashMap<>(Map.of("data", data)));
        } catch (NoClassDefFoundError e) {
            // the server run alone, without the app's classes: no app reads Firestore there
        }
    }
}
