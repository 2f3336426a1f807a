package stubserver;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

/** What the stub server holds for an account, for tests that check a change reached the server. */
public final class ServerState {
    private ServerState() {}

    /** Page numbers of the account's bookmarks on the server. */
    public static List<String> bookmarkPages(StubServer server, String account) {
        return server.store.accounts.get(account).bookmarks.values().stream().map(b -> b.pageNumber).collect(Collectors.toList());
    }

    /** The account's points on the server. */
    public static int points(StubServer server, String account) {
        return server.store.accounts.get(account).points;
    }

    /** Adds the option to (or drops it from) the options the server's /proxyData lists, from now on. */
    public static void option(StubServer server, String option, boolean on) {
        if (on) server.store.extraOptions.add(option);
        else server.store.extraOptions.remove(option);
    }

    /** Removes the account's bookcase folders on the server, as if removed from elsewhere. */
    public static void noFolders(StubServer server, String account) {
        server.store.accounts.get(account).folders.clear();
    }

    /** The documents whose files the server handed out to the account (download urls it answered). */
    public static List<String> downloadedDocuments(StubServer server, String account) {
        return server.store.downloads.values().stream().filter(d -> d.account == server.store.accounts.get(account)).map(d -> d.documentId).collect(Collectors.toList());
    }

    /** Makes /proxyData list the older bookcase section ("Bookshelf", menu 10) in place of My Content, from now on. */
    public static void olderBookcase(StubServer server) {
        server.store.menus = server.store.menus.replace("MyContent", "Bookshelf");
    }

    /** Makes the server list one full-screen guide ad (a picture on the server) for the app's platform, with the given action and location ("o<order>,f<frequency code>"). */
    public static void guideAd(StubServer server, String id, String action, String location) {
        server.store.shoppingGuides.clear();
        server.store.shoppingGuides.add(new java.util.HashMap<>(java.util.Map.of("id", id, "title", "Guide " + id, "type", "HIJACKING",
                "platform", "android_gt_life", "platformArray", List.of("android_gt_life"), "location", location, "action", action, "url", server.base() + "/img/cover/9001.png")));
    }

    /** The messages of the comments and answers the server holds for a book. */
    public static List<String> comments(StubServer server, String pid) {
        return server.store.comments.values().stream().filter(c -> c.pid.equals(pid)).map(c -> c.message).collect(Collectors.toList());
    }

    /** Removes the book's comments on the server, as if removed from elsewhere. */
    public static void dropComments(StubServer server, String pid) {
        server.store.comments.values().removeIf(c -> c.pid.equals(pid));
    }

    /** Adds a login type to those the server's /proxyData lists, from now on. */
    public static void loginOption(StubServer server, String type) {
        server.store.extraLoginOptions.add(type);
    }

    /** An account the server knows without the app registering it (e.g. a carrier line's member account). */
    public static void account(StubServer server, String account, String password) {
        server.store.register(account, password, account);
    }

    /** The push tokens the server has registered, each with the account e-mail it is tied to ("" when none). */
    public static java.util.Map<String, String> pushTokens(StubServer server) {
        return server.store.pushTokens;
    }

    /** The line (MSISDN) the carrier reports the app's calls come from, from now on. */
    public static void carrierLine(StubServer server, String min) {
        server.store.carrierMin = min;
    }

    /** The code or PIN the carrier's server last sent to the line by SMS (carrier "vibo", "digi", "umobile", "celcom"); null when none is pending. */
    public static String carrierCode(StubServer server, String carrier, String line) {
        return server.store.carrierCodes.get(carrier + "/" + line);
    }

    /** A slow link from now on (until fastLink): the files the server sends trickle in, each stopping after its first bytes until the latch is counted down. */
    public static CountDownLatch holdLink(StubServer server) {
        return server.link = new CountDownLatch(1);
    }

    /** Ends the slow link of holdLink: files go out at once again. */
    public static void fastLink(StubServer server) {
        server.link = null;
    }

    /** Adds an entry to those the server's member-centre list (/proxyData memberCenter) names, from now on. */
    public static void memberCenterOption(StubServer server, String entry) {
        server.store.extraMemberCenter.add(entry);
    }
}
