// Stand-in backend for the app's tests and start: the catalogue (from catalog.json) and all in-memory state.
package stubserver;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/** Catalogue loaded from a JSON file plus every piece of per-account state, kept in memory. */
class Store {
    static final long TOKEN_LIFE = 60 * 60 * 1000L;
    static final long DAY = 24 * 60 * 60 * 1000L;

    // ---- catalogue (read from catalog.json) ----
    static class Book {
        String pid, documentId, title, subtitle, author, type, categoryId, publisherId, channelId, magazineSeries, publishDate, language;
        /** File name of a video clip in an EPUB's first chapter, or null. */
        String video;
        int price, paperPrice, pages = 3, copies = 1, editions = 1; // editions: a daily paper's issues, one a day up to publishDate
        boolean porn;
        List<String> stores = new ArrayList<>(), keywords = new ArrayList<>();
        @SerializedName("abstract") String summary;
        String fileType() { return "pic".equals(type) ? "jpeg" : type; }
        /** The product type as the app reads it (list cards, detail, shelf): "6" a media show, "2" a periodical's issue, "0" a book. */
        String code() { return "media".equals(type) ? "6" : magazineSeries != null ? "2" : "0"; }
        boolean in(String store) { return stores.contains(store); }
    }
    static class Category { String id, name, parent, store, channelId; }
    static class Channel { String id, chineseName, englishName, description; }
    static class Publisher { String id, name; }
    static class Product { String id, title, subtitle, channelId, type, playSku; int price, days; }
    static class Voucher { String key, channelId; int days; }
    static class Coupon { String code, campaignName; int amount, minOrder; }
    static class Library { String appId, name; int loanDays = 14, maxLoans = 3; }
    static class Media { String mid, pid, title, description; int playtime; List<String> subtitles = new ArrayList<>(); }
    static class Digest { String id, title, author, categoryId, productId, publisherId; long publishDate; List<String> content = new ArrayList<>(), keywords = new ArrayList<>(); String image; }
    static class Reward { String id, name; int price; }
    static class Seed { String account, password, nickname, library; int storedValue, points; }
    static class Catalog {
        List<Book> books = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Channel> channels = new ArrayList<>();
        List<Publisher> publishers = new ArrayList<>();
        List<Product> products = new ArrayList<>();
        List<Voucher> vouchers = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        List<Library> libraries = new ArrayList<>();
        List<Media> media = new ArrayList<>();
        List<Digest> digests = new ArrayList<>();
        List<Category> digestCategories = new ArrayList<>();
        List<Reward> rewards = new ArrayList<>();
        List<Seed> accounts = new ArrayList<>();
        Map<String, Double> exchangeRates = new LinkedHashMap<>();
        Map<String, String> version = new LinkedHashMap<>();
        List<String> parentControl = new ArrayList<>();
        List<Event> events = new ArrayList<>();
        Referral referral;
        Campaign campaign;
        List<Banner> banners = new ArrayList<>();
    }

    // ---- state ----
    static class Element { String eid, pid, store, libraryId, pageNumber = "1", position = "0"; long added, modified; }
    static class Folder { String id, name; List<String> pids = new ArrayList<>(); }
    static class Permission { String channelId, type, source; long begin, end; }
    static class Order { String id, method, status = "pending", coupon; int amount, handleFee; long date; List<String> pids = new ArrayList<>(); Map<String, Integer> prices = new LinkedHashMap<>(); }
    static class Loan { String id, pid, appId; long loanDate, dueDate; boolean renewed; Account account; }
    static class Reservation { String id, pid, appId; long date; Account account; }
    static class Device { String deviceId, name, model, type, os; boolean login = true; long bound, lastUsed; }
    static class Bookmark { String id, eid, pageNumber; long modified; }
    static class PointEvent { int id, type, pt; String date, desc; }
    static class Account {
        int userId; String account, password, nickname, library; int storedValue, points;
        byte[] icon;
        final Map<String, Element> elements = new LinkedHashMap<>();
        final Map<String, Folder> folders = new LinkedHashMap<>();
        final Set<String> owned = new HashSet<>(), tracks = new HashSet<>(), digestCollection = new HashSet<>(), digestCategories = new HashSet<>();
        final List<Permission> permissions = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
        final Map<String, Device> devices = new LinkedHashMap<>();
        final Map<String, Bookmark> bookmarks = new LinkedHashMap<>();
        final List<PointEvent> gained = new ArrayList<>(), redeemed = new ArrayList<>();
        final Map<String, Integer> mediaPositions = new LinkedHashMap<>();
        final Set<String> usedVouchers = new HashSet<>();
    }
    static class Token { Account account; long validTime; }
    static class Comment { String id, pid, parentId, message, nickname; int userId; long dateline; byte[] image; Set<Integer> good = new HashSet<>(); }
    static class Download { String documentId, file; Account account; }

    final Catalog cat;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> sessions = new LinkedHashMap<>();
    final Map<String, Token> tokens = new LinkedHashMap<>();
    final Map<String, Loan> loans = new LinkedHashMap<>();
    final Map<String, Reservation> reservations = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final Map<String, Download> downloads = new LinkedHashMap<>();
    final Map<String, Integer> digestViews = new LinkedHashMap<>();
    final Set<String> playTokens = new HashSet<>();      // Play purchase tokens already granted
    final AtomicInteger ids = new AtomicInteger(1000);
    private final SecureRandom random = new SecureRandom();

    Store(String catalogPath) {
        try {
            cat = StubServer.GSON.fromJson(new String(Files.readAllBytes(Paths.get(catalogPath)), StandardCharsets.UTF_8), Catalog.class);
        } catch (IOException e) {
            throw new IllegalStateException("catalogue not found: " + Paths.get(catalogPath).toAbsolutePath(), e);
        }
        for (Seed s : cat.accounts) {
            Account a = register(s.account, s.password, s.nickname);
            a.storedValue = s.storedValue;
            a.points = s.points;
            a.library = s.library;
        }
    }

    String newId() { return String.valueOf(ids.incrementAndGet()); }

    String secret() { return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()); }

    Account register(String account, String password, String nickname) {
        Account a = new Account();
        a.userId = ids.incrementAndGet();
        a.account = account; a.password = password; a.nickname = nickname;
        accounts.put(account.toLowerCase(), a);
        return a;
    }

    Account byName(String account) { return account == null ? null : accounts.get(account.toLowerCase()); }

    boolean nicknameTaken(String nickname) { return accounts.values().stream().anyMatch(a -> nickname.equalsIgnoreCase(a.nickname)); }

    String openSession(Account a) { String id = secret(); sessions.put(id, a); return id; }

    Token issueToken(Account a) {
        Token t = new Token();
        t.account = a; t.validTime = System.currentTimeMillis() + TOKEN_LIFE;
        tokens.put(secret(), t);
        return t;
    }

    String tokenOf(Token t) { return tokens.entrySet().stream().filter(e -> e.getValue() == t).map(Map.Entry::getKey).findFirst().orElse(""); }

    /** A valid token wins; otherwise the session cookie decides. */
    Account caller(String token, String validTime, String session) {
        Token t = token == null ? null : tokens.get(token);
        if (t != null && t.validTime > System.currentTimeMillis()) return t.account;
        return session == null ? null : sessions.get(session);
    }

    Book book(String pid) {
        for (Book b : cat.books) if (b.pid.equals(pid)) return b;
        return null;
    }

    Book bookByDoc(String documentId) {
        for (Book b : cat.books) if (b.documentId.equals(documentId)) return b;
        return null;
    }

    Book need(String pid) {
        Book b = book(pid);
        if (b == null) throw new StubServer.Status(404, "no product " + pid);
        return b;
    }

    String publisherName(Book b) {
        for (Publisher p : cat.publishers) if (p.id.equals(b.publisherId)) return p.name;
        return "";
    }

    Library library(String appId) {
        for (Library l : cat.libraries) if (l.appId.equals(appId)) return l;
        return cat.libraries.isEmpty() ? null : cat.libraries.get(0);
    }

    Media mediaById(String mid) {
        for (Media m : cat.media) if (m.mid.equals(mid) || m.pid.equals(mid)) return m;
        return null;
    }

    /** The end of the account's active buffet permission for a channel, or 0 when there is none. */
    long permissionEnd(Account a, String channelId) {
        long now = System.currentTimeMillis(), end = 0;
        for (Permission p : a.permissions) if (p.channelId.equals(channelId) && p.begin <= now && p.end > now) end = Math.max(end, p.end);
        return end;
    }

    void grantPermission(Account a, String channelId, int days, String type, String source) {
        long now = System.currentTimeMillis();
        Permission p = new Permission();
        p.channelId = channelId; p.type = type; p.source = source;
        p.begin = now;
        p.end = Math.max(now, permissionEnd(a, channelId)) + days * DAY;
        a.permissions.add(p);
    }

    Loan activeLoan(Account a, String pid) {
        long now = System.currentTimeMillis();
        for (Loan l : loans.values()) if (l.pid.equals(pid) && l.dueDate > now && l.account == a) return l;
        return null;
    }

    int copiesOut(String pid) {
        long now = System.currentTimeMillis();
        return (int) loans.values().stream().filter(l -> l.pid.equals(pid) && l.dueDate > now).count();
    }

    /** May this account read the whole book now (bought, in an active buffet, or on loan)? */
    boolean canRead(Account a, Book b) {
        if (a == null) return false;
        if (a.owned.contains(b.pid)) return true;
        if (b.in("prisaria") && permissionEnd(a, b.channelId) > 0) return true;
        return activeLoan(a, b.pid) != null;
    }

    Element elementOf(Account a, String pid) {
        for (Element e : a.elements.values()) if (e.pid.equals(pid)) return e;
        return null;
    }

    Element addElement(Account a, Book b, String store, String libraryId) {
        Element e = elementOf(a, b.pid);
        if (e != null) return e;
        e = new Element();
        e.eid = newId(); e.pid = b.pid; e.store = store; e.libraryId = libraryId;
        e.added = e.modified = System.currentTimeMillis();
        a.elements.put(e.eid, e);
        return e;
    }

    void removeElement(Account a, String pid) {
        a.elements.values().removeIf(e -> e.pid.equals(pid));
        for (Folder f : a.folders.values()) f.pids.remove(pid);
    }

    static String date(long ms) { return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(ms)); }
    static String day(long ms) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms)); }

    // ---- start-up (ShellRoutes): full-screen shopping guides, carrier service ids, the line's MSISDN ----
    /** Shopping guides (each a map with location, action, type, url, platform, platformArray, title, id); none by default. */
    final List<Map<String, Object>> shoppingGuides = new ArrayList<>();
    /** Carrier service id and monthly amount per subscription type. */
    final Map<String, String[]> carrierServices = new LinkedHashMap<>(Map.of("GT_LIFE", new String[]{"80101", "99"},
            "GT_EXTERNEL_ANDROID", new String[]{"80102", "149"}));
    /** MSISDN the carrier reports for the calling line; empty on loopback (no carrier network). */
    String carrierMin = "";
    /** A publisher event page (publisher template): its texts and the books it shows. */
    static class Event { String id, name, publisherId, explanationTitle, explanationContent, start, end; List<String> pids = new ArrayList<>(); }
    /** Partner SSO tickets not yet received: ticket -> the MSISDN that signed in. */
    final Map<String, String> ssoTickets = new java.util.concurrent.ConcurrentHashMap<>();

    // ---- referral (ReferralRoutes): the refer-a-friend programme and who was referred by whom ----
    /** The programme (texts in Chinese and English, the days each side earns) and the referrals made in it. */
    static class Referral {
        String id, title, terms, termsEng, shareMeta, shareMetaEng, advertising, advertisingEng, start, end;
        int referralUnit, refereeUnit;
        List<Referee> referrals = new ArrayList<>();
    }
    /** A friend (account name) who joined through the referrer's link on the given date (yyyy/MM/dd HH:mm). */
    static class Referee { String referrer, friend, nickname, date; }
    /** The retail campaign shown on the home page: Chinese and English texts, start and end (yyyy/MM/dd HH:mm). */
    static class Campaign { String description, descriptionEng, start, end, url, imageUrl; }
    /** A Home banner: its title, the page it opens and its picture (a path on this server). */
    static class Banner { String id, title, url, image; }

    // ---- the sections /proxyData lists; a test may list the older bookcase ("Bookshelf") in place of "MyContent" ----
    String menus = "MainPage,Sub-Retail,Sub-PrisaRia,Sub-PubuLibrary,Sub-Channel,Library,Sub-Digest,Settings,LetsRead,PubuShow,MyContent,MyFavorite,ChangeLocation";
    // ---- options a test turns on for its own server, served by /proxyData after the fixed list (e.g. "adx-on"); none by default ----
    final Set<String> extraOptions = new java.util.LinkedHashSet<>();
    // ---- login types a test turns on for its own server, served by /proxyData after "Google,Library" (e.g. the carrier's "Tstar"); none by default ----
    final Set<String> extraLoginOptions = new java.util.LinkedHashSet<>();
    // ---- member-centre entries a test turns on for its own server, served by /proxyData after the fixed list (e.g. the partner's "priviRenUnSubscribe"); none by default ----
    final Set<String> extraMemberCenter = new java.util.LinkedHashSet<>();
    // ---- push tokens the app registered (device/3.0/notifyToken): token -> account e-mail it was tied to ("" until then) ----
    final Map<String, String> pushTokens = new java.util.concurrent.ConcurrentHashMap<>();
    // ---- carriers (CarrierRoutes): codes and PINs sent to a line by SMS, "carrier/line" -> code, until used ----
    final Map<String, String> carrierCodes = new java.util.concurrent.ConcurrentHashMap<>();
    // ---- partner subscriptions (PartnerRoutes): the services a line (MIN) subscribed through the app, "min/sid" -> dates ----
    static class LineService { String min, sid; long start, end; }
    final Map<String, LineService> lineServices = new java.util.concurrent.ConcurrentHashMap<>();
}
