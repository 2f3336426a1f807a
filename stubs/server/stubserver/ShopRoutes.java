// Stand-in backend for the app's tests and start: checkout, payment, coupons, stored value and orders.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;
import stubserver.StubServer.Status;
import stubserver.Store.Account;
import stubserver.Store.Book;
import stubserver.Store.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;

/**
 * Routes for buying. Paying from the account's stored value settles at once ("1,13,order,amount");
 * any other method returns the URL of this server's payment page, where confirming settles the order.
 * Only a settled order grants books (owned) or buffet days (permission).
 */
final class ShopRoutes {
    private ShopRoutes() {}

    static final List<String> METHODS = List.of("STORED_VALUE", "NEWEB_CREDIT_CARD", "PAYPAL_WPS");
    static final String BUFFET = "buffet:";

    static void register(StubServer s) {
        Store st = s.store;
        String api = "/api/mobile", P = api + "/prisaria/3.0", R = api + "/retail/4.0";
        s.on("GET", R + "/checkout", r -> checkout(st, r, r.user()));
        s.on("POST", R + "/paymentv2", r -> retailPayment(st, r, r.user()));
        s.on("GET", P + "/androidCheckout/{pid}", r -> { Store.Product p = product(st, r.path(1)); Map<String, Object> fees = obj(); for (String m : METHODS) fees.put(m, "0");
            return obj("price", p.price, "title", p.title, "paymentMethods", METHODS, "paymentHandleFees", fees, "paymentMethodData", methodData()); });
        s.on("POST", P + "/androidPayment", r -> buffetPayment(st, r, r.user()));
        s.on("POST", api + "/coupon/1.0/promocode-validate", r -> validateCoupon(st, r));
        s.on("POST", api + "/gt/iap", r -> playReceipt(st, r, r.user()));
        s.on("GET", api + "/profile/1.0/storedvalue", r -> obj("result", 0, "storedvalue", r.user().storedValue));
        s.on("GET", api + "/profile/1.0/getorders", r -> orders(st, r.user()));
        // A pending order is paid again as at its first payment (its payment page); any other has nothing to pay.
        s.on("*", api + "/profile/1.0/resend/{orderId}", r -> { Order o = order(r.user(), r.path(1)); boolean open = "pending".equals(o.status);
            return obj("result", open ? 0 : 1, "formdata", open ? r.base() + "/pay/" + o.id : ""); });
        s.on("GET", "/pay/{orderId}", r -> payPage(st, r));
        s.on("POST", "/pay/{orderId}/confirm", r -> confirm(st, r));
    }

    static Store.Product product(Store st, String id) {
        return st.cat.products.stream().filter(p -> p.id.equals(id)).findFirst().orElseThrow(() -> new Status(404, "no product"));
    }

    static Store.Coupon coupon(Store st, String code, int amount) {
        if (code == null) return null;
        return st.cat.coupons.stream().filter(c -> c.code.equalsIgnoreCase(code.trim()) && amount >= c.minOrder).findFirst().orElse(null);
    }

    static Object checkout(Store st, Req r, Account a) {
        List<Object> products = new ArrayList<>();
        int price = 0;
        for (String pid : r.all("productIds")) {
            Book b = st.book(pid);
            if (b == null || !b.in("retail") || a.owned.contains(pid)) continue;
            price += b.price;
            products.add(obj("id", Integer.parseInt(b.pid), "title", b.title, "price", b.price, "coverImageUrl", CatalogRoutes.cover(r, b),
                    "type", b.code(), "magazineProgram", false, "categoryId", Integer.parseInt(b.categoryId)));
        }
        List<Object> coupons = new ArrayList<>();
        for (Store.Coupon c : st.cat.coupons)
            if (price >= c.minOrder) coupons.add(obj("campaignName", c.campaignName, "amount", String.valueOf(c.amount), "code", c.code,
                    "endDate", System.currentTimeMillis() + 30 * Store.DAY, "default", false));
        Map<String, Object> fees = obj();
        for (String m : METHODS) fees.put(m, "0");
        return obj("price", String.valueOf(price), "handlerFee", 0, "balance", a.storedValue, "showInvoice", false,
                "paymentMethods", METHODS, "paymentHandleFees", fees, "paymentMethodData", methodData(), "products", products, "coupons", coupons);
    }

    /** The payment methods as the checkout screen lists them (no fee, no password prompt). */
    static List<Object> methodData() {
        List<Object> out = new ArrayList<>();
        for (String m : METHODS) out.add(obj("method", m, "name", m.replace('_', ' ').toLowerCase(), "handleFee", 0, "handleFeeName", "", "isPopupPassword", false));
        return out;
    }

    static Object retailPayment(Store st, Req r, Account a) {
        JsonObject j = body(r);
        Order o = new Order();
        o.id = st.newId(); o.method = str(j, "method"); o.date = System.currentTimeMillis();
        if (j.has("cartItems"))
            for (JsonElement e : j.getAsJsonArray("cartItems")) {
                Book b = st.book(e.getAsJsonObject().get("id").getAsString());
                if (b == null || !b.in("retail") || a.owned.contains(b.pid) || o.pids.contains(b.pid)) continue;
                o.pids.add(b.pid); o.prices.put(b.pid, b.price); o.amount += b.price;
            }
        if (o.pids.isEmpty()) return "empty order detail";
        Store.Coupon c = coupon(st, str(j, "couponCode"), o.amount);
        if (c != null) { o.coupon = c.code; o.amount = Math.max(0, o.amount - c.amount); }
        return place(st, r, a, o, j.has("useBalance") && j.get("useBalance").getAsBoolean());
    }

    static Object buffetPayment(Store st, Req r, Account a) {
        JsonObject j = body(r);
        Store.Product p = product(st, str(j, "productId"));
        Order o = new Order();
        o.id = st.newId(); o.method = str(j, "method"); o.date = System.currentTimeMillis();
        o.pids.add(BUFFET + p.id); o.prices.put(BUFFET + p.id, p.price); o.amount = p.price;
        return place(st, r, a, o, false);
    }

    /** Settles from stored value when asked and possible; otherwise leaves the order pending behind the payment page. */
    static Object place(Store st, Req r, Account a, Order o, boolean useBalance) {
        a.orders.add(o);
        if ("STORED_VALUE".equals(o.method) || useBalance) {
            if (a.storedValue < o.amount) { o.status = "failed"; return "insufficient stored value"; }
            a.storedValue -= o.amount;
            settle(st, a, o);
            return "1,13," + o.id + "," + o.amount;
        }
        return r.base() + "/pay/" + o.id;
    }

    static void settle(Store st, Account a, Order o) {
        o.status = "paid";
        for (String pid : o.pids) {
            if (pid.startsWith(BUFFET)) {
                Store.Product p = product(st, pid.substring(BUFFET.length()));
                st.grantPermission(a, p.channelId, p.days, "subscription", "subscription");
            } else {
                a.owned.add(pid);
                st.addElement(a, st.need(pid), "retail", null);
            }
        }
        Store.PointEvent e = new Store.PointEvent();
        e.id = st.ids.incrementAndGet(); e.type = 2; e.pt = o.amount / 10; e.date = Store.date(o.date); e.desc = "order " + o.id;
        a.points += e.pt;
        a.gained.add(e);
    }

    static Order order(Account a, String id) {
        return a.orders.stream().filter(o -> o.id.equals(id)).findFirst().orElseThrow(() -> new Status(404, "no order"));
    }

    static Order anyOrder(Store st, String id) {
        for (Account a : st.accounts.values()) for (Order o : a.orders) if (o.id.equals(id)) return o;
        throw new Status(404, "no order");
    }

    static Object payPage(Store st, Req r) {
        Order o = anyOrder(st, r.path(1));
        String html = "<html><body><h1>Order " + o.id + "</h1><p>Amount: " + o.amount + " (" + o.method + ")</p>"
                + ("pending".equals(o.status) ? "<form method=\"post\" action=\"/pay/" + o.id + "/confirm\"><button type=\"submit\">Pay</button></form>" : "<p>" + o.status + "</p>")
                + "</body></html>";
        return new Raw(html, "text/html;charset=UTF-8");
    }

    static Object confirm(Store st, Req r) {
        Order o = anyOrder(st, r.path(1));
        Account owner = st.accounts.values().stream().filter(a -> a.orders.contains(o)).findFirst().get();
        if ("pending".equals(o.status)) settle(st, owner, o);
        String ok = "paid".equals(o.status) ? "1" : "0";
        String html = "<html><body><p>Order " + o.id + ": " + o.status + "</p><form action=\"ibookshop://payment\"><input type=\"hidden\" name=\"orderId\" value=\""
                + o.id + "\"><input type=\"hidden\" name=\"status\" value=\"" + ok + "\"></form></body></html>";
        return new Raw(html, "text/html;charset=UTF-8");
    }

    /**
     * A Play subscription's receipt (the purchase's JSON): "0" once its product is a catalogue product sold on Play,
     * it is purchased and its token was not granted before; then the product's buffet days are granted as a settled
     * order. "1" otherwise.
     */
    static Object playReceipt(Store st, Req r, Account a) {
        JsonObject j;
        try { j = com.google.gson.JsonParser.parseString(r.p("receiptData", "")).getAsJsonObject(); } catch (RuntimeException e) { return "1"; }
        String sku = j.has("productIds") && j.getAsJsonArray("productIds").size() > 0 ? j.getAsJsonArray("productIds").get(0).getAsString() : str(j, "productId");
        Store.Product p = st.cat.products.stream().filter(x -> x.playSku != null && x.playSku.equals(sku)).findFirst().orElse(null);
        String token = str(j, "purchaseToken");
        if (p == null || token.isEmpty() || !j.has("purchaseState") || j.get("purchaseState").getAsInt() != 0 || !st.playTokens.add(token)) return "1";
        Order o = new Order();
        o.id = st.newId(); o.method = "GOOGLE_PLAY"; o.date = System.currentTimeMillis();
        o.pids.add(BUFFET + p.id); o.prices.put(BUFFET + p.id, p.price); o.amount = p.price;
        a.orders.add(o);
        settle(st, a, o);
        return "0";
    }

    static Object validateCoupon(Store st, Req r) {
        JsonObject j = body(r);
        int amount = j.has("orderAmount") ? (int) j.get("orderAmount").getAsDouble() : 0;
        Store.Coupon any = st.cat.coupons.stream().filter(c -> c.code.equalsIgnoreCase(str(j, "couponCode").trim())).findFirst().orElse(null);
        Store.Coupon c = coupon(st, str(j, "couponCode"), amount);
        if (c == null) return obj("valid", false, "code", str(j, "couponCode"), "errorType", any == null ? "notFound" : "minLevel",
                "couponMinLevel", any == null ? 0 : any.minOrder, "amount", 0);
        return obj("valid", true, "code", c.code, "campaignName", c.campaignName, "amount", c.amount, "couponMinLevel", c.minOrder,
                "endDate", System.currentTimeMillis() + 30 * Store.DAY, "defaultCampaign", false);
    }

    static Object orders(Store st, Account a) {
        List<Object> out = new ArrayList<>();
        for (Order o : a.orders) {
            List<Object> items = new ArrayList<>();
            for (String pid : o.pids) {
                String name = pid.startsWith(BUFFET) ? product(st, pid.substring(BUFFET.length())).title : st.need(pid).title;
                items.add(obj("pid", pid.startsWith(BUFFET) ? Integer.parseInt(pid.substring(BUFFET.length())) : Integer.parseInt(pid), "name", name, "price", o.prices.get(pid)));
            }
            out.add(obj("orderid", Integer.parseInt(o.id), "totalprice", o.amount, "handlingfee", 0, "orderdate", Store.date(o.date), "voucher", 0, "store", 0,
                    "paymentprocessfee", 0, "summary", o.amount, "resend", "pending".equals(o.status),
                    "payments", obj("method", o.method, "status", o.status, "payamount", o.amount, "desc", o.coupon == null ? "" : "coupon " + o.coupon, "transno", o.id),
                    "orderitems", items));
        }
        return out;
    }

    static JsonObject body(Req r) {
        JsonElement j = r.json();
        if (j == null || !j.isJsonObject()) throw new Status(400, "JSON body expected");
        return j.getAsJsonObject();
    }

    static String str(JsonObject j, String k) { return j.has(k) && !j.get(k).isJsonNull() ? j.get(k).getAsString() : ""; }
}
