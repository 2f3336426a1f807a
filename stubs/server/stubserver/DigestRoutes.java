// Stand-in backend for the app's tests and start: digest article bodies, favourite articles, editor previews and places (LBS).
package stubserver;

import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;
import stubserver.Store.Account;

import javax.crypto.Cipher;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;

/** Routes of the digest (article) area that read or change per-account state. */
final class DigestRoutes {
    private DigestRoutes() {}

    /** The fixed key the app's DigestContentFragment decrypts article bodies with (its digestId field). */
    static final String ARTICLE_KEY = "XE7q4khpHE4WiH5qHNhOu";
    /** The storage bucket of the article pictures. */
    static final String PICTURE_BUCKET = "digest-img";

    static void register(StubServer s) {
        Store st = s.store;
        String api = "/api/mobile", D = api + "/digest/1.0";
        // article body: the XML the reader parses, encrypted as FileCipher.decryptFileToBytes(file, digestId, ARTICLE_KEY) reads it
        s.on("GET", "/digest-content/{id}.xml", r -> new Raw(encrypt(articleXml(CatalogRoutes.digest(st, r.path(1))), r.path(1), ARTICLE_KEY), "application/octet-stream"));
        // article picture (the cover of the article's book), encrypted like the body: the app decrypts article pictures with the same key;
        // the bucket PICTURE_BUCKET holds it under this path (the article XML names it bucket-style, see articleXml; the app's
        // backend.host setting sends the bucket's requests here)
        s.on("GET", "/" + PICTURE_BUCKET + "/digest-content/{id}/picture.png", r -> { Store.Book b = st.need(CatalogRoutes.digest(st, r.path(1)).productId); byte[] png = BookFiles.image(b.title, b.author, 240, 340, "png");
            return new Raw(BookFiles.encrypt(Arrays.copyOf(png, (png.length + 15) / 16 * 16), r.path(1), ARTICLE_KEY), "application/octet-stream"); });
        // favourite articles: ids=1,2 added (PUT) or removed (DELETE)
        s.on("PUT", D + "/user/collection", r -> { Account a = r.user(); for (String id : ids(r)) { CatalogRoutes.digest(st, id); a.digestCollection.add(id); } return "0"; });
        s.on("DELETE", D + "/user/collection", r -> { Account a = r.user(); for (String id : ids(r)) a.digestCollection.remove(id); return "0"; });
        // places: the articles (and offers) tied to a place within maxAllowDistance metres of the caller, nearest first (type 0) or newest first (type 1)
        List<JsonObject> places = places();
        s.on("GET", D + "/lbs_v3", r -> nearby(st, r, places));
    }

    /** The "places" of the catalogue file (an article id with a named location). */
    static List<JsonObject> places() {
        List<JsonObject> out = new ArrayList<>();
        try {
            JsonObject cat = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("stubserver.catalog", "stubs/server/catalog.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
            if (cat.has("places")) for (JsonElement e : cat.getAsJsonArray("places")) out.add(e.getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("catalogue places unreadable", e);
        }
        return out;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static Object nearby(Store st, Req r, List<JsonObject> places) {
        double lat, lon, max;
        try {
            lat = Double.parseDouble(r.p("latitude")); lon = Double.parseDouble(r.p("longitude")); max = Double.parseDouble(r.p("maxAllowDistance"));
        } catch (Exception e) {
            throw new StubServer.Status(400, "latitude, longitude and maxAllowDistance are needed");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (JsonObject p : places) {
            double d = metres(lat, lon, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble());
            if (d > max) continue;
            if (p.has("activityId")) { data.add(offer(st, p, d)); continue; }
            Map<String, Object> m = CatalogRoutes.article(st, r, CatalogRoutes.digest(st, p.get("digestId").getAsString()));
            m.put("isDigest", true);
            m.put("distance", d);
            m.put("locationName", p.get("locationName").getAsString());
            m.put("address", p.get("address").getAsString());
            m.put("location", p.get("latitude").getAsDouble() + "," + p.get("longitude").getAsDouble());
            m.put("imageUrl", m.get("coverImageUrl"));
            m.put("available", true);
            data.add(m);
        }
        data.sort("1".equals(r.p("type")) ? Comparator.comparingLong((Map<String, Object> m) -> -((Number) m.get("publishDate")).longValue())
                : Comparator.comparingDouble((Map<String, Object> m) -> (Double) m.get("distance")));
        return obj("count", data.size(), "data", data, "total", data.size());
    }

    /**
     * A place's offer (an activity, not an article): readers within its range metres may take it; type 0 offers a book (productId),
     * named with the book's title, category and parent category.
     */
    static Map<String, Object> offer(Store st, JsonObject p, double distance) {
        Store.Book b = st.need(p.get("productId").getAsString());
        String parent = st.cat.categories.stream().filter(c -> c.id.equals(b.categoryId)).map(c -> categoryName(st, c.parent)).findFirst().orElse("");
        return obj("isDigest", false, "distance", distance, "activityId", p.get("activityId").getAsInt(), "activityType", p.get("activityType").getAsInt(),
                "activityName", p.get("activityName").getAsString(), "description", p.get("description").getAsString(), "product_id", p.get("productId").getAsInt(),
                "location_range", p.get("range").getAsInt(), "start_time", p.get("start").getAsLong(), "end_time", p.get("end").getAsLong(), "publishDate", p.get("start").getAsLong(),
                "locationId", p.get("id").getAsInt(), "locationName", p.get("locationName").getAsString(), "address", p.get("address").getAsString(),
                "location", p.get("latitude").getAsDouble() + "," + p.get("longitude").getAsDouble(), "available", true,
                "productName", b.title, "categoryName", categoryName(st, b.categoryId), "categoryParentName", parent);
    }

    /** The catalogue name of a category ("" for none). */
    static String categoryName(Store st, String id) {
        return st.cat.categories.stream().filter(c -> c.id.equals(id)).map(c -> c.name).findFirst().orElse("");
    }

    static String[] ids(Req r) {
        return Arrays.stream(r.p("ids", "").split(",")).map(String::trim).filter(x -> !x.isEmpty()).toArray(String[]::new);
    }

    /**
     * The article as the reader's XML: its picture (when the catalogue gives it an "image"; served encrypted) if any, then one paragraph
     * per content entry (the head comes from the article bean). The picture's source is a bucket-style path, the bucket's 10-character
     * name then the object's path, as DigestContentFragment.buildImageUrl reads it (from the img tag's first attribute).
     */
    static String articleXml(Store.Digest d) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><body>");
        if (d.image != null) sb.append("<img src=\"").append(PICTURE_BUCKET).append("/digest-content/").append(d.id).append("/picture.png\"/>");
        for (String p : d.content) sb.append("<p>").append(p.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</p>");
        return sb.append("</body></html>").toString();
    }

    /** Inverse of the app's FileCipher.decryptFileToBytes(src, password, packageName); pads with spaces to whole AES blocks. */
    static byte[] encrypt(String text, String password, String packageName) {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] padded = Arrays.copyOf(plain, (plain.length + 15) / 16 * 16);
        Arrays.fill(padded, plain.length, padded.length, (byte) ' ');
        return BookFiles.encrypt(padded, password, packageName);
    }
}
