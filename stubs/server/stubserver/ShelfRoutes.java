// Stand-in backend for the app's tests and start: bookcase, folders, tracking, downloads, library loans and permissions.
package stubserver;

import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;
import stubserver.StubServer.Status;
import stubserver.Store.Account;
import stubserver.Store.Book;
import stubserver.Store.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.StubServer.obj;

/** Routes for the caller's shelf and everything that reads or changes what the caller may read. */
final class ShelfRoutes {
    private ShelfRoutes() {}

    static void register(StubServer s) {
        Store st = s.store;
        String api = "/api/mobile", P = api + "/prisaria/3.0", R = api + "/retail/4.0", L = api + "/library/3.0";
        // ---- bookcase ----
        s.on("GET", P + "/element", r -> shelf(st, r, r.user(), "prisaria"));
        s.on("GET", R + "/element", r -> shelf(st, r, r.user(), null));
        s.on("POST", P + "/element", r -> addPrisaria(st, r.user(), r.p("productId", "")));
        s.on("POST", R + "/element", r -> addRetail(st, r.user(), r.p("productId", "")));
        s.on("DELETE", api + "/3.0/element/{eid}", r -> removeElement(st, r.user(), r.path(1)));
        s.on("DELETE", "/mobile/3.0/mediaelement/{eid}", r -> removeElement(st, r.user(), r.path(1)));
        s.on("PUT", api + "/3.0/element/{eid}/page", r -> { Element e = element(r.user(), r.path(1)); e.pageNumber = r.p("pageNumber", e.pageNumber); e.modified = System.currentTimeMillis(); return "0"; });
        s.on("PUT", api + "/3.0/element/{eid}/position", r -> { Element e = element(r.user(), r.path(1)); e.position = r.p("position", e.position); e.modified = System.currentTimeMillis(); return "0"; });
        s.on("POST", api + "/3.0/bookmark/page", r -> addBookmark(st, r));
        s.on("DELETE", api + "/3.0/bookmark/{id}", r -> r.user().bookmarks.remove(r.path(1)) != null ? "0" : "1");
        s.on("POST", P + "/book/pv", r -> pageViews(r));
        s.on("POST", L + "/book/pv", r -> pageViews(r));
        s.on("GET", api + "/3.0/getDocId", r -> obj("originalDocId", st.need(r.p("productId", "")).documentId));
        s.on("GET", api + "/3.0/searchPdf", r -> searchPdf(st, r));
        // ---- folders ----
        s.on("GET", api + "/folder/1.0/list", r -> folders(st, r, r.user()));
        s.on("POST", api + "/folder/1.0/add", r -> addFolder(st, r.user(), r.p("name", "")));
        s.on("POST", api + "/folder/1.0/addPublication/{folderId}", r -> { Store.Folder f = folder(r.user(), r.path(1)); for (String pid : pids(r)) if (st.elementOf(r.user(), pid) != null && !f.pids.contains(pid)) f.pids.add(pid); return 0; });
        s.on("*", api + "/folder/1.0/removePublication/{folderId}", r -> { folder(r.user(), r.path(1)).pids.removeAll(pids(r)); return 0; });
        s.on("POST", api + "/folder/1.0/move", r -> move(st, r));
        s.on("*", api + "/folder/1.0/remove", r -> r.user().folders.remove(r.p("folderId", "")) != null ? 0 : 1);
        s.on("POST", api + "/folder/1.0/rename/{folderId}", r -> rename(r.user(), r.path(1), r.p("name", "")));
        // ---- tracking ----
        // The app follows a publisher by any of its books; the caller's follows are kept by publisher id.
        s.on("GET", api + "/track/1.0/list", r -> tracks(st, r, r.user()));
        s.on("POST", api + "/track/1.0/add", r -> st.book(r.p("productId", "")) == null ? 1 : r.user().tracks.add(st.book(r.p("productId")).publisherId) ? 0 : 3);
        s.on("DELETE", api + "/track/1.0/remove/{pid}", r -> st.book(r.path(1)) != null && r.user().tracks.remove(st.book(r.path(1)).publisherId) ? 0 : 1);
        // ---- downloads ----
        s.on("GET", P + "/element/{eid}/url", r -> downloadUrl(st, r, element(r.user(), r.path(1))));
        s.on("GET", R + "/element/{eid}/url", r -> downloadUrl(st, r, element(r.user(), r.path(1))));
        s.on("GET", L + "/book/{documentId}/{pid}/url", r -> libraryUrl(st, r));
        s.on("GET", api + "/3.0/document/{documentId}/preview-url", r -> previewUrl(st, r));
        s.on("GET", "/file/{key}/{name}", r -> file(st, r));
        // ---- library loans ----
        s.on("GET", L + "/loan", r -> loanShelf(st, r, r.user()));
        s.on("POST", L + "/loan", r -> borrow(st, r, r.user()));
        // A loan is renewed or given back only at its own library (the appId the app sends in the query and the form).
        s.on("PUT", L + "/loan/{loanId}", r -> renew(st, r.user(), r.path(1), r.p("appId", "")));
        s.on("DELETE", L + "/loan/{loanId}", r -> giveBack(st, r.user(), st.loans.get(r.path(1)), r.p("appId", "")));
        // Closing the reader of a loaned book (ReturnBookTask, after each reading) hands back the reading permission with the position reached; the loan stays.
        s.on("DELETE", L + "/book/{pid}/permission", r -> { Store.Loan l = st.activeLoan(r.user(), r.path(1)); Element e = st.elementOf(r.user(), r.path(1));
            if (l == null || e == null || !l.appId.equals(r.p("appId", ""))) return 1; e.position = r.p("position", e.position); e.modified = System.currentTimeMillis(); return 0; });
        s.on("GET", L + "/reservation", r -> reservations(st, r, r.user()));
        s.on("POST", L + "/reservation", r -> reserve(st, r, r.user()));
        s.on("DELETE", L + "/reservation/{id}", r -> { Store.Reservation x = st.reservations.get(r.path(1)); if (x == null || x.account != r.user()) return "1"; st.reservations.remove(x.id); return "0"; });
        s.on("GET", L + "/readingProgress", r -> readingProgress(st, r, r.user()));
        // ---- permissions and vouchers ----
        s.on("GET", P + "/allPermissions", r -> permissions(r.user()));
        s.on("GET", "/mobile/prisaria/3.0/lastPermission", r -> lastPermission(st, r.user()));
        s.on("POST", P + "/voucher", r -> voucher(st, r.user(), r.p("key", "")));
        s.on("POST", P + "/voucher_v2", r -> obj("result", voucher(st, r.user(), r.p("key", ""))));
    }

    // ---- element beans ----
    static Map<String, Object> elementBean(Store st, Req r, Element e) {
        Book b = st.need(e.pid);
        Map<String, Object> m = CatalogRoutes.summary(r, st, b);
        m.putAll(obj("elementId", e.eid, "totalPage", String.valueOf(b.pages), "position", e.position, "pageNumber", e.pageNumber, "direction", "ltr",
                "fileVersion", "1", "version", "1", "modified", Store.date(e.modified), "publisherId", b.publisherId, "libraryId", e.libraryId,
                "charge", b.price > 0 ? "Y" : "N", "porn", String.valueOf(b.porn), "publicationId", b.pid));
        // A media show (typed "6" by Book.code, as ContentSyncManager.splitElements reads it) carries its length in ms.
        Store.Media media = "media".equals(b.type) ? st.mediaById(b.documentId) : null;
        if (media != null) m.put("playTime", String.valueOf(media.playtime * 1000L));
        Store.Loan loan = st.activeLoan(accountOf(st, e), b.pid);
        if (loan != null) m.put("loan", loanBean(loan));
        return m;
    }

    static Account accountOf(Store st, Element e) {
        for (Account a : st.accounts.values()) if (a.elements.get(e.eid) == e) return a;
        return null;
    }

    static Object shelf(Store st, Req r, Account a, String store) {
        String pid = r.p("productId"), type = r.p("producttype");
        // The retail shelf holds every book but the loans, which come from the library's loan list.
        List<Object> data = a.elements.values().stream().filter(e -> store == null ? !"library".equals(e.store) : store.equals(e.store))
                .filter(e -> pid == null || pid.equals(e.pid)).filter(e -> type == null || type.equals(st.need(e.pid).code()))
                .map(e -> elementBean(st, r, e)).collect(Collectors.toList());
        return obj("count", String.valueOf(data.size()), "data", data);
    }

    static Element element(Account a, String eid) {
        Element e = a.elements.get(eid);
        if (e == null) throw new Status(404, "no such element");
        return e;
    }

    static Object addPrisaria(Store st, Account a, String pid) {
        Book b = st.book(pid);
        if (b == null || !b.in("prisaria") || st.permissionEnd(a, b.channelId) == 0) return "1";
        if (st.elementOf(a, pid) != null) return "3";
        st.addElement(a, b, "prisaria", null);
        return "0";
    }

    static Object addRetail(Store st, Account a, String pid) {
        Book b = st.book(pid);
        if (b == null || !b.in("retail") || (b.price > 0 && !a.owned.contains(pid))) return "1";
        if (st.elementOf(a, pid) != null) return "3";
        if (b.price == 0) a.owned.add(pid);
        st.addElement(a, b, "retail", null);
        return "0";
    }

    static Object removeElement(Store st, Account a, String eid) {
        Element e = a.elements.get(eid);
        if (e == null) return "1";
        st.removeElement(a, e.pid);
        return "0";
    }

    static Object addBookmark(Store st, Req r) {
        Account a = r.user();
        Store.Bookmark b = new Store.Bookmark();
        b.id = st.newId(); b.eid = r.p("elementId"); b.pageNumber = r.p("pageNumber", "1"); b.modified = System.currentTimeMillis();
        a.bookmarks.put(b.id, b);
        return b.id;
    }

    static Object pageViews(Req r) {
        r.user();
        com.google.gson.JsonElement j = r.json();
        return j != null && j.isJsonArray() ? 0 : 1;
    }

    static Object searchPdf(Store st, Req r) {
        Book b = st.bookByDoc(r.p("documentId", ""));
        String k = r.p("keyword", "").toLowerCase();
        List<Object> out = new ArrayList<>();
        if (b == null || k.isEmpty()) return out;
        for (int i = 1; i <= b.pages; i++) {
            String text = b.title + " - page " + i;
            if (text.toLowerCase().contains(k)) out.add(obj("id", i, "pageNum", i, "fragments", List.of(text)));
        }
        return out;
    }

    // ---- folders ----
    static Store.Folder folder(Account a, String id) {
        Store.Folder f = a.folders.get(id);
        if (f == null) throw new Status(404, "no such folder");
        return f;
    }

    static List<String> pids(Req r) {
        return Arrays.stream(r.p("productIds", "").split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    static Object folders(Store st, Req r, Account a) {
        List<Object> data = new ArrayList<>();
        for (Store.Folder f : a.folders.values())
            data.add(obj("id", f.id, "name", f.name, "products", f.pids.stream().filter(pid -> st.elementOf(a, pid) != null).collect(Collectors.toList())));
        return obj("count", String.valueOf(data.size()), "data", data);
    }

    static Object addFolder(Store st, Account a, String name) {
        if (name.isBlank()) return 1;
        if (a.folders.values().stream().anyMatch(f -> f.name.equals(name))) return 3;
        Store.Folder f = new Store.Folder();
        f.id = st.newId(); f.name = name;
        a.folders.put(f.id, f);
        return 0;
    }

    static Object move(Store st, Req r) {
        Account a = r.user();
        Store.Folder src = a.folders.get(r.p("source", "")), dst = a.folders.get(r.p("target", ""));
        for (String pid : pids(r)) {
            if (st.elementOf(a, pid) == null) continue;
            if (src != null) src.pids.remove(pid);
            if (dst != null && !dst.pids.contains(pid)) dst.pids.add(pid);
        }
        return 0;
    }

    static Object rename(Account a, String id, String name) {
        if (name.isBlank() || !a.folders.containsKey(id)) return 1;
        if (a.folders.values().stream().anyMatch(f -> f.name.equals(name) && !f.id.equals(id))) return 3;
        a.folders.get(id).name = name;
        return 0;
    }

    static Object tracks(Store st, Req r, Account a) {
        List<Object> data = a.tracks.stream().map(id -> st.cat.books.stream().filter(b -> id.equals(b.publisherId)).findFirst().orElse(null)).filter(b -> b != null).map(b -> obj("productId", b.pid, "title", b.title, "ownerId", b.publisherId,
                "channelId", b.channelId, "publisher", st.publisherName(b), "coverImageUrl", CatalogRoutes.cover(r, b), "publishDate", b.publishDate, "isTracked", true))
                .collect(Collectors.toList());
        return obj("count", String.valueOf(data.size()), "data", data);
    }

    // ---- downloads ----
    static String key(Store st, Account a, Book b) {
        Store.Download d = new Store.Download();
        d.account = a; d.documentId = b.documentId;
        String k = st.secret();
        st.downloads.put(k, d);
        return k;
    }

    /** Pages per split zip, and the 8-character name part before "_<split>_<splits>_<pages>" the app skips when it parses the name. */
    static final int SPLIT_PAGES = 2;
    static final String SPLIT_PREFIX = "jpegpart";
    /** The 9-character name part the app skips before "<split>_<splits>_<pages>" of a thumbnail split. */
    static final String THUMB_PREFIX = "thumbpart";

    static Object downloadUrl(Store st, Req r, Element e) {
        Account a = r.user();
        Book b = st.need(e.pid);
        if (!st.canRead(a, b)) throw new Status(403, "no permission");
        String base = r.base() + "/file/" + key(st, a, b) + "/";
        Map<String, Object> m = obj("toc", base + "toc", "thumbnailUrl", base + "thumbs.zip?v=1");
        switch (b.type) {
            case "pdf": m.put("url", base + b.documentId + ".pdf"); break;
            case "pic": m.put("url", base + b.documentId + "_pic.zip"); break;
            default: m.put("url", base + b.documentId + ".epub"); m.put("epubUrl", base + b.documentId + ".epub");
        }
        // Page images ("jpeg", "jpeg_300dpi") of a PDF or page-image book come as split zips, in split order.
        if (!"epub".equals(b.type) && r.p("type", "").contains("jpeg") && "true".equals(r.p("split"))) {
            int n = (b.pages + SPLIT_PAGES - 1) / SPLIT_PAGES;
            List<String> urls = new ArrayList<>();
            List<String> thumbs = new ArrayList<>();
            for (int i = 1; i <= n; i++) {
                urls.add(base + SPLIT_PREFIX + "_" + i + "_" + n + "_" + b.pages + "-e.zip");
                thumbs.add(base + THUMB_PREFIX + i + "_" + n + "_" + b.pages + "-e.zip?v=1");
            }
            m.put("urls", urls);
            m.put("thumbnailUrls", thumbs);
        }
        return m;
    }

    static Object libraryUrl(Store st, Req r) {
        Account a = r.user();
        Book b = st.need(r.path(2));
        if (st.activeLoan(a, b.pid) == null) throw new Status(403, "not on loan");
        Element e = st.elementOf(a, b.pid);
        if (e == null) e = st.addElement(a, b, "library", r.p("appId"));
        return downloadUrl(st, r, e);
    }

    static Object previewUrl(Store st, Req r) {
        Book b = st.bookByDoc(r.path(1));
        if (b == null) throw new Status(404, "no document");
        String base = r.base() + "/file/" + key(st, r.userOrNull(), b) + "/";
        // Signed-looking URLs as the app reads them: the extension ends at the query; the preview's
        // thumbnails are its page images.
        return obj("epubUrl", base + "preview.epub?v=1", "prevJpegUrl", base + b.documentId + "_prvw.zip?v=1", "thumbnailUrl", base + b.documentId + "_prvw.zip?v=1");
    }

    /** Serves one generated file: whole books only while the caller may read them; previews always. Supports Range: bytes=N-. */
    static Object file(Store st, Req r) {
        Store.Download d = st.downloads.get(r.path(1));
        if (d == null) throw new Status(404, "unknown download");
        Book b = st.bookByDoc(d.documentId);
        String name = r.path(2);
        boolean preview = name.equals("preview.epub") || name.endsWith("_prvw.zip");
        if (!preview && !st.canRead(d.account, b)) throw new Status(403, "no permission");
        byte[] body; String type = "application/octet-stream";
        if (name.equals("toc")) {
            List<Object> toc = new ArrayList<>();
            for (int i = 1; i <= b.pages; i++) toc.add(obj("title", "Chapter " + i, "page", String.valueOf(i)));
            return StubServer.GSON.toJson(toc);
        } else if (name.equals("thumbs.zip")) {
            body = BookFiles.pageZip(b, b.pages);
        } else if (name.endsWith("_prvw.zip")) {
            body = BookFiles.pageZip(b, Math.min(2, b.pages));
        } else if (name.equals("preview.epub")) {
            Book one = StubServer.GSON.fromJson(StubServer.GSON.toJson(b), Book.class);
            one.pages = 1;
            body = BookFiles.encrypt(BookFiles.epub(one), b.documentId);
        } else if (name.endsWith(".epub")) {
            body = BookFiles.encrypt(BookFiles.epub(b), b.documentId);
        } else if (name.endsWith(".pdf")) {
            body = BookFiles.encrypt(BookFiles.pdf(b), b.documentId);
        } else if (name.matches(SPLIT_PREFIX + "_\\d+_\\d+_\\d+-e\\.zip")) {
            String[] part = name.substring(SPLIT_PREFIX.length() + 1, name.length() - 6).split("_");
            int i = Integer.parseInt(part[0]), per = (b.pages + Integer.parseInt(part[1]) - 1) / Integer.parseInt(part[1]);
            body = BookFiles.encrypt(BookFiles.pageZip(b, (i - 1) * per + 1, Math.min(i * per, b.pages)), b.documentId);
        } else if (name.matches(THUMB_PREFIX + "\\d+_\\d+_\\d+-e\\.zip")) {
            String[] part = name.substring(THUMB_PREFIX.length(), name.length() - 6).split("_");
            int i = Integer.parseInt(part[0]), per = (b.pages + Integer.parseInt(part[1]) - 1) / Integer.parseInt(part[1]);
            body = BookFiles.encrypt(BookFiles.thumbZip(b, (i - 1) * per + 1, Math.min(i * per, b.pages)), b.documentId);
        } else if (name.endsWith("_pic.zip")) {
            body = BookFiles.encrypt(BookFiles.pageZip(b, b.pages), b.documentId);
        } else {
            throw new Status(404, "no such file");
        }
        Raw raw = new Raw(body, type);
        raw.headers.put("Accept-Ranges", "bytes");
        String range = r.header("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= body.length) { Raw bad = new Raw(new byte[0], type); bad.status = 416; bad.headers.put("Content-Range", "bytes */" + body.length); return bad; }
            raw = new Raw(Arrays.copyOfRange(body, from, body.length), type);
            raw.status = 206;
            raw.headers.put("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        return raw;
    }

    // ---- library ----
    static Map<String, Object> loanBean(Store.Loan l) {
        return obj("id", l.id, "loanDate", Store.date(l.loanDate), "dueDate", Store.date(l.dueDate));
    }

    static Map<String, Object> reservationBean(Store st, Store.Reservation x) {
        long next = st.loans.values().stream().filter(l -> l.pid.equals(x.pid) && l.dueDate > System.currentTimeMillis()).mapToLong(l -> l.dueDate).min().orElse(System.currentTimeMillis());
        return obj("id", x.id, "reservationDate", Store.date(x.date), "expectedArrivalDate", Store.date(next));
    }

    static Object loanShelf(Store st, Req r, Account a) {
        long now = System.currentTimeMillis();
        List<Object> data = new ArrayList<>();
        for (Store.Loan l : st.loans.values()) {
            if (l.account != a || l.dueDate <= now || !l.appId.equals(r.p("appId", l.appId))) continue;
            Element e = st.elementOf(a, l.pid);
            if (e == null) e = st.addElement(a, st.need(l.pid), "library", l.appId);
            data.add(elementBean(st, r, e));
        }
        return obj("count", String.valueOf(data.size()), "data", data);
    }

    static Object borrow(Store st, Req r, Account a) {
        Book b = st.book(r.p("productId", ""));
        Store.Library lib = st.library(r.p("appId", a.library));
        if (b == null || !b.in("library") || lib == null || !lib.appId.equals(r.p("appId", lib.appId))) return obj("result", "1");
        if (st.activeLoan(a, b.pid) != null) return obj("result", "3", "loan", loanBean(st.activeLoan(a, b.pid)));
        long mine = st.loans.values().stream().filter(l -> l.account == a && l.dueDate > System.currentTimeMillis()).count();
        if (mine >= lib.maxLoans) return obj("result", "2");
        if (b.copies - st.copiesOut(b.pid) <= 0) return obj("result", "4");
        Store.Loan l = new Store.Loan();
        l.id = st.newId(); l.pid = b.pid; l.appId = lib.appId; l.account = a;
        l.loanDate = System.currentTimeMillis(); l.dueDate = l.loanDate + lib.loanDays * Store.DAY;
        st.loans.put(l.id, l);
        st.reservations.values().removeIf(x -> x.account == a && x.pid.equals(b.pid));
        st.addElement(a, b, "library", lib.appId);
        return obj("result", "0", "loan", loanBean(l));
    }

    static Object renew(Store st, Account a, String loanId, String appId) {
        Store.Loan l = st.loans.get(loanId);
        if (l == null || l.account != a || l.dueDate <= System.currentTimeMillis() || !l.appId.equals(appId)) return obj("result", "1");
        boolean waiting = st.reservations.values().stream().anyMatch(x -> x.pid.equals(l.pid) && x.account != a);
        if (l.renewed || waiting) return obj("result", "2", "loan", loanBean(l));
        l.renewed = true;
        l.dueDate += st.library(l.appId).loanDays * Store.DAY;
        return obj("result", "0", "loan", loanBean(l));
    }

    static Object giveBack(Store st, Account a, Store.Loan l, String appId) {
        if (l == null || l.account != a || l.dueDate <= System.currentTimeMillis() || !l.appId.equals(appId)) return 1;
        l.dueDate = System.currentTimeMillis();
        Element e = st.elementOf(a, l.pid);
        if (e != null && "library".equals(e.store)) st.removeElement(a, l.pid);
        return 0;
    }

    static Object reservations(Store st, Req r, Account a) {
        List<Object> data = new ArrayList<>();
        for (Store.Reservation x : st.reservations.values()) {
            if (x.account != a) continue;
            Map<String, Object> m = CatalogRoutes.summary(r, st, st.need(x.pid));
            m.put("reservation", reservationBean(st, x));
            data.add(m);
        }
        return obj("count", String.valueOf(data.size()), "data", data);
    }

    static Object reserve(Store st, Req r, Account a) {
        Book b = st.book(r.p("productId", ""));
        if (b == null || !b.in("library")) return obj("result", "1");
        if (st.activeLoan(a, b.pid) != null || st.reservations.values().stream().anyMatch(x -> x.account == a && x.pid.equals(b.pid))) return obj("result", "3");
        if (b.copies - st.copiesOut(b.pid) > 0) return obj("result", "2");
        Store.Reservation x = new Store.Reservation();
        x.id = st.newId(); x.pid = b.pid; x.appId = r.p("appId", a.library); x.account = a; x.date = System.currentTimeMillis();
        st.reservations.put(x.id, x);
        return obj("result", "0", "reservation", reservationBean(st, x));
    }

    static Object readingProgress(Store st, Req r, Account a) {
        List<Object> all = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Store.Loan l : st.loans.values()) {
            if (l.account != a) continue;
            Book b = st.need(l.pid);
            all.add(obj("readingDate", Store.date(l.loanDate), "nickName", a.nickname, "title", b.title, "coverImageUrl", CatalogRoutes.cover(r, b),
                    "largeCoverImageUrl", CatalogRoutes.cover(r, b), "type", b.code(), "productId", b.pid, "lastStatus", l.dueDate > now ? "loan" : "returned"));
        }
        return StubServer.page(all, r);
    }

    // ---- permissions ----
    static Object permissions(Account a) {
        List<Object> data = a.permissions.stream().map(p -> obj("begin", Store.date(p.begin), "end", Store.date(p.end), "channelId", Integer.parseInt(p.channelId), "type", p.type))
                .collect(Collectors.toList());
        long last = a.permissions.stream().mapToLong(p -> p.end).max().orElse(0);
        return obj("count", String.valueOf(data.size()), "data", data, "prisariaLastTime", last == 0 ? "" : Store.date(last));
    }

    static Object lastPermission(Store st, Account a) {
        Store.Permission last = a.permissions.stream().max((x, y) -> Long.compare(x.end, y.end)).orElse(null);
        if (last == null) return obj("days", 0, "end", "", "name", "", "type", "");
        long left = Math.max(0, last.end - System.currentTimeMillis());
        String name = st.cat.channels.stream().filter(c -> c.id.equals(last.channelId)).map(c -> c.englishName).findFirst().orElse("");
        return obj("days", (int) ((left + Store.DAY - 1) / Store.DAY), "end", Store.date(last.end), "name", name, "type", last.type);
    }

    /** A voucher key from the catalogue grants its buffet days once per account: "0" done, "3" used already, "1" unknown key. */
    static String voucher(Store st, Account a, String key) {
        for (Store.Voucher v : st.cat.vouchers) {
            if (!v.key.equalsIgnoreCase(key.trim())) continue;
            if (!a.usedVouchers.add(v.key)) return "3";
            st.grantPermission(a, v.channelId, v.days, "voucher", "voucher");
            return "0";
        }
        return "1";
    }
}
