// Stand-in for the app's REST API (the ministry's mobile backend), which cannot be reached here.
// The content endpoints: today/listen/watch/read pages, media, series, articles, news, devotions,
// search, ads, scripture passages, push notifications and transactions, all built from the data
// files for each request.
package backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.Replies.fail;
import static backend.Replies.ok;
import static backend.Replies.section;
import static backend.Store.format;
import static backend.Store.id;
import static backend.Store.stringOrNull;

final class Content {

    private final Store store;

    Content(Store store) {
        this.store = store;
    }

    // ---- item shapes ---------------------------------------------------------------------------

    private static boolean isAudio(JsonObject m) {
        String t = stringOrNull(m, "type");
        return "radio_broadcast".equals(t) || "audio".equals(t);
    }

    private static boolean isVideo(JsonObject m) {
        String t = stringOrNull(m, "type");
        return "tv_broadcast".equals(t) || "video".equals(t);
    }

    private static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static String text(JsonObject o, String key) {
        String s = stringOrNull(o, key);
        return s == null ? "" : s;
    }

    private boolean published(Date d) {
        return d != null && !d.after(new Date());
    }

    private Date airDate(JsonObject m) {
        return store.date(m, "air_date");
    }

    /** A media item (audio, video, radio or TV broadcast) as AVItemDeserializer reads it. */
    JsonObject av(JsonObject m, Store.Account user) {
        JsonObject o = new JsonObject();
        int id = id(m);
        String mediaUrl = text(m, "media_url");
        String date = format(airDate(m));
        o.addProperty("id", id);
        o.addProperty("type", stringOrNull(m, "type"));
        o.addProperty("title", text(m, "title"));
        o.addProperty("subtitle", text(m, "subtitle"));
        o.addProperty("author", text(m, "author"));
        o.addProperty("description", text(m, "description"));
        o.addProperty("image", stringOrNull(m, "image"));
        o.addProperty("img", stringOrNull(m, "image"));
        // the downloadable file is the MP3 of the same name; players stream the WAV (mobile_url)
        o.addProperty("media_url", mediaUrl.endsWith(".wav") ? mediaUrl.substring(0, mediaUrl.length() - 4) + ".mp3" : mediaUrl);
        o.addProperty("air_date", date);
        o.addProperty("media_class", text(m, "media_class"));
        o.addProperty("media_player", isVideo(m) ? "video" : "audio");
        o.addProperty("media_length", text(m, "media_length"));
        o.addProperty("gradient_color", stringOrNull(m, "gradient_color"));
        o.addProperty("bsp_only", flag(m, "bsp_only"));
        o.addProperty("is_live_broadcast", flag(m, "is_live_broadcast"));
        JsonObject series = m.has("series_id") ? store.seriesById(m.get("series_id").getAsInt()) : null;
        JsonObject obj = new JsonObject();
        obj.addProperty("id", String.valueOf(id));
        obj.addProperty("type", stringOrNull(m, "type"));
        obj.addProperty("title", text(m, "title"));
        obj.addProperty("subtitle", text(m, "subtitle"));
        obj.addProperty("description", text(m, "description"));
        if (series != null) {
            obj.addProperty("series_title", text(series, "title"));
            obj.addProperty("seriesDescription", text(series, "description"));
        }
        obj.addProperty("date", date);
        obj.addProperty("mediaId", String.valueOf(id));
        obj.addProperty("img", stringOrNull(m, "image"));
        obj.addProperty("mobile_url", mediaUrl);
        obj.addProperty("mediaUrl", mediaUrl);
        if (m.has("web_url")) obj.addProperty("webUrl", stringOrNull(m, "web_url"));
        if (m.has("outline_pdf")) obj.addProperty("outline_pdf", stringOrNull(m, "outline_pdf"));
        o.add("obj", obj);
        Float progress = store.progress(user, String.valueOf(id));
        if (progress != null) o.addProperty("user_progress", progress);
        return o;
    }

    /** A devotion as DevotionItemDeserializer reads it (media fields plus a Devotional obj). */
    JsonObject devotion(JsonObject d) {
        JsonObject o = new JsonObject();
        int id = id(d);
        String runDate = format(store.date(d, "run_date"));
        o.addProperty("id", id);
        o.addProperty("type", "daily_devotional");
        o.addProperty("title", text(d, "title"));
        o.addProperty("subtitle", text(d, "top_scripture_reference"));
        o.addProperty("author", text(d, "author"));
        o.addProperty("description", text(d, "top_scripture"));
        o.addProperty("image", stringOrNull(d, "image"));
        o.addProperty("img", stringOrNull(d, "image"));
        o.addProperty("air_date", runDate);
        o.addProperty("media_class", "Devotional");
        o.addProperty("gradient_color", stringOrNull(d, "gradient_color"));
        o.addProperty("bsp_only", flag(d, "bsp_only"));
        o.addProperty("top_scripture", text(d, "top_scripture"));
        JsonObject obj = new JsonObject();
        obj.addProperty("id", String.valueOf(id));
        obj.addProperty("type", "Devotional");
        obj.addProperty("title", text(d, "title"));
        obj.addProperty("html", text(d, "html"));
        obj.addProperty("top_scripture", text(d, "top_scripture"));
        obj.addProperty("top_scripture_reference", text(d, "top_scripture_reference"));
        obj.addProperty("recommended_reading", text(d, "recommended_reading"));
        obj.addProperty("thru_the_bible_reading", text(d, "thru_the_bible_reading"));
        obj.addProperty("run_date", runDate);
        obj.addProperty("page_url", stringOrNull(d, "page_url"));
        obj.addProperty("share_url", stringOrNull(d, "share_url"));
        o.add("obj", obj);
        return o;
    }

    /** An article or news item as ArticleItemDeserializer reads it (media fields plus an Article obj). */
    JsonObject article(JsonObject a) {
        JsonObject o = new JsonObject();
        int id = id(a);
        boolean news = "news".equals(stringOrNull(a, "kind"));
        String start = format(store.date(a, "start_date"));
        o.addProperty("id", id);
        o.addProperty("type", news ? "news" : "article");
        o.addProperty("title", text(a, "title"));
        o.addProperty("subtitle", text(a, "subtitle"));
        o.addProperty("author", text(a, "author"));
        o.addProperty("description", text(a, "subtitle"));
        o.addProperty("image", stringOrNull(a, "image"));
        o.addProperty("img", stringOrNull(a, "image"));
        o.addProperty("air_date", start);
        o.addProperty("media_class", "Article");
        o.addProperty("bsp_only", flag(a, "bsp_only"));
        JsonObject obj = new JsonObject();
        obj.addProperty("id", String.valueOf(id));
        obj.addProperty("type", news ? "news" : "obj");
        obj.addProperty("title", text(a, "title"));
        obj.addProperty("html", text(a, "html"));
        obj.addProperty("start_date", start);
        obj.addProperty("url", stringOrNull(a, "url"));
        obj.addProperty("subtitle", text(a, "subtitle"));
        obj.addProperty("banner_img", stringOrNull(a, "image"));
        obj.addProperty("img", stringOrNull(a, "image"));
        obj.addProperty("image", stringOrNull(a, "image"));
        o.add("obj", obj);
        return o;
    }

    /** The published items of a series, newest first. */
    private List<JsonObject> seriesItems(JsonObject s) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : store.media) {
            if (m.has("series_id") && m.get("series_id").getAsInt() == id(s) && published(airDate(m))) {
                items.add(m);
            }
        }
        sortByDate(items, "air_date", false);
        return items;
    }

    /** A series as SeriesDeserializer reads it; items are included up to limit (0 = none). */
    JsonObject series(JsonObject s, int limit, Store.Account user) {
        JsonObject o = new JsonObject();
        List<JsonObject> items = seriesItems(s);
        o.addProperty("id", id(s));
        o.addProperty("type", stringOrNull(s, "type"));
        o.addProperty("title", text(s, "title"));
        o.addProperty("subtitle", text(s, "subtitle"));
        o.addProperty("description", text(s, "description"));
        o.addProperty("media", "radio_series".equals(stringOrNull(s, "type")) ? "audio" : "video");
        o.addProperty("image", stringOrNull(s, "image"));
        JsonObject images = new JsonObject();
        images.addProperty("default", stringOrNull(s, "image"));
        images.addProperty("rectangle", stringOrNull(s, "image"));
        images.addProperty("square", stringOrNull(s, "square_image") != null ? stringOrNull(s, "square_image") : stringOrNull(s, "image"));
        o.add("images", images);
        o.addProperty("air_date", format(store.date(s, "air_date")));
        o.addProperty("bsp_only", flag(s, "bsp_only"));
        JsonArray arr = new JsonArray();
        for (int i = 0; i < items.size() && i < limit; i++) arr.add(av(items.get(i), user));
        o.addProperty("item_count", arr.size());
        o.addProperty("items_total", items.size());
        o.add("items", arr);
        return o;
    }

    /** An advert as the app's Advert model reads it (the obj of an ad item). */
    private JsonObject advert(JsonObject ad) {
        JsonObject obj = new JsonObject();
        obj.addProperty("url", stringOrNull(ad, "url"));
        obj.addProperty("title", text(ad, "title"));
        obj.addProperty("subtitle", text(ad, "subtitle"));
        obj.addProperty("description", text(ad, "description"));
        obj.addProperty("media_url", text(ad, "media_url"));
        obj.addProperty("ad_exists", true);
        obj.addProperty("btn_text", text(ad, "btn_text"));
        obj.addProperty("display_date", flag(ad, "display_date"));
        obj.addProperty("gradient_color", stringOrNull(ad, "gradient_color") != null ? stringOrNull(ad, "gradient_color") : "#333333");
        obj.addProperty("image", stringOrNull(ad, "image"));
        obj.addProperty("type", stringOrNull(ad, "ad_type") != null ? stringOrNull(ad, "ad_type") : "image");
        return obj;
    }

    /** An ad item as AdItemDeserializer reads it (media fields plus an Advert obj). */
    private JsonObject adItem(JsonObject ad) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id(ad));
        o.addProperty("type", "ad");
        o.addProperty("title", text(ad, "title"));
        o.addProperty("subtitle", text(ad, "subtitle"));
        o.addProperty("description", text(ad, "description"));
        o.addProperty("image", stringOrNull(ad, "image"));
        o.addProperty("img", stringOrNull(ad, "image"));
        o.addProperty("media_url", text(ad, "media_url"));
        o.addProperty("air_date", format(new Date()));
        o.addProperty("gradient_color", stringOrNull(ad, "gradient_color"));
        o.addProperty("bsp_only", false);
        if (ad.has("delay")) o.addProperty("delay", ad.get("delay").getAsDouble());
        o.add("obj", advert(ad));
        return o;
    }

    // ---- selections ----------------------------------------------------------------------------

    private void sortByDate(List<JsonObject> list, final String key, final boolean ascending) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                Date da = store.date(a, key);
                Date db = store.date(b, key);
                int c = (da == null ? new Date(0) : da).compareTo(db == null ? new Date(0) : db);
                if (c == 0) c = Integer.compare(id(a), id(b));
                return ascending ? c : -c;
            }
        });
    }

    private interface Filter {
        boolean keep(JsonObject m);
    }

    private List<JsonObject> media(Filter f, boolean wantPublished, boolean ascending) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.media) {
            boolean isPublished = published(airDate(m));
            if (f.keep(m) && isPublished == wantPublished) out.add(m);
        }
        sortByDate(out, "air_date", ascending);
        return out;
    }

    private static final Filter AUDIO = new Filter() {
        public boolean keep(JsonObject m) {
            return isAudio(m);
        }
    };
    private static final Filter VIDEO = new Filter() {
        public boolean keep(JsonObject m) {
            return isVideo(m);
        }
    };
    private static final Filter ANY = new Filter() {
        public boolean keep(JsonObject m) {
            return true;
        }
    };

    private List<JsonObject> publishedDevotions() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : store.devotions) if (published(store.date(d, "run_date"))) out.add(d);
        sortByDate(out, "run_date", false);
        return out;
    }

    private List<JsonObject> publishedArticles(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : store.articles) {
            if (kind.equals(stringOrNull(a, "kind")) && published(store.date(a, "start_date"))) out.add(a);
        }
        sortByDate(out, "start_date", false);
        return out;
    }

    private List<JsonObject> seriesOfType(String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : store.series) if (type == null || type.equals(stringOrNull(s, "type"))) out.add(s);
        sortByDate(out, "air_date", false);
        return out;
    }

    private JsonArray avs(List<JsonObject> list, int limit, Store.Account user) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < list.size() && i < limit; i++) a.add(av(list.get(i), user));
        return a;
    }

    private JsonArray seriesArray(List<JsonObject> list, Store.Account user) {
        JsonArray a = new JsonArray();
        for (JsonObject s : list) a.add(series(s, 0, user));
        return a;
    }

    /** Ads for a placement and app type (free/bsp). Ads with a region only show inside it, first. */
    List<JsonObject> ads(String location, String appType, double lat, double lon) {
        List<JsonObject> near = new ArrayList<>();
        List<JsonObject> general = new ArrayList<>();
        for (JsonObject ad : store.ads) {
            if (!contains(ad.getAsJsonArray("locations"), location)) continue;
            if (!contains(ad.getAsJsonArray("app_types"), appType)) continue;
            if (ad.has("near")) {
                JsonObject n = ad.getAsJsonObject("near");
                boolean known = !(lat == 0 && lon == 0);
                if (known && distanceKm(lat, lon, n.get("lat").getAsDouble(), n.get("long").getAsDouble())
                        <= n.get("radius_km").getAsDouble()) {
                    near.add(ad);
                }
            } else {
                general.add(ad);
            }
        }
        near.addAll(general);
        return near;
    }

    private static boolean contains(JsonArray arr, String value) {
        if (arr == null || value == null) return false;
        for (JsonElement e : arr) if (e.getAsString().equalsIgnoreCase(value)) return true;
        return false;
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String appType(Store.Account user) {
        return user != null && user.bsp ? "bsp" : "free";
    }

    // ---- pages ---------------------------------------------------------------------------------

    JsonObject today(Store.Account user) {
        JsonArray sections = new JsonArray();

        // Featured: the newest published media marked featured, else the newest devotion.
        JsonArray featured = new JsonArray();
        for (JsonObject m : media(ANY, true, false)) {
            if (flag(m, "featured") && !flag(m, "bsp_only")) {
                featured.add(av(m, user));
                break;
            }
        }
        List<JsonObject> devotions = publishedDevotions();
        if (featured.size() == 0 && !devotions.isEmpty()) featured.add(devotion(devotions.get(0)));
        sections.add(section("section", "Today", featured));

        JsonArray read = new JsonArray();
        for (int i = 0; i < devotions.size() && i < 5; i++) read.add(devotion(devotions.get(i)));
        sections.add(section("section", "Read", read));

        sections.add(section("section", "On Radio", avs(media(AUDIO, true, false), 6, user)));
        sections.add(section("section", "On TV", avs(media(VIDEO, true, false), 6, user)));

        JsonArray adverts = new JsonArray();
        for (JsonObject ad : ads("mobileapp-today", appType(user), 0, 0)) adverts.add(adItem(ad));
        sections.add(section("section", "Advert", adverts));

        sections.add(section("section", "Current Series", seriesArray(seriesOfType(null), user)));

        JsonArray arts = new JsonArray();
        List<JsonObject> articles = publishedArticles("article");
        for (int i = 0; i < articles.size() && i < 5; i++) arts.add(article(articles.get(i)));
        sections.add(section("section", "Articles", arts));

        for (JsonObject block : store.infoBlocks) {
            JsonArray items = new JsonArray();
            for (JsonElement e : block.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject ad = adItem(item);
                items.add(ad);
            }
            sections.add(section("info_block", text(block, "title"), items));
        }

        JsonObject reply = ok(sections);
        reply.addProperty("takeover", store.takeover == null ? "" : store.takeover);
        return reply;
    }

    /** Listen and Watch share one layout: Featured, the two tabs, and the series row. */
    private JsonObject mediaPage(Store.Account user, boolean audio) {
        Filter kind = audio ? AUDIO : VIDEO;
        List<JsonObject> current = media(kind, true, false);
        List<JsonObject> scheduled = media(kind, false, true);
        List<JsonObject> featuredList = new ArrayList<>();
        for (JsonObject m : current) if (flag(m, "featured")) featuredList.add(m);

        JsonArray sections = new JsonArray();
        JsonArray header = new JsonArray();
        if (!featuredList.isEmpty()) header.add(av(featuredList.get(0), user));
        else if (!current.isEmpty()) header.add(av(current.get(0), user));
        sections.add(section("section", "Featured", header));

        JsonArray currentTab = new JsonArray();
        currentTab.add(section("section", "Featured Broadcasts", avs(featuredList, 10, user)));
        currentTab.add(section("section", "Current Broadcasts", avs(current, 20, user)));
        List<JsonObject> ads = ads(audio ? "mobileapp-listen" : "mobileapp-watch", appType(user), 0, 0);
        if (!ads.isEmpty()) {
            JsonArray adverts = new JsonArray();
            for (JsonObject ad : ads) adverts.add(advert(ad));
            currentTab.add(section("section", "Advert", adverts));
        }
        JsonArray scheduleTab = new JsonArray();
        scheduleTab.add(section("section", "Broadcast Schedule", avs(scheduled, 20, user)));
        JsonArray tabs = new JsonArray();
        tabs.add(section("tab", "Current", currentTab));
        tabs.add(section("tab", "Schedule", scheduleTab));
        sections.add(section("tabs", audio ? "Listen Tabs" : "Watch Tabs", tabs));

        sections.add(section("section", "Series",
                seriesArray(seriesOfType(audio ? "radio_series" : "tv_series"), user)));
        return ok(sections);
    }

    JsonObject listen(Store.Account user) {
        return mediaPage(user, true);
    }

    JsonObject watch(Store.Account user) {
        return mediaPage(user, false);
    }

    JsonObject read() {
        JsonArray sections = new JsonArray();
        List<JsonObject> devotions = publishedDevotions();
        JsonArray featured = new JsonArray();
        if (!devotions.isEmpty()) featured.add(devotion(devotions.get(0)));
        sections.add(section("section", "Featured", featured));

        JsonArray arts = new JsonArray();
        for (JsonObject a : publishedArticles("article")) arts.add(article(a));
        JsonArray devs = new JsonArray();
        for (JsonObject d : devotions) devs.add(devotion(d));
        JsonArray news = new JsonArray();
        for (JsonObject a : publishedArticles("news")) news.add(article(a));
        JsonArray tabs = new JsonArray();
        tabs.add(section("tab", "Current Articles", arts));
        tabs.add(section("tab", "Current Devotionals", devs));
        tabs.add(section("tab", "Current News", news));
        sections.add(section("tabs", "Reading Tabs", tabs));

        sections.add(section("section", "Series", seriesArray(seriesOfType(null), null)));
        return ok(sections);
    }

    // ---- lookups by id -------------------------------------------------------------------------

    private static Integer parseId(String s) {
        if (s == null) return null;
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    JsonObject media(Request r, Store.Account user) {
        Integer id = parseId(r.field("media_id"));
        JsonObject m = id == null ? null : store.mediaById(id);
        if (m == null) return fail("No media found with id " + r.field("media_id", "") + ".");
        return ok(Replies.of(av(m, user)));
    }

    JsonObject series(Request r, String type, Store.Account user) {
        Integer id = parseId(r.field("id"));
        JsonObject s = id == null ? null : store.seriesById(id);
        if (s == null) {
            return fail("No " + ("radio_series".equals(type) ? "radio" : "TV") + " series found with id "
                    + r.field("id", "") + ".");
        }
        // A series of the other kind has none of this kind's items.
        if (!type.equals(stringOrNull(s, "type"))) return ok(Replies.of(series(s, 0, user)));
        int limit = r.intField("limit", 100);
        return ok(Replies.of(series(s, limit <= 0 ? 100 : limit, user)));
    }

    JsonObject article(Request r, String kind) {
        Integer id = parseId(r.field("id"));
        JsonObject a = id == null ? null : store.articleById(id, kind);
        if (a == null) return fail("No " + ("news".equals(kind) ? "news item" : "article") + " found with id "
                + r.field("id", "") + ".");
        return ok(Replies.of(section("section", "news".equals(kind) ? "News" : "Article",
                Replies.of(article(a)))));
    }

    JsonObject devotion(Request r) {
        Integer id = parseId(r.field("id"));
        JsonObject d = id == null ? null : store.devotionById(id);
        if (d == null) return fail("No devotion found with id " + r.field("id", "") + ".");
        return ok(Replies.of(section("section", "Devotion", Replies.of(devotion(d)))));
    }

    // ---- search --------------------------------------------------------------------------------

    private static final class Hit {
        final JsonObject json;
        final Date date;
        final int id;

        Hit(JsonObject json, Date date, int id) {
            this.json = json;
            this.date = date;
            this.id = id;
        }
    }

    private static boolean matches(String query, String... texts) {
        if (query.isEmpty()) return true;
        for (String t : texts) {
            if (t != null && t.toLowerCase(Locale.ROOT).contains(query)) return true;
        }
        return false;
    }

    JsonObject search(Request r, Store.Account user) {
        String query = r.field("query", "").trim().toLowerCase(Locale.ROOT);
        String category = r.field("category", "all").trim().toLowerCase(Locale.ROOT);
        String order = r.field("order_by", "newest").trim().toLowerCase(Locale.ROOT);
        int offset = Math.max(0, r.intField("offset", 0));
        int limit = r.intField("limit", 20);
        if (limit <= 0) limit = 20;
        List<String> known = java.util.Arrays.asList("all", "tv_series", "tv_messages", "radio_series",
                "radio_messages", "devotions", "articles", "news");
        if (!known.contains(category)) return fail("Unknown search category \"" + category + "\".");
        boolean all = category.equals("all");
        boolean ascending = order.contains("old") || order.contains("asc");

        List<Hit> hits = new ArrayList<>();
        for (JsonObject m : store.media) {
            Date d = airDate(m);
            if (!published(d)) continue;
            String searchType = isAudio(m) ? "radio_messages" : "tv_messages";
            if (!all && !category.equals(searchType)) continue;
            if (!matches(query, stringOrNull(m, "title"), stringOrNull(m, "description"))) continue;
            JsonObject o = av(m, user);
            o.addProperty("search_type", searchType);
            hits.add(new Hit(o, d, id(m)));
        }
        for (JsonObject s : store.series) {
            String searchType = stringOrNull(s, "type");
            if (!all && !category.equals(searchType)) continue;
            if (!matches(query, stringOrNull(s, "title"), stringOrNull(s, "description"))) continue;
            List<JsonObject> items = seriesItems(s);
            JsonObject o = new JsonObject();
            o.addProperty("id", id(s));
            o.addProperty("type", "series");
            o.addProperty("search_type", searchType);
            o.addProperty("title", text(s, "title"));
            o.addProperty("subtitle", text(s, "subtitle"));
            o.addProperty("description", text(s, "description"));
            o.addProperty("image", stringOrNull(s, "image"));
            o.addProperty("img", stringOrNull(s, "image"));
            o.addProperty("air_date", format(store.date(s, "air_date")));
            o.addProperty("media_url", items.isEmpty() ? "" : text(items.get(0), "media_url"));
            o.addProperty("bsp_only", flag(s, "bsp_only"));
            o.add("obj", series(s, 0, user));
            hits.add(new Hit(o, store.date(s, "air_date"), id(s)));
        }
        if (all || category.equals("devotions")) {
            for (JsonObject d : publishedDevotions()) {
                if (!matches(query, stringOrNull(d, "title"), stringOrNull(d, "top_scripture"), stringOrNull(d, "top_scripture_reference"))) continue;
                JsonObject o = devotion(d);
                o.addProperty("search_type", "devotions");
                hits.add(new Hit(o, store.date(d, "run_date"), id(d)));
            }
        }
        for (String kind : new String[]{"article", "news"}) {
            String searchType = kind.equals("article") ? "articles" : "news";
            if (!all && !category.equals(searchType)) continue;
            for (JsonObject a : publishedArticles(kind)) {
                if (!matches(query, stringOrNull(a, "title"), stringOrNull(a, "subtitle"))) continue;
                JsonObject o = article(a);
                o.addProperty("search_type", searchType);
                hits.add(new Hit(o, store.date(a, "start_date"), id(a)));
            }
        }
        final boolean asc = ascending;
        Collections.sort(hits, new Comparator<Hit>() {
            @Override
            public int compare(Hit a, Hit b) {
                Date da = a.date == null ? new Date(0) : a.date;
                Date db = b.date == null ? new Date(0) : b.date;
                int c = da.compareTo(db);
                if (c == 0) c = Integer.compare(a.id, b.id);
                return asc ? c : -c;
            }
        });
        JsonArray page = new JsonArray();
        for (int i = offset; i < hits.size() && i < offset + limit; i++) page.add(hits.get(i).json);
        return ok(page, hits.size());
    }

    // ---- ads -----------------------------------------------------------------------------------

    JsonObject ads(Request r) {
        String location = r.field("location");
        if (location == null || location.isEmpty()) return fail("Missing ad location.");
        String appType = r.field("app_type", "free");
        List<JsonObject> list = ads(location, appType, r.doubleField("latitude", 0), r.doubleField("longitude", 0));
        JsonArray items = new JsonArray();
        for (JsonObject ad : list) items.add(adItem(ad));
        return ok(items);
    }

    // ---- scripture (web client) ----------------------------------------------------------------

    /**
     * Reads the reference from the raw body "scripture=<base64>": the base64 text may carry line
     * breaks and is not URL-encoded (a '+' stays a '+'), though an encoded value is accepted too.
     */
    static String scriptureReference(String rawBody) {
        String body = rawBody == null ? "" : rawBody.trim();
        int at = body.indexOf("scripture=");
        if (at < 0) return null;
        String value = body.substring(at + "scripture=".length());
        int amp = value.indexOf('&');
        if (amp >= 0) value = value.substring(0, amp);
        if (value.contains("%")) value = Request.decode(value.replace("+", "%2B"));
        value = value.replaceAll("\\s", "");
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(value);
        } catch (IllegalArgumentException e) {
            try {
                bytes = Base64.getUrlDecoder().decode(value);
            } catch (IllegalArgumentException e2) {
                return null;
            }
        }
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * A reference is either plain ("John 3:16") or what the app makes of a passage link: the
     * link's path and query, e.g. "//passage?reference=John%203%3A17" or "/John%203:17".
     */
    static String cleanReference(String ref) {
        String s = ref.trim();
        int q = s.indexOf('?');
        if (q >= 0) {
            for (String pair : s.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String key = pair.substring(0, eq).toLowerCase(Locale.ROOT);
                    if (key.equals("reference") || key.equals("ref") || key.equals("q") || key.equals("passage")) {
                        return Request.decode(pair.substring(eq + 1)).trim();
                    }
                }
            }
            s = s.substring(0, q);
        }
        while (s.startsWith("/")) s = s.substring(1);
        if (s.contains("%") || s.contains("+")) s = Request.decode(s);
        return s.trim();
    }

    JsonObject scripture(Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("endpoint", "daily_devotional/get_scripture");
        String raw = scriptureReference(r.rawBody);
        String html = null;
        String ref = null;
        if (raw != null) {
            ref = cleanReference(raw);
            html = store.scriptures.get(Store.normalizeReference(ref));
        }
        if (html == null) {
            o.addProperty("httpcode", raw == null ? 400 : 404);
            o.addProperty("response", raw == null ? "Missing scripture reference."
                    : "No passage found for \"" + ref + "\".");
            o.addProperty("success", false);
        } else {
            o.addProperty("httpcode", 200);
            o.addProperty("response", html);
            o.addProperty("success", true);
        }
        return o;
    }

    // ---- notifications -------------------------------------------------------------------------

    private static String topicName(String group) {
        if (group == null) return null;
        switch (group) {
            case "BSP": return "BSP";
            case "MinistryUpdates": return "MINISTRY_UPDATES";
            case "Resources": return "RESOURCES";
            case "test": return "TEST";
            default: return null;
        }
    }

    JsonObject notifications(Request r) {
        List<String> groups = r.fields("groups[]");
        String listType = r.field("list_type", "history");
        boolean ascending = "asc".equalsIgnoreCase(r.field("sort_dir", "desc"));
        int offset = Math.max(0, r.intField("offset", 0));
        int limit = r.intField("limit", 10);
        if (limit <= 0) limit = 10;
        Date now = new Date();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : store.notifications) {
            if (!groups.contains(stringOrNull(n, "group"))) continue;
            Date sent = store.date(n, "sent");
            boolean past = sent != null && !sent.after(now);
            if ("history".equalsIgnoreCase(listType) && !past) continue;
            if ("scheduled".equalsIgnoreCase(listType) && past) continue;
            list.add(n);
        }
        sortByDate(list, "sent", ascending);
        JsonArray items = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + limit; i++) {
            JsonObject n = list.get(i);
            JsonObject data = new JsonObject();
            // The id names the content the notification opens (a media, devotion, article or
            // series id); an external link keeps the notification's own id.
            data.addProperty("id", n.has("content_id") ? stringOrNull(n, "content_id") : String.valueOf(id(n)));
            data.addProperty("alert", text(n, "alert"));
            data.addProperty("body", text(n, "body"));
            data.addProperty("channelId", text(n, "channelId"));
            data.addProperty("image", stringOrNull(n, "image"));
            data.addProperty("title", text(n, "title"));
            data.addProperty("type", stringOrNull(n, "type"));
            data.addProperty("url", stringOrNull(n, "url"));
            JsonObject wrapper = new JsonObject();
            wrapper.add("data", data);
            wrapper.addProperty("to", topicName(stringOrNull(n, "group")));
            items.add(wrapper);
        }
        return ok(items, list.size());
    }

    // ---- transactions --------------------------------------------------------------------------

    JsonObject transactions(Request r, Store.Account user) {
        String type = r.field("type", "all");
        int offset = Math.max(0, r.intField("offset", 0));
        int limit = r.intField("limit", 20);
        if (limit <= 0) limit = 20;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : store.transactions) {
            if (!user.userId.equals(stringOrNull(t, "user_id"))) continue;
            if (!"all".equalsIgnoreCase(type) && !type.equalsIgnoreCase(stringOrNull(t, "type"))) continue;
            list.add(t);
        }
        sortByDate(list, "transaction_date", false);
        JsonArray items = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + limit; i++) {
            JsonObject t = list.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("transaction_id", id(t));
            o.addProperty("account_id", Integer.parseInt(user.userId));
            o.addProperty("status", text(t, "status"));
            o.addProperty("currency", text(t, "currency"));
            o.addProperty("total_amount", text(t, "total_amount"));
            o.addProperty("amount_due", "0.00");
            o.addProperty("remaining_amount_due", "0.00");
            boolean donation = "donation".equals(stringOrNull(t, "type"));
            o.addProperty("donation_amount", donation ? text(t, "total_amount") : "0.00");
            o.addProperty("purchase_amount", donation ? "0.00" : text(t, "total_amount"));
            o.addProperty("deductible_amount", donation ? text(t, "total_amount") : "0.00");
            o.addProperty("transaction_date", format(store.date(t, "transaction_date")));
            JsonArray lines = new JsonArray();
            if (t.has("items")) {
                int n = 1;
                for (JsonElement e : t.getAsJsonArray("items")) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject l = new JsonObject();
                    l.addProperty("transaction_item_id", id(t) + "-" + n++);
                    l.addProperty("transaction_id", String.valueOf(id(t)));
                    l.addProperty("product_code", text(line, "product_code"));
                    l.addProperty("product_description", text(line, "product_description"));
                    l.addProperty("price", text(line, "price"));
                    l.addProperty("quantity", line.has("quantity") ? line.get("quantity").getAsInt() : 1);
                    l.addProperty("status", text(t, "status"));
                    l.addProperty("is_donation", donation);
                    l.addProperty("is_purchase", !donation);
                    l.addProperty("is_free", false);
                    lines.add(l);
                }
            }
            o.add("transaction_items", lines);
            items.add(o);
        }
        return ok(items, list.size());
    }

    // ---- profile extras ------------------------------------------------------------------------

    JsonArray benefits() {
        JsonArray a = new JsonArray();
        for (JsonObject b : store.benefits) {
            JsonObject o = new JsonObject();
            o.addProperty("title", text(b, "title"));
            o.addProperty("image", stringOrNull(b, "image"));
            o.addProperty("url", stringOrNull(b, "url"));
            a.add(o);
        }
        return a;
    }

    /** The user's library split into Watch and Listen groups, with their progress. */
    JsonArray library(Store.Account user) {
        JsonArray watch = new JsonArray();
        JsonArray listen = new JsonArray();
        for (Integer id : user.library) {
            JsonObject m = store.mediaById(id);
            if (m == null) continue;
            if (isVideo(m)) watch.add(av(m, user));
            else listen.add(av(m, user));
        }
        JsonArray groups = new JsonArray();
        JsonObject w = new JsonObject();
        w.addProperty("title", "Watch");
        w.add("items", watch);
        groups.add(w);
        JsonObject l = new JsonObject();
        l.addProperty("title", "Listen");
        l.add("items", listen);
        groups.add(l);
        return groups;
    }

    boolean mediaExists(String mediaId) {
        Integer id = parseId(mediaId);
        return id != null && store.mediaById(id) != null;
    }
}
