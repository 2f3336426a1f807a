// Routes of the app's start-up (launcher guides, carrier service info) for the stand-in backend.
package stubserver;

import static stubserver.StubServer.obj;

/** Start-up calls: shopping guides shown by the launcher and the carrier (APTG) service lookups. */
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
    }
}
