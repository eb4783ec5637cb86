/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.seles.tusdk;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lasque.tusdkpulse.core.TuSdkContext;
import org.lasque.tusdkpulse.core.utils.TLog;

/** The filter catalogue the SDK ships, read once from its bundle file (assets/TuSDK/filters.json). */
public class FilterLocalPackage {
    static final String BUNDLE = "TuSDK/filters.json";
    private static FilterLocalPackage instance;
    private List<FilterGroup> groups;

    public static synchronized FilterLocalPackage shared() {
        if (instance == null) instance = new FilterLocalPackage();
        return instance;
    }

    public synchronized List<FilterGroup> getGroups() {
        if (groups == null) groups = load(TuSdkContext.context());
        return groups;
    }

    /** The options for the codes, in the order of the codes; unknown codes are skipped. */
    public List<FilterOption> getFilters(List<String> codes) {
        List<FilterOption> out = new ArrayList<>();
        if (codes == null) return out;
        for (String code : codes) {
            FilterOption option = getFilter(code);
            if (option != null) out.add(option);
        }
        return out;
    }

    public FilterOption getFilter(String code) {
        for (FilterGroup g : getGroups()) for (FilterOption o : g.filters) if (o.code.equals(code)) return o;
        return null;
    }

    static List<FilterGroup> load(Context context) {
        List<FilterGroup> list = new ArrayList<>();
        if (context == null) return list;
        try (InputStream in = context.getAssets().open(BUNDLE)) {
            byte[] buf = new byte[in.available()];
            int n = in.read(buf);
            JSONArray groups = new JSONObject(new String(buf, 0, Math.max(n, 0), "UTF-8")).getJSONArray("groups");
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                FilterGroup group = new FilterGroup();
                group.groupId = g.optLong("id");
                group.code = g.optString("code");
                group.name = g.optString("name");
                group.groupFiltersType = g.optInt("type");
                JSONArray filters = g.getJSONArray("filters");
                for (int j = 0; j < filters.length(); j++) {
                    JSONObject f = filters.getJSONObject(j);
                    FilterOption option = new FilterOption();
                    option.id = f.optLong("id");
                    option.code = f.getString("code");
                    option.name = f.optString("name", "lsq_filter_" + option.code);
                    JSONObject args = f.optJSONObject("args");
                    if (args != null) {
                        for (Iterator<String> it = args.keys(); it.hasNext(); ) {
                            String key = it.next();
                            option.args.put(key, args.getString(key));
                        }
                    }
                    group.filters.add(option);
                }
                list.add(group);
            }
        } catch (Exception e) {
            TLog.e(e, "filter bundle %s not read", BUNDLE);
        }
        return list;
    }
}
