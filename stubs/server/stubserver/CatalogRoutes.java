// Stand-in backend for the app's tests and start: catalogue (buffet, retail, library), digest, comments and media calls.
package stubserver;

import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;
import stubserver.StubServer.Status;
import stubserver.Store.Account;
import stubserver.Store.Book;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.page;

/** Routes that read the catalogue: categories, book lists and details, digest articles, comments, media. */
final class CatalogRoutes {
    private CatalogRoutes() {}

    static void register(StubServer s) {
        Store st = s.store;
        String api = "/api/mobile", P = api + "/prisaria/3.0", R = api + "/retail/4.0", L = api + "/library/3.0", D = api + "/digest/1.0";
        // ---- buffet (prisaria) ----
        s.on("GET", P + "/category", r -> prisariaCategories(st));
        s.on("GET", P + "/channel", r -> obj("count", String.valueOf(st.cat.channels.size()), "data", channels(r, st)));
        s.on("GET", P + "/book/search", r -> page(search(st, r, "prisaria"), r));
        s.on("GET", P + "/book/recommended", r -> page(list(st, r, "prisaria", b -> true, BY_PRICE), r));
        s.on("GET", P + "/book/popular", r -> page(popular(st, r), r));
        s.on("GET", P + "/book/publisher", r -> page(list(st, r, "prisaria", byPublisher(st, r), NEWEST), r));
        s.on("GET", P + "/book/magazine-series", r -> page(issues(st, r, "prisaria"), r));
        s.on("GET", P + "/book/categoryNewBooks", r -> page(list(st, r, "prisaria", inCategory(st, r.p("categoryId")), NEWEST), r));
        s.on("GET", P + "/book/newBooks", r -> ids(list(st, r, "prisaria", b -> true, NEWEST)));
        s.on("GET", P + "/book/channel/{channelId}", r -> page(list(st, r, "prisaria", b -> b.channelId.equals(r.path(1)), NEWEST), r));
        s.on("GET", P + "/book/{pid}/like", r -> page(list(st, r, "prisaria", like(st, r.path(1)), NEWEST), r));
        s.on("GET", P + "/book/{pid}", r -> bookDetail(st, r, st.need(r.path(1)), "prisaria"));
        s.on("GET", P + "/media/{pid}", r -> bookDetail(st, r, st.need(r.path(1)), "prisaria"));
        s.on("GET", P + "/category/{cid}/book", r -> page(list(st, r, "prisaria", inCategory(st, r.path(1)), NEWEST), r));
        s.on("GET", P + "/category/{cid}/magazine-series", r -> series(list(st, r, "prisaria", inCategory(st, r.path(1)), NEWEST)));
        s.on("GET", "/prisaria/getTotal", r -> total(st, r.p("channel")));
        s.on("GET", P + "/product", r -> products(st, r.p("type"), AccountRoutes.malaysian(r)));
        // ---- retail store ----
        s.on("GET", R + "/category", r -> categories(st, "retail"));
        s.on("GET", R + "/book/search", r -> page(search(st, r, "retail"), r));
        s.on("GET", R + "/book/recommended", r -> page(list(st, r, "retail", b -> true, BY_PRICE), r));
        s.on("GET", R + "/book/best-seller", r -> page(list(st, r, "retail", r.p("categoryId") == null ? b -> true : inCategory(st, r.p("categoryId")), sales(st)), r));
        s.on("GET", R + "/book/publisher", r -> page(list(st, r, "retail", byPublisher(st, r), NEWEST), r));
        s.on("GET", R + "/book/magazine-series", r -> page(issues(st, r, "retail"), r));
        s.on("GET", R + "/magazine/{magazineId}/program", r -> page(list(st, r, "retail", b -> r.path(1).equals(b.magazineSeries) || r.path(1).equals(b.pid), NEWEST), r));
        s.on("GET", R + "/book/newBooks", r -> ids(list(st, r, "retail", b -> true, NEWEST)));
        s.on("GET", R + "/book/{pid}/like", r -> page(list(st, r, "retail", like(st, r.path(1)), NEWEST), r));
        s.on("GET", R + "/book/{pid}", r -> bookDetail(st, r, st.need(r.path(1)), "retail"));
        s.on("GET", R + "/category/{cid}/book", r -> page(list(st, r, "retail", inCategory(st, r.path(1)), NEWEST), r));
        s.on("GET", R + "/category/{cid}/magazine-series", r -> series(list(st, r, "retail", inCategory(st, r.path(1)), NEWEST)));
        s.on("POST", R + "/bookprice", r -> bookPrices(st, r));
        s.on("GET", R + "/campaginData", r -> campaign(st.cat.campaign));
        s.on("GET", R + "/paperProductIds", r -> st.cat.books.stream().filter(b -> b.paperPrice > 0).map(b -> b.pid).collect(Collectors.joining(",")));
        // ---- library ----
        s.on("GET", L + "/librarys", r -> obj("count", String.valueOf(st.cat.libraries.size()), "data", st.cat.libraries.stream().map(l -> obj(l.appId, l.name)).collect(Collectors.toList())));
        s.on("GET", L + "/category", r -> categories(st, "library"));
        s.on("GET", L + "/category/{cid}/book", r -> page(list(st, r, "library", inCategory(st, r.path(1)), NEWEST), r));
        s.on("GET", L + "/book/search", r -> page(search(st, r, "library"), r));
        s.on("GET", L + "/book/categoryNewBooks", r -> page(list(st, r, "library", inCategory(st, r.p("categoryId")), NEWEST), r));
        s.on("GET", L + "/book/hot", r -> StubServer.GSON.toJson(page(list(st, r, "library", b -> "3".equals(r.p("type")) == (b.magazineSeries != null), loans(st)), r))); // type 1 books, 3 magazines
        s.on("GET", L + "/book/{pid}", r -> bookDetail(st, r, st.need(r.path(1)), "library"));
        s.on("GET", L + "/bookLibraryInfo", r -> libraryInfo(st, r));
        // ---- publisher event pages ----
        s.on("GET", api + "/publisherTemplate/1.0/content/{id}", r -> publisherTemplate(st, r, r.path(1)));
        // ---- covers ----
        s.on("GET", "/img/cover/{pid}.png", r -> { Book b = st.need(r.path(1)); return new Raw(BookFiles.image(b.title, b.author, 240, 340, "png"), "image/png"); });
        // ---- digest ----
        s.on("GET", D + "/digest/{id}", r -> article(st, r, digest(st, r.path(1))));
        s.on("GET", D + "/trends", r -> digests(st, r, d -> true, Comparator.comparingInt((Store.Digest d) -> -st.digestViews.getOrDefault(d.id, 0))
                .thenComparingLong(d -> -d.publishDate)));
        s.on("GET", D + "/category/{cid}", r -> digests(st, r, d -> d.categoryId.equals(r.path(1)), null));
        s.on("GET", D + "/keywords", r -> digests(st, r, d -> d.keywords.contains(r.p("keyword", "")), null));
        s.on("GET", D + "/search", r -> digests(st, r, d -> (d.title + " " + d.author + " " + String.join(" ", d.content)).toLowerCase().contains(r.p("keyword", "").toLowerCase()), null));
        s.on("GET", D + "/product/{pid}", r -> digests(st, r, d -> d.productId.equals(r.path(1)), null));
        s.on("GET", D + "/publisher/{publisherId}", r -> digests(st, r, d -> r.path(1).equals(d.publisherId), null));
        s.on("GET", D + "/user/digest", r -> { Account a = r.user(); return digests(st, r, d -> a.digestCategories.isEmpty() || a.digestCategories.contains(d.categoryId), null); });
        s.on("GET", D + "/listCollection", r -> { Account a = r.user(); return digests(st, r, d -> a.digestCollection.contains(d.id), null); });
        s.on("GET", D + "/listDigestPreview", r -> digests(st, r, d -> !"1".equals(r.p("status")), null)); // status 0 all, 1 not yet published (none in the catalogue), 2 published
        s.on("GET", D + "/categories/top-article", r -> digests(st, r, topPerCategory(st), null));
        s.on("GET", D + "/categoryList", r -> obj("count", String.valueOf(st.cat.digestCategories.size()), "data", st.cat.digestCategories.stream().map(c -> obj("id", c.id, "name", c.name)).collect(Collectors.toList())));
        s.on("GET", D + "/user/categories", r -> String.join(",", r.user().digestCategories));
        s.on("PUT", D + "/user/categories", r -> { Account a = r.user(); a.digestCategories.clear(); for (String id : r.p("ids", "").split(",")) if (!id.isBlank()) a.digestCategories.add(id.trim()); return "0"; });
        s.on("GET", D + "/keywordList", r -> st.cat.digests.stream().flatMap(d -> d.keywords.stream()).distinct().collect(Collectors.toList()));
        s.on("POST", D + "/pv", r -> digestViews(st, r));
        s.on("POST", D + "/getHashValue", r -> obj("hashUserId", Integer.toHexString(r.p("userId", "").hashCode()), "digestId", ""));
        s.on("POST", D + "/getdigestdocumentvalue", r -> obj("hashUserId", Integer.toHexString(r.p("userId", "").hashCode()), "digestId", r.p("digestId", "")));
        // ---- comments ----
        s.on("GET", api + "/comment/1.0/getComments/{pid}", r -> comments(st, r, r.path(1)));
        s.on("POST", api + "/comment/1.0/addComment", r -> addComment(st, r));
        s.on("PUT", api + "/comment/1.0/rating", r -> rateComment(st, r));
        s.on("DELETE", api + "/comment/1.0/remove/{commentId}", r -> { Store.Comment c = st.comments.get(r.path(1)); if (c == null || c.userId != r.user().userId) return 1; st.comments.remove(c.id); return 0; });
        s.on("GET", "/img/comment/{commentId}.jpg", r -> { Store.Comment c = st.comments.get(r.path(1)); if (c == null || c.image == null) throw new Status(404, "none"); return new Raw(c.image, "image/jpeg"); });
        // ---- media ----
        s.on("GET", api + "/api/media/getinfo", r -> mediaInfo(st, r));
        s.on("GET", "/mobile/api/media/getm3u", r -> m3u(st, r));
        s.on("GET", "/media/{mid}/{seg}.mp3", r -> new Raw(silence(Media.SEGMENT_SECONDS), "audio/mpeg"));
        s.on("GET", "/mobile/api/media/getsrt", r -> srtList(st, r));
        s.on("GET", "/media/{mid}/{lang}.srt", r -> srt(st, r));
        s.on("GET", "/mobile/api/media/getbarrage", r -> List.of());
        s.on("GET", "/mobile/api/media/updateposition", r -> { r.user().mediaPositions.put(r.p("mid", ""), r.i("position", 0)); return "0"; });
    }

    // ---- ordering ----
    static final Comparator<Book> NEWEST = Comparator.comparing((Book b) -> String.valueOf(b.publishDate)).reversed();
    static final Comparator<Book> BY_PRICE = Comparator.comparingInt((Book b) -> -b.price);

    static Comparator<Book> popularity(Store st) {
        return Comparator.comparingLong((Book b) -> -st.accounts.values().stream().filter(a -> st.elementOf(a, b.pid) != null).count()).thenComparing(NEWEST);
    }

    static Comparator<Book> sales(Store st) {
        return Comparator.comparingLong((Book b) -> -st.accounts.values().stream().flatMap(a -> a.orders.stream())
                .filter(o -> "paid".equals(o.status) && o.pids.contains(b.pid)).count()).thenComparing(NEWEST);
    }

    static Comparator<Book> loans(Store st) {
        return Comparator.comparingLong((Book b) -> -st.loans.values().stream().filter(l -> l.pid.equals(b.pid)).count()).thenComparing(NEWEST);
    }

    // ---- filters ----
    static Predicate<Book> inCategory(Store st, String cid) {
        return b -> cid != null && family(st, b.categoryId).contains(cid);
    }

    static Predicate<Book> byPublisher(Store st, Req r) {
        return b -> (r.p("ownerId") != null && r.p("ownerId").equals(b.publisherId)) || (r.p("publisher") != null && r.p("publisher").equals(st.publisherName(b)));
    }

    static Predicate<Book> like(Store st, String pid) {
        Book me = st.need(pid);
        return b -> !b.pid.equals(pid) && (b.categoryId.equals(me.categoryId) || b.author.equals(me.author) || b.keywords.stream().anyMatch(me.keywords::contains));
    }

    /** Books of one store passing a filter, with the channel, product-type and parent-control filters of the query. */
    static List<Object> list(Store st, Req r, String store, Predicate<Book> filter, Comparator<Book> order) {
        String channel = r.p("channelId"), type = r.p("producttype", r.p("type"));
        boolean parental = "true".equals(r.p("parentControl")) || "false".equals(r.p("porn"));
        return st.cat.books.stream().filter(b -> b.in(store)).filter(filter)
                .filter(b -> !"prisaria".equals(store) || channel == null || channel.equals(b.channelId))
                .filter(b -> type == null || !type.matches("[BM]+") || type.contains("6".equals(b.code()) ? "M" : "B")) // product kinds the app asks for: B books, M media, BM both
                .filter(b -> !parental || (!b.porn && !st.cat.parentControl.contains(b.categoryId)))
                .sorted(order).map(b -> summary(r, st, b)).collect(Collectors.toList());
    }

    /** Buffet most-read list: the app always sends channelId=1 and tells books (type 1) from magazines (type 3) by type. */
    static List<Object> popular(Store st, Req r) {
        String type = r.p("type", "");
        return st.cat.books.stream().filter(b -> b.in("prisaria"))
                .filter(b -> "3".equals(type) ? b.magazineSeries != null : !"1".equals(type) || b.magazineSeries == null)
                .sorted(popularity(st)).map(b -> summary(r, st, b)).collect(Collectors.toList());
    }

    /**
     * A series' issues, newest first (each typed "2", a periodical, by Book.code); a daily paper (editions > 1) has one issue a
     * day for its last editions days up to its publishDate.
     */
    @SuppressWarnings("unchecked")
    static List<Object> issues(Store st, Req r, String store) {
        List<Object> out = new ArrayList<>();
        for (Object o : list(st, r, store, b -> r.p("magazineSeries", "").equals(b.magazineSeries), NEWEST)) {
            Book b = st.book((String) ((Map<String, Object>) o).get("productId"));
            for (int day = 0; day < b.editions; day++) {
                Map<String, Object> issue = new java.util.LinkedHashMap<>((Map<String, Object>) o);
                if (day > 0) issue.put("publishDate", String.valueOf(Long.parseLong(b.publishDate) - day * Store.DAY));
                out.add(issue);
            }
        }
        return out;
    }

    static List<Object> search(Store st, Req r, String store) {
        String k = r.p("keyword", "").toLowerCase();
        return list(st, r, store, b -> (b.title + " " + b.subtitle + " " + b.author + " " + st.publisherName(b) + " " + String.join(" ", b.keywords)).toLowerCase().contains(k), NEWEST);
    }

    static List<String> ids(List<Object> books) {
        List<String> out = new ArrayList<>();
        for (Object o : books) out.add((String) ((Map<?, ?>) o).get("productId"));
        return out;
    }

    static Object series(List<Object> books) {
        List<String> names = new ArrayList<>(new LinkedHashSet<>(books.stream().map(o -> (String) ((Map<?, ?>) o).get("magazineSeries")).filter(x -> x != null).collect(Collectors.toList())));
        return obj("count", String.valueOf(names.size()), "data", names, "total", String.valueOf(names.size()));
    }

    // ---- beans ----
    static String cover(Req r, Book b) { return r.base() + "/img/cover/" + b.pid + ".png"; }

    /** A QueryResultDetail for lists. */
    static Map<String, Object> summary(Req r, Store st, Book b) {
        return obj("productId", b.pid, "documentId", b.documentId, "title", b.title, "subtitle", b.subtitle, "author", b.author,
                "categoryId", b.categoryId, "categoryFamily", family(st, b.categoryId), "coverImageUrl", cover(r, b), "largeCoverImageUrl", cover(r, b),
                "fileType", b.fileType(), "type", b.code(), "keywords", b.keywords, "price", String.valueOf(b.price), "paperPrice", String.valueOf(b.paperPrice),
                "publishDate", b.publishDate, "publisher", st.publisherName(b), "magazineSeries", b.magazineSeries, "channelId", b.channelId,
                "currencyId", "3", "mediaId", "media".equals(b.type) ? b.documentId : null, "bookType", 1, "volumeCount", "1", "recommend", false);
    }

    static List<String> family(Store st, String cid) {
        List<String> out = new ArrayList<>();
        for (String id = cid; id != null; ) {
            out.add(0, id);
            String cur = id;
            id = null;
            for (Store.Category c : st.cat.categories) if (c.id.equals(cur)) id = c.parent;
        }
        return out;
    }

    /** A BookDetailBean (+ top-level "abstract"), with the caller's loan, reservation and tracking state. */
    static Map<String, Object> bookDetail(Store st, Req r, Book b, String store) {
        if (!b.in(store)) throw new Status(404, "not in this store");
        Account a = r.userOrNull();
        Map<String, Object> m = summary(r, st, b);
        Store.Library lib = st.library(r.p("appId"));
        int free = b.copies - st.copiesOut(b.pid);
        Store.Loan loan = a == null ? null : st.activeLoan(a, b.pid);
        Store.Reservation res = a == null ? null : st.reservations.values().stream().filter(x -> x.account == a && x.pid.equals(b.pid)).findFirst().orElse(null);
        m.putAll(obj("abstract", b.summary, "totalPage", String.valueOf(b.pages), "size", String.valueOf(b.pages * 40), "language", b.language,
                "languageDesc", java.util.Locale.forLanguageTag(b.language).getDisplayLanguage(java.util.Locale.ENGLISH),
                "chargeable", b.price > 0 ? "Y" : "N", "prisaria", b.in("prisaria") ? "Y" : "N", "triable", "media".equals(b.type) ? "N" : "Y",
                "readable", String.valueOf(a != null && st.canRead(a, b)), "checkAlreadyBuy", a != null && a.owned.contains(b.pid),
                "allowTrack", a != null, "isTrack", a != null && a.tracks.contains(b.publisherId), "ownerId", b.publisherId, "direction", "ltr",
                // a newspaper's catalogue date is in ms (as its issue lists send it); the detail shows a day, as for the other books
                "publishDate", b.publishDate.matches("\\d+") ? Store.day(Long.parseLong(b.publishDate)) : b.publishDate,
                "onShelfDate", b.publishDate, "status", b.in(store) ? 1 : 0, "playTime", "media".equals(b.type) ? 1000 * media(st, b).playtime : null)); // ms
        if ("library".equals(store) && lib != null) {
            m.putAll(obj("copy", String.valueOf(b.copies), "loanable", String.valueOf(free > 0 && loan == null), "reservable", String.valueOf(free <= 0 && loan == null && res == null),
                    "renewable", String.valueOf(loan != null && !loan.renewed), "loan", loan == null ? null : ShelfRoutes.loanBean(loan),
                    "reservation", res == null ? null : ShelfRoutes.reservationBean(st, res)));
        }
        return m;
    }

    static Store.Media media(Store st, Book b) {
        Store.Media m = st.mediaById(b.pid);
        if (m == null) throw new Status(404, "no media");
        return m;
    }

    static Object prisariaCategories(Store st) {
        List<Object> groups = new ArrayList<>();
        for (Store.Channel ch : st.cat.channels) {
            List<Object> cats = categoryDetails(st, "prisaria", c -> ch.id.equals(c.channelId));
            groups.add(obj("channelId", ch.id, "count", String.valueOf(cats.size()), "data", cats));
        }
        return obj("count", String.valueOf(groups.size()), "data", groups);
    }

    static Object categories(Store st, String store) {
        List<Object> cats = categoryDetails(st, store, c -> true);
        return obj("count", String.valueOf(cats.size()), "data", cats);
    }

    static List<Object> categoryDetails(Store st, String store, Predicate<Store.Category> filter) {
        List<Object> out = new ArrayList<>();
        for (Store.Category c : st.cat.categories) {
            if (!store.equals(c.store) || !filter.test(c)) continue;
            boolean leaf = st.cat.categories.stream().noneMatch(x -> c.id.equals(x.parent));
            long count = st.cat.books.stream().filter(b -> b.in(store)).filter(inCategory(st, c.id)).count();
            out.add(obj("id", c.id, "categoryId", c.id, "name", c.name, "title", c.name, "parent", c.parent, "leaf", String.valueOf(leaf),
                    "count", String.valueOf(count), "channelId", c.channelId, "path", String.join("/", family(st, c.id))));
        }
        return out;
    }

    static List<Object> channels(Req r, Store st) {
        return st.cat.channels.stream().map(c -> obj("id", c.id, "chineseName", c.chineseName, "englishName", c.englishName,
                "description", c.description, "iconUrl", r.base() + "/img/cover/" + st.cat.books.stream().filter(b -> b.channelId.equals(c.id)).map(b -> b.pid).findFirst().orElse("0") + ".png"))
                .collect(Collectors.toList());
    }

    static Object total(Store st, String channel) {
        List<Book> in = st.cat.books.stream().filter(b -> b.in("prisaria") && (channel == null || channel.equals(b.channelId))).collect(Collectors.toList());
        return obj("prisariaTotal", String.valueOf(in.size()), "magazineSeriesTotal", String.valueOf(in.stream().map(b -> b.magazineSeries).filter(x -> x != null).distinct().count()),
                "modifyTime", String.valueOf(in.stream().mapToLong(b -> millis(b.publishDate)).max().orElse(0))); // epoch ms, as the channel page reads it
    }

    /** A catalogue date (yyyy-MM-dd, or epoch milliseconds) as epoch milliseconds. */
    static long millis(String date) {
        if (date.matches("\\d+")) return Long.parseLong(date);
        try { return new java.text.SimpleDateFormat("yyyy-MM-dd").parse(date).getTime(); } catch (java.text.ParseException e) { return 0; }
    }

    /** The buffet products; for a Malaysian phone each is also offered billed by each Malaysian carrier (referralType the carrier). */
    static Object products(Store st, String type, boolean malaysian) {
        List<String> referrals = malaysian ? List.of("FORMAL", "DIGI", "CELCOM", "UMOBILE") : List.of("FORMAL");
        List<Object> out = st.cat.products.stream().filter(p -> type == null || type.isEmpty() || type.startsWith("ANDROID") || type.equals(p.type) || type.equals(p.channelId))
                .flatMap(p -> referrals.stream().map(referral -> obj("id", p.id, "title", p.title, "subtitle", p.subtitle, "price", String.valueOf(p.price), "channelId", p.channelId,
                        "durationType", "day", "durationUnit", String.valueOf(p.days), "autopay", "false", "highlight", "false", "iapEnable", "false",
                        "iapId", "", "referralType", referral))).collect(Collectors.toList());
        return obj("count", String.valueOf(out.size()), "data", out);
    }

    static Object bookPrices(Store st, Req r) {
        List<Object> out = new ArrayList<>();
        com.google.gson.JsonElement j = r.json();
        if (j != null && j.isJsonObject() && j.getAsJsonObject().has("products"))
            for (com.google.gson.JsonElement e : j.getAsJsonObject().getAsJsonArray("products")) {
                Book b = st.book(e.getAsString());
                if (b != null) out.add(obj("productId", Integer.parseInt(b.pid), "price", b.price, "paperPrice", b.paperPrice));
            }
        return obj("productId", 0, "price", 0, "paperPrice", 0, "products", out);
    }

    static Object libraryInfo(Store st, Req r) {
        Account a = r.userOrNull();
        List<Object> items = new ArrayList<>();
        for (String pid : r.p("productIds", "").split(",")) {
            Book b = st.book(pid.trim());
            if (b == null || !b.in("library")) continue;
            Store.Loan loan = a == null ? null : st.activeLoan(a, b.pid);
            Store.Reservation res = a == null ? null : st.reservations.values().stream().filter(x -> x.account == a && x.pid.equals(b.pid)).findFirst().orElse(null);
            int free = b.copies - st.copiesOut(b.pid);
            items.add(obj("productId", b.pid, "copy", String.valueOf(b.copies), "loanable", String.valueOf(free > 0 && loan == null), "readable", String.valueOf(loan != null),
                    "renewable", String.valueOf(loan != null && !loan.renewed), "reservabel", String.valueOf(free <= 0 && loan == null && res == null),
                    "loan", loan == null ? null : ShelfRoutes.loanBean(loan), "reservation", res == null ? null : ShelfRoutes.reservationBean(st, res)));
        }
        return obj("items", items);
    }

    /** The catalogue's campaign with its dates as epoch milliseconds, the form the home page compares with the clock; 404 when there is none. */
    static Object campaign(Store.Campaign c) {
        if (c == null) throw new Status(404, "no campaign");
        return obj("description", c.description, "descriptionEng", c.descriptionEng, "start", String.valueOf(ReferralRoutes.time(c.start)),
                "end", String.valueOf(ReferralRoutes.time(c.end)), "url", c.url, "imageUrl", c.imageUrl);
    }

    // ---- digest ----
    static Store.Digest digest(Store st, String id) {
        return st.cat.digests.stream().filter(d -> d.id.equals(id)).findFirst().orElseThrow(() -> new Status(404, "no digest"));
    }

    static Predicate<Store.Digest> topPerCategory(Store st) {
        return d -> st.cat.digests.stream().filter(x -> x.categoryId.equals(d.categoryId))
                .max(Comparator.comparingInt((Store.Digest x) -> st.digestViews.getOrDefault(x.id, 0)).thenComparingLong(x -> x.publishDate)).get() == d;
    }

    static Object digests(Store st, Req r, Predicate<Store.Digest> filter, Comparator<Store.Digest> order) {
        List<Object> all = st.cat.digests.stream().filter(filter).sorted(order != null ? order : Comparator.comparingLong((Store.Digest d) -> -d.publishDate))
                .map(d -> article(st, r, d)).collect(Collectors.toList());
        int start = Math.max(0, r.i("start", r.i("groupStart", 0))), offset = r.i("offset", r.i("groupOffset", 30));
        List<Object> data = all.subList(Math.min(start, all.size()), Math.min(all.size(), start + Math.max(0, offset)));
        return obj("count", data.size(), "data", data, "total", all.size());
    }

    static Map<String, Object> article(Store st, Req r, Store.Digest d) {
        Account a = r.userOrNull();
        Book b = st.book(d.productId);
        String cname = st.cat.digestCategories.stream().filter(c -> c.id.equals(d.categoryId)).map(c -> c.name).findFirst().orElse("");
        String img = b == null ? "" : cover(r, b);
        return obj("id", Integer.parseInt(d.id), "title", d.title, "author", d.author, "categoryId", Integer.parseInt(d.categoryId), "categoryName", cname,
                "content", d.content, "keywords", d.keywords, "coverImageUrl", img, "largeCoverImageUrl", img, "isPublish", true,
                "productId", Long.parseLong(d.productId), "productName", b == null ? "" : b.title, "publisher", b == null ? "" : st.publisherName(b),
                "ownerId", d.publisherId == null ? 0 : Integer.parseInt(d.publisherId), "publishDate", d.publishDate, "startTime", d.publishDate, "modified", d.publishDate,
                "read", false, "type", 1, "userCount", st.digestViews.getOrDefault(d.id, 0), "isCollect", a != null && a.digestCollection.contains(d.id),
                "library", b != null && b.in("library"), "resource", "", "xml", r.base() + "/digest-content/" + d.id + ".xml", "estimatedReadingTimeInMinutes", Math.max(1, String.join(" ", d.content).length() / 1000));
    }

    static Object digestViews(Store st, Req r) {
        com.google.gson.JsonElement j = r.json();
        int n = 0;
        if (j != null && j.isJsonObject() && j.getAsJsonObject().has("pvs"))
            for (com.google.gson.JsonElement e : j.getAsJsonObject().getAsJsonArray("pvs")) {
                st.digestViews.merge(e.getAsJsonObject().get("digestId").getAsString(), 1, Integer::sum);
                n++;
            }
        return n > 0 ? 0 : 1;
    }

    // ---- comments ----
    static Object comments(Store st, Req r, String pid) {
        Account a = r.userOrNull();
        Book b = st.need(pid);
        List<Object> top = new ArrayList<>();
        for (Store.Comment c : st.comments.values()) {
            if (!c.pid.equals(pid) || c.parentId != null) continue;
            Map<String, Object> m = comment(r, c, a);
            m.put("answers", st.comments.values().stream().filter(x -> c.id.equals(x.parentId)).map(x -> comment(r, x, a)).collect(Collectors.toList()));
            top.add(m);
        }
        return obj("replyAble", a != null, "isComment", a != null,
                "currentUserNickname", a == null ? "" : a.nickname, "currentUserId", a == null ? "" : String.valueOf(a.userId), "currentUserPicture", "",
                "ownerId", b.publisherId, "ownerPicture", "", "isExistElement", a != null && st.elementOf(a, pid) != null,
                "facebookUrl", "", "facebookAppId", "", "comments", top, "size", top.size());
    }

    static Map<String, Object> comment(Req r, Store.Comment c, Account viewer) {
        return obj("id", c.id, "dateline", Store.date(c.dateline), "message", c.message, "nickname", c.nickname, "picture", "", "userId", String.valueOf(c.userId),
                "imageUrl", c.image == null ? "" : r.base() + "/img/comment/" + c.id + ".jpg", "isVisible", true, "goodCount", c.good.size(),
                "isRating", viewer != null && c.good.contains(viewer.userId), "resource", "");
    }

    static Object addComment(Store st, Req r) {
        Account a = r.user();
        String pid = r.p("productId"), msg = r.p("message", "");
        if (pid == null || st.book(pid) == null || msg.isBlank()) return 1;
        if (r.p("parentId") != null && !st.comments.containsKey(r.p("parentId"))) return 1;
        Store.Comment c = new Store.Comment();
        c.id = st.newId(); c.pid = pid; c.parentId = r.p("parentId"); c.message = msg; c.userId = a.userId; c.nickname = a.nickname;
        c.dateline = System.currentTimeMillis(); c.image = r.files.get("file");
        st.comments.put(c.id, c);
        return 0;
    }

    static Object rateComment(Store st, Req r) {
        Account a = r.user();
        Store.Comment c = st.comments.get(r.p("commentId", ""));
        if (c == null) return 1;
        if (!c.good.add(a.userId)) return 3;
        return 0;
    }

    /** A PublisherTemplateBean: the event's texts and its books (those still in the retail store). */
    static Object publisherTemplate(Store st, Req r, String id) {
        Store.Event e = st.cat.events.stream().filter(x -> x.id.equals(id)).findFirst().orElseThrow(() -> new Status(404, "no event " + id));
        List<Object> products = new ArrayList<>();
        for (String pid : e.pids) {
            Book b = st.book(pid);
            if (b == null || !b.in("retail")) continue;
            products.add(obj("productId", b.pid, "title", b.title, "subtitle", b.subtitle, "author", b.author, "publisher", st.publisherName(b),
                    "categoryId", b.categoryId, "coverImageUrl", cover(r, b), "largeCoverImageUrl", cover(r, b), "price", String.valueOf(b.price), "type", b.code()));
        }
        return obj("id", e.id, "name", e.name, "explanationTitle", e.explanationTitle, "explanationContent", e.explanationContent, "explanationUrl", "",
                "imagePath", "", "stratTime", e.start, "endTime", e.end, "products", products);
    }

    // ---- media ----
    static final class Media { static final int SEGMENT_SECONDS = 4; }

    static Object mediaInfo(Store st, Req r) {
        Account a = r.user();
        Store.Media m = st.mediaById(r.p("mid", ""));
        if (m == null) return obj("result", "1");
        Book b = st.book(m.pid);
        boolean full = b != null && st.canRead(a, b);
        return obj("result", "0", "title", m.title, "description", m.description, "playtime", 1000 * m.playtime, "position", a.mediaPositions.getOrDefault(m.mid, 0),
                "chargeable", full ? "N" : "Y", "tryable", "Y", "tryfrom", 0, "tryto", 1000 * (full ? m.playtime : Math.min(m.playtime, Media.SEGMENT_SECONDS)), // ms, as the player compares it with its position
                "type", 6 /* one media, whose subtitle tracks the player loads */, "mediatype", 1, "coverurl", b == null ? "" : cover(r, b), "author", b == null ? "" : b.author, "publisher", b == null ? "" : st.publisherName(b),
                "language", "en", "categoryId", b == null ? "" : b.categoryId, "channelId", b == null ? "" : b.channelId, "keywords", "", "deleted", "N",
                "created", 0L, "modified", 0L, "userid", a.userId, "subtitle", "", "metainfo", List.of(obj("video", obj("width", 0, "height", 0, "bitrate", 128, "quality", 1))),
                "detail", List.of(obj("mediaid", m.mid, "title", m.title, "sequence", 1, "cantry", "Y", "playtime", 1000L * m.playtime, "position", a.mediaPositions.getOrDefault(m.mid, 0),
                        "coverurl", b == null ? "" : cover(r, b))));
    }

    /** An HLS playlist of silent MP3 segments; without access only the trial part is listed. */
    static Object m3u(Store st, Req r) {
        Account a = r.user();
        Store.Media m = st.mediaById(r.p("mid", ""));
        if (m == null) throw new Status(404, "no media");
        Book b = st.book(m.pid);
        int seconds = b != null && st.canRead(a, b) ? m.playtime : Math.min(m.playtime, Media.SEGMENT_SECONDS);
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + Media.SEGMENT_SECONDS + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i * Media.SEGMENT_SECONDS < seconds; i++)
            sb.append("#EXTINF:").append(Media.SEGMENT_SECONDS).append(".0,\n").append(r.base()).append("/media/").append(m.mid).append("/seg").append(i).append(".mp3\n");
        return new Raw(sb.append("#EXT-X-ENDLIST\n").toString(), "application/vnd.apple.mpegurl");
    }

    /** MPEG-1 layer III frames (128 kbit/s, 44.1 kHz) with empty main data: valid silence. */
    static byte[] silence(int seconds) {
        int frames = seconds * 44100 / 1152 + 1, size = 417;
        byte[] out = new byte[frames * size];
        for (int f = 0; f < frames; f++) {
            out[f * size] = (byte) 0xFF; out[f * size + 1] = (byte) 0xFB; out[f * size + 2] = (byte) 0x90; out[f * size + 3] = (byte) 0x64;
        }
        return out;
    }

    static Object srtList(Store st, Req r) {
        r.user();
        Store.Media m = st.mediaById(r.p("mid", ""));
        if (m == null) return List.of();
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < m.subtitles.size(); i++)
            out.add(obj("default", i == 0 ? "Y" : "N", "language", m.subtitles.get(i), "url", r.base() + "/media/" + m.mid + "/" + m.subtitles.get(i) + ".srt"));
        return out;
    }

    static Object srt(Store st, Req r) {
        Store.Media m = st.mediaById(r.path(1));
        if (m == null || !m.subtitles.contains(r.path(2))) throw new Status(404, "no subtitles");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i * Media.SEGMENT_SECONDS < m.playtime; i++)
            sb.append(i + 1).append('\n').append(String.format("00:00:%02d,000 --> 00:00:%02d,500\n", i * Media.SEGMENT_SECONDS, i * Media.SEGMENT_SECONDS + 3))
                    .append(m.title).append(" (").append(r.path(2)).append(") ").append(i + 1).append("\n\n");
        return new Raw(sb.toString(), "text/plain;charset=UTF-8");
    }
}
