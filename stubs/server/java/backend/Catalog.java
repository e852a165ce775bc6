// Stand-in for the library's backend server: sites, home page content, activities, asset search and app info.
package backend;

import backend.Backend.Err;
import backend.Backend.Req;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers every handler on the given Backend at construction and answers each from the shared db
 * JSON, so nothing is served until the constructor has run. The subject tree in db is first
 * flattened into id-to-name and child-to-parent maps; subject filters use the parent map so that a
 * top-level id also matches its children, and the facets use the name map for labels. Asset search
 * turns an expression of "[*]"-joined fields into a map and keeps an asset only if every field has
 * at least one value matching it; the hits are then paged and, for full searches, grouped into
 * counted facets whose expressions can be fed back as new filters.
 */
class Catalog {
    private static final Pattern FIELD = Pattern.compile("([A-Z]{1,2})=(.*)");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private final Backend b;
    private final JSONObject db;
    private final Map<String, String> subjectName = new LinkedHashMap<>(), subjectParent = new LinkedHashMap<>();

    Catalog(Backend b) {
        this.b = b;
        db = b.db;
        for (Object o : db.getJSONArray("subjects")) {
            JSONObject top = ((JSONObject) o).getJSONObject("level1");
            subjectName.put(top.getString("domainId"), top.getString("domainName"));
            for (Object s : ((JSONObject) o).getJSONArray("level2")) {
                subjectName.put(((JSONObject) s).getString("domainId"), ((JSONObject) s).getString("domainName"));
                subjectParent.put(((JSONObject) s).getString("domainId"), ((JSONObject) s).getString("parentId"));
            }
        }
        b.on("/api/cloud/SiteList", false, r -> new JSONObject().fluentPut("dtos", sites(r)));
        b.on("/api/client/SiteBasic", true, r -> site(r));
        b.on("/api/client/GetUserModuls", true, r -> modules(r));
        b.on("/api/client/IndexPlateContentList", true, this::plate);
        b.on("/api/client/PlateContentList", true, this::plate);
        b.on("/api/client/PlateFullList", true, r -> new JSONObject().fluentPut("plates", plate(r).get("dtos")));
        b.on("/api/client/AsmRecommonds", true, r -> Backend.page("dtos",
                filter(db.getJSONArray("specials"), s -> blank(r.p("AsmTypeId")) || r.p("AsmTypeId").equals(s.getString("type"))), r, "PageIndex", "PageSize"));
        b.on("/api/client/AssetNewest", true, this::newest);
        b.on("/api/activity/all/list", true, this::activities);
        b.on("/api/client/AllSubject", true, r -> db.getJSONArray("subjects"));
        b.on("/api/client/AssetDiscovery", true, this::discover);
        b.on("/api/client/AssetSearch", true, this::search);
        b.on("/api/client/AssetLimitRange", true, r -> new JSONObject().fluentPut("searchTypes", db.getJSONArray("ranges")));
        b.on("/api/client/GetSearchCondition", true, r -> new JSONObject().fluentPut("express1", db.getJSONArray("conditions")));
        b.on("/api/social/GetAliYuyinToken", true, r -> new JSONObject().fluentPut("id", b.token()).fluentPut("expireTime", System.currentTimeMillis() / 1000 + 3600));
        b.on("/api/cloud/MobileContractInfo", false, r -> {
            String text = db.getJSONObject("contracts").getString(r.need("Type"));
            if (text == null) throw new Err(404, "协议不存在");
            return new JSONObject().fluentPut("content", text);
        });
        JSONObject version = db.getJSONObject("version");
        b.on("/api/cloud/MobileVersionInfo", true, r -> new JSONObject().fluentPut("versionInfoDto", version));
        // The download path returns only a short UTF-8 text naming the version, not an installable
        // app package as a real update server would.
        b.on(URI.create(version.getString("downUrl")).getPath(), false,
                r -> ("PK stand-in package, version " + version.getString("version1")).getBytes(StandardCharsets.UTF_8));
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    private static boolean near(String city, String asked) {
        return blank(asked) || city.contains(asked.trim()) || asked.contains(city);
    }

    private static List<JSONObject> filter(JSONArray all, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) if (keep.test(all.getJSONObject(i))) out.add(all.getJSONObject(i));
        return out;
    }

    private JSONArray sites(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject s : filter(db.getJSONArray("sites"), s -> near(s.getString("city"), r.p("City"))
                && (blank(r.p("Key")) || s.getString("siteName").contains(r.p("Key").trim()))))
            out.add(new JSONObject().fluentPut("siteId", s.getIntValue("siteId")).fluentPut("siteName", s.getString("siteName")).fluentPut("city", s.getString("city")));
        return out;
    }

    private JSONObject site(Req r) {
        JSONObject s = Backend.find(db.getJSONArray("sites"), "siteId", r.user.getString("site"));
        if (s == null) throw new Err(404, "尚未选择图书馆");
        return s;
    }

    /** The Mine tab's modules, by the names the app knows, in the order the user's site sets. */
    private Object modules(Req r) {
        JSONArray dtos = new JSONArray();
        for (Object name : site(r).getJSONArray("modules")) dtos.add(new JSONObject().fluentPut("name", name));
        return new JSONObject().fluentPut("clientMobileModuleDtos", dtos);
    }

    private JSONObject plate(Req r) {
        String plate = r.p("PlateId");
        List<JSONObject> items = filter(db.getJSONArray("contents"), c -> c.getString("plate").equals(plate));
        Comparator<JSONObject> byTime = Comparator.comparing(c -> c.getString("showTime"));
        items.sort("1".equals(r.p("Order")) ? byTime : byTime.reversed());
        return Backend.page("dtos", items, r, "PageIndex", "PageSize");
    }

    private Object newest(Req r) {
        String type = blank(r.p("TypeId")) ? r.p("PlateId") : r.p("TypeId");
        List<JSONObject> items = filter(db.getJSONArray("assets"), a -> blank(type) || type.equals(a.getString("type")));
        items.sort(Comparator.comparing((JSONObject a) -> a.getString("date")).thenComparing(a -> a.getString("id")).reversed());
        return Backend.page("libTitleInfoDtos", items, r, "PageIndex", "PageSize");
    }

    private Object activities(Req r) {
        String column = r.p("activityColumnId"), site = r.user.getString("site");
        List<JSONObject> items = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        for (JSONObject a : filter(db.getJSONArray("activities"), a -> a.getString("site").equals(site) && (blank(column) || column.equals(a.getString("column"))))) {
            LocalDateTime start = LocalDateTime.parse(a.getString("activityStartTime"), TIME), end = LocalDateTime.parse(a.getString("activityEndTime"), TIME);
            items.add(new JSONObject(new LinkedHashMap<>(a)).fluentPut("state", now.isAfter(end) ? "Finished" : now.isBefore(start) ? "NotStarted" : "Underway")
                    .fluentPut("releaseTimeFM", start.format(DateTimeFormatter.ofPattern("MM月dd日 HH:mm"))));
        }
        items.sort(Comparator.comparing((JSONObject a) -> a.getString("activityStartTime")).reversed());
        return Backend.page("list", items, r, "pageNum", "pageSize");
    }

    /** Expressions joined by "[*]": FIELD=value (K any text, TI title, AU creator, PU publisher, T type, S subject, J source, Y=from-to); a bare word is K. */
    private Map<String, List<String>> parse(String expr) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        if (expr != null) for (String part : expr.split(Pattern.quote("[*]"))) {
            Matcher f = FIELD.matcher(part.trim());
            String key = f.matches() ? f.group(1) : "K", value = f.matches() ? f.group(2).trim() : part.trim();
            if (!value.isEmpty()) m.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return m;
    }

    private boolean test(JSONObject a, String field, String v) {
        switch (field) {
            case "TI": return has(a, v, "title");
            case "AU": return has(a, v, "creator");
            case "PU": return has(a, v, "publisher");
            case "T": return v.equals(a.getString("type"));
            case "J": return v.equals(a.getString("source"));
            case "S": return v.equals(a.getString("subject")) || v.equals(subjectParent.get(a.getString("subject")));
            case "Y":
                String[] y = v.split("-");
                try {
                    int year = Integer.parseInt(a.getString("date"));
                    return year >= Integer.parseInt(y[0].trim()) && year <= Integer.parseInt(y[y.length - 1].trim());
                } catch (NumberFormatException e) {
                    throw new Err(400, "年份条件有误: " + v);
                }
            default: return has(a, v, "title", "creator", "description", "publisher", "source");
        }
    }

    private static boolean has(JSONObject a, String v, String... keys) {
        for (String k : keys) if (a.getString(k) != null && a.getString(k).toLowerCase().contains(v.toLowerCase())) return true;
        return false;
    }

    private List<JSONObject> assets(String expr) {
        Map<String, List<String>> m = parse(expr);
        return filter(db.getJSONArray("assets"), a -> m.entrySet().stream().allMatch(e -> e.getValue().stream().anyMatch(v -> test(a, e.getKey(), v))));
    }

    private Object discover(Req r) {
        List<JSONObject> hits = assets(r.p("Express"));
        if (r.num("Type", 0) == 1) hits.sort(Comparator.comparing((JSONObject a) -> a.getIntValue("readNum")).reversed());
        return Backend.page("assetResultList", hits, r, "PageIndex", "PageSize");
    }

    private Object search(Req r) {
        List<JSONObject> hits = assets(r.need("Key"));
        JSONObject out = Backend.page("assetResultList", hits, r, "PageIndex", "PageSize");
        if ("true".equalsIgnoreCase(r.p("JustAssetResultList"))) return out;
        JSONArray facets = new JSONArray();
        facets.add(facet("type", "资源类型", hits, "type", "T="));
        facets.add(facet("subjectg1", "学科", hits, "subject", "S="));
        facets.add(facet("sourceg2", "期刊", hits, "source", "J="));
        facets.add(facet("date", "年份", hits, "date", "Y="));
        return out.fluentPut("resultFacetList", facets);
    }

    private JSONObject facet(String name, String title, List<JSONObject> hits, String key, String prefix) {
        Map<String, Integer> counts = new TreeMap<>();
        for (JSONObject a : hits) if (a.getString(key) != null) counts.merge(a.getString(key), 1, Integer::sum);
        JSONArray groups = new JSONArray();
        counts.forEach((v, n) -> groups.add(new JSONObject().fluentPut("express", prefix + v + (prefix.equals("Y=") ? "-" + v : "")).fluentPut("count", n).fluentPut("status", false)
                .fluentPut("displayName", key.equals("type") ? db.getJSONObject("types").getString(v) : key.equals("subject") ? subjectName.get(v) : v)));
        return new JSONObject().fluentPut("facetName", name).fluentPut("displayName", title).fluentPut("groups", groups);
    }
}
