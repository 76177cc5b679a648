// Part of the backend stand-in (see BackendServer): the first page (services with their companions, the
// banner and service buttons, nearby users).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Feed {

    private static final int PAGE_SIZE = 20;

    static void register(BackendServer server, Store store) {
        server.open("/dataapi/nokey/cg/user/home", (p, u) -> u == null && p.get("key") != null && !p.get("key").isEmpty()
                ? BackendServer.fail(11001, "登录已失效，请重新登录") : BackendServer.ok(services(store)));
        server.open("/dataapi/nokey/cg/home/click/page", (p, u) -> BackendServer.ok(store.seed.get("homePage")));
        server.open("/dataapi/nokey/cg/user/getNearbyUsers", (p, u) -> BackendServer.ok(nearby(store, p, u)));
    }

    /** One entry per service that companions offer, each with its companions. */
    private static List<Map<String, Object>> services(Store store) {
        Map<Integer, Map<String, Object>> byType = new LinkedHashMap<>();
        synchronized (store) {
            for (Store.User user : store.users.values()) {
                if (user.isGod != 1) {
                    continue;
                }
                for (Map<String, Object> skill : user.type) {
                    int typeId = ((Number) skill.get("typeId")).intValue();
                    Map<String, Object> service = byType.get(typeId);
                    if (service == null) {
                        service = new LinkedHashMap<>();
                        service.put("serverType", typeId);
                        service.put("user", new ArrayList<Map<String, Object>>());
                        byType.put(typeId, service);
                    }
                    Map<String, Object> cell = new LinkedHashMap<>();
                    cell.put("userId", user.userId);
                    cell.put("nickName", user.nickName);
                    cell.put("img", user.headIcon);
                    cell.put("typeId", typeId);
                    cell.put("price", skill.containsKey("price") ? ((Number) skill.get("price")).intValue() : 0);
                    cell.put("isHot", 0);
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> cells = (List<Map<String, Object>>) service.get("user");
                    cells.add(cell);
                }
            }
        }
        return new ArrayList<>(byType.values());
    }

    /** Users other than the caller, nearest first, filtered by companion status, sex and CP score, a page of 20. */
    private static Map<String, Object> nearby(Store store, Map<String, String> p, Store.User caller) {
        int page = intParam(p, "page", 1);
        int isGod = intParam(p, "isGod", -1);
        int sex = intParam(p, "sex", -1);
        int cpValue = intParam(p, "cpValue", -1);
        double lng = doubleParam(p, "longitude");
        double lat = doubleParam(p, "latitude");
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store) {
            for (Store.User user : store.users.values()) {
                int cpScore = Social.cpScore(store, user.userId);
                if (user == caller || (isGod != -1 && user.isGod != isGod) || (sex != -1 && user.sex != sex)
                        || (cpValue > 0 && cpScore < cpValue)) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userId", user.userId);
                row.put("nickName", user.nickName);
                row.put("headIcon", user.headIcon);
                row.put("sex", user.sex);
                row.put("age", user.age);
                row.put("region", user.region);
                row.put("isGod", user.isGod);
                row.put("latitude", user.latitude);
                row.put("longitude", user.longitude);
                row.put("cpScore", cpScore);
                double km = distanceKm(lat, lng, user.latitude, user.longitude);
                row.put("km", km);
                row.put("distance", String.format(java.util.Locale.US, "%.1f", km));
                list.add(row);
            }
        }
        list.sort((a, b) -> Double.compare((Double) a.get("km"), (Double) b.get("km")));
        List<Map<String, Object>> pageRows = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            Map<String, Object> row = list.get(i);
            row.remove("km");
            pageRows.add(row);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("filterPageNum", page);
        info.put("list", pageRows);
        return info;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static int intParam(Map<String, String> p, String name, int fallback) {
        try {
            return Integer.parseInt(p.get(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static double doubleParam(Map<String, String> p, String name) {
        try {
            return Double.parseDouble(p.get(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
