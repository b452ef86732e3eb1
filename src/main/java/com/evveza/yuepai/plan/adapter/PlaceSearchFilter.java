/*
 * Filters the place search adapter by name prefix. performFiltering, which Android's Filter runs
 * off the UI thread, builds a new list from a snapshot of the adapter's original items.
 * publishResults, which runs on the UI thread, installs that list as the adapter's items and
 * notifies the list.
 */
package com.evveza.yuepai.plan.adapter;

import android.widget.Filter;

import com.evveza.yuepai.plan.bean.CDb_City;
import com.evveza.yuepai.plan.bean.CDb_Country;
import com.evveza.yuepai.plan.bean.CDb_Province;
import com.evveza.yuepai.plan.bean.CDb_Region;
import com.evveza.yuepai.plan.bean.CDb_Spot;

import java.util.ArrayList;

class PlaceSearchFilter extends Filter {
    final PlaceSearchAdapter adapter;

    PlaceSearchFilter(PlaceSearchAdapter adapter) {
        super();
        this.adapter = adapter;

    }

    protected FilterResults performFiltering(CharSequence query) {
        FilterResults result = new FilterResults();
        // The first run copies the current items into allItems; later runs filter that copy, so a
        // narrowed result never becomes the source for the next query.
        if (adapter.allItems == null) {
            adapter.allItems = new ArrayList();
            adapter.allItems.addAll(adapter.items);
        }

        if (query != null && query.length() != 0) {
            // The query is lowercased but names are not, so the prefix test matches only names
            // that begin with the lowercased text.
            query = query.toString().toLowerCase();
            ArrayList values = new ArrayList();
            values.addAll(adapter.allItems);
            int count = values.size();
            ArrayList newValues = new ArrayList(count);
            // Each branch casts the element to its bean type and keeps it when its non-null name
            // starts with the query. An element of any other class is cast to CDb_Country.
            for (int i = 0; i < count; i++) {
                if (values.get(i).getClass() == CDb_Spot.class) {
                    CDb_Spot place = (CDb_Spot) values.get(i);
                    if (place != null && place.getName() != null && place.getName().startsWith(query.toString())) {
                        newValues.add(place);

                    }
                } else if (values.get(i).getClass() == CDb_Region.class) {
                    CDb_Region place = (CDb_Region) values.get(i);
                    if (place != null && place.getName() != null && place.getName().startsWith(query.toString())) {
                        newValues.add(place);

                    }
                } else if (values.get(i).getClass() == CDb_City.class) {
                    CDb_City place = (CDb_City) values.get(i);
                    if (place != null && place.getName() != null && place.getName().startsWith(query.toString())) {
                        newValues.add(place);

                    }
                } else if (values.get(i).getClass() == CDb_Province.class) {
                    CDb_Province place = (CDb_Province) values.get(i);
                    if (place != null && place.getName() != null && place.getName().startsWith(query.toString())) {
                        newValues.add(place);

                    }
                } else {
                    CDb_Country place = (CDb_Country) values.get(i);
                    if (place != null && place.getName() != null && place.getName().startsWith(query.toString())) {
                        newValues.add(place);

                    }
                }
            }
            result.values = newValues;
            result.count = newValues.size();
        } else {
            // A null or empty query restores a copy of the full snapshot.
            ArrayList values = new ArrayList();
            values.addAll(adapter.allItems);
            result.values = values;
            result.count = values.size();
        }
        return result;
    }

    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.items = (ArrayList) results.values;
        // Zero matches invalidate the list rather than just refreshing it.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
