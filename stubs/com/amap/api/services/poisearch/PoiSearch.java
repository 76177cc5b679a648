// Stand-in for the AMap search SDK's PoiSearch: a small working place search over the data file
// pois.txt that ships beside this class (loaded from the class path). A query's keywords ('|' or blank
// separated, any may match) are looked up in the name, address and type of each place; a category
// narrows by type; a city with city limit keeps that city's places only; a SearchBound keeps the places
// within its radius, nearest first. searchPOIAsyn() searches on a worker thread and answers
// onPoiSearched on the main looper with code 1000 (success), 1901 (no keyword or category) or 1900
// (the data file cannot be read).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PoiSearch {
    private static final String TAG = "PoiSearch";
    private static final String DATA_FILE = "pois.txt";

    static final int CODE_SUCCESS = 1000;
    static final int CODE_UNKNOWN_ERROR = 1900;
    static final int CODE_INVALID_PARAMETER = 1901;

    private static List<PoiItem> places;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;
        private boolean cityLimit;

        /**
         * keyword, category (POI type) and city; each may be empty.
         */
        public Query(String query, String ctgr, String city) {
            this.queryString = query == null ? "" : query;
            this.category = ctgr == null ? "" : ctgr;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int size) {
            this.pageSize = size < 1 ? 20 : size;
        }

        public int getPageSize() {
            return pageSize;
        }

        /**
         * Pages count from 0.
         */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum < 0 ? 0 : pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setCityLimit(boolean limit) {
            this.cityLimit = limit;
        }

        public boolean getCityLimit() {
            return cityLimit;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        /**
         * A circle of radiusInMeters around center.
         */
        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.range = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is ignored here: this search answers only from the bundled pois.txt, whereas the
     * SDK's PoiSearch sends the query to the AMap web service and needs network access.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        final OnPoiSearchListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                PoiResult result = null;
                List<PoiItem> all = loadPlaces();
                if (all == null) {
                    code = CODE_UNKNOWN_ERROR;
                } else if (q == null || (TextUtils.isEmpty(q.getQueryString().trim()) && TextUtils.isEmpty(q.getCategory().trim()))) {
                    code = CODE_INVALID_PARAMETER;
                } else {
                    result = search(all, q, b);
                    code = CODE_SUCCESS;
                }
                final PoiResult answer = result;
                final int rCode = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null) {
                            l.onPoiSearched(answer, rCode);
                        }
                    }
                });
            }
        }, "PoiSearch").start();
    }

    private static PoiResult search(List<PoiItem> all, Query q, SearchBound b) {
        String[] keywords = split(q.getQueryString());
        String[] categories = split(q.getCategory());
        String city = cityKey(q.getCity());

        List<PoiItem> matched = new ArrayList<PoiItem>();
        Set<String> keywordCities = new LinkedHashSet<String>();
        for (PoiItem place : all) {
            if (!matchesAny(keywords, place.getTitle(), place.getSnippet(), place.getTypeDes())
                    || !matchesAny(categories, place.getTypeDes())) {
                continue;
            }
            keywordCities.add(place.getCityName());
            if (q.getCityLimit() && city.length() > 0 && !city.equals(cityKey(place.getCityName()))) {
                continue;
            }
            PoiItem item = copy(place);
            if (b != null && b.getCenter() != null) {
                double d = distance(b.getCenter(), place.getLatLonPoint());
                if (d > b.getRange()) {
                    continue;
                }
                item.setDistance((int) Math.round(d));
            }
            matched.add(item);
        }
        if (b != null && b.getCenter() != null) {
            Collections.sort(matched, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem c) {
                    return a.getDistance() - c.getDistance();
                }
            });
        } else if (city.length() > 0) {
            // Without a city limit the query's city comes first.
            final String first = city;
            Collections.sort(matched, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem c) {
                    int ra = first.equals(cityKey(a.getCityName())) ? 0 : 1;
                    int rc = first.equals(cityKey(c.getCityName())) ? 0 : 1;
                    return ra - rc;
                }
            });
        }

        int size = q.getPageSize();
        int from = Math.min(matched.size(), q.getPageNum() * size);
        int to = Math.min(matched.size(), from + size);
        ArrayList<PoiItem> page = new ArrayList<PoiItem>(matched.subList(from, to));
        int pageCount = (matched.size() + size - 1) / size;
        List<String> suggestions = new ArrayList<String>();
        if (matched.isEmpty()) {
            suggestions.addAll(keywordCities);
        }
        return new PoiResult(q, b, page, pageCount, suggestions);
    }

    private static String[] split(String text) {
        String t = text == null ? "" : text.trim();
        if (t.length() == 0) {
            return new String[0];
        }
        return t.split("[|\\s]+");
    }

    /**
     * True when there are no words, or any word occurs in any of the fields.
     */
    private static boolean matchesAny(String[] words, String... fields) {
        if (words.length == 0) {
            return true;
        }
        for (String word : words) {
            String w = word.toLowerCase(Locale.ROOT);
            for (String field : fields) {
                if (field != null && field.toLowerCase(Locale.ROOT).contains(w)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String cityKey(String city) {
        String c = city == null ? "" : city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    private static PoiItem copy(PoiItem place) {
        LatLonPoint p = place.getLatLonPoint();
        PoiItem item = new PoiItem(place.getPoiId(), new LatLonPoint(p.getLatitude(), p.getLongitude()),
                place.getTitle(), place.getSnippet());
        item.setCityName(place.getCityName());
        item.setTypeDes(place.getTypeDes());
        return item;
    }

    /**
     * Reads pois.txt once: one place a line, tab-separated name, address, latitude, longitude, city,
     * type; '#' starts a comment line. Returns null when the file is missing or unreadable.
     */
    private static synchronized List<PoiItem> loadPlaces() {
        if (places != null) {
            return places;
        }
        InputStream in = PoiSearch.class.getResourceAsStream(DATA_FILE);
        if (in == null) {
            Log.e(TAG, "data file " + DATA_FILE + " is not on the class path");
            return null;
        }
        List<PoiItem> loaded = new ArrayList<PoiItem>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            int n = 0;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                if (f.length < 5) {
                    Log.w(TAG, "skipping bad line in " + DATA_FILE + ": " + line);
                    continue;
                }
                n++;
                PoiItem item = new PoiItem("P" + n,
                        new LatLonPoint(Double.parseDouble(f[2].trim()), Double.parseDouble(f[3].trim())),
                        f[0].trim(), f[1].trim());
                item.setCityName(f[4].trim());
                item.setTypeDes(f.length > 5 ? f[5].trim() : "");
                loaded.add(item);
            }
            reader.close();
        } catch (IOException | NumberFormatException e) {
            Log.e(TAG, "cannot read " + DATA_FILE, e);
            return null;
        }
        places = Collections.unmodifiableList(loaded);
        return places;
    }
}
