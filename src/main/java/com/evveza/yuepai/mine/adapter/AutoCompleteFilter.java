/*
 * Supplies the filtering pass for the suggestion adapter, reading and writing the adapter's own
 * lists through its back-reference.
 */
package com.evveza.yuepai.mine.adapter;

import android.widget.Filter;

import java.util.ArrayList;

class AutoCompleteFilter extends Filter {
    
    final AutoCompleteAdapter adapter;

    AutoCompleteFilter(AutoCompleteAdapter adapter) {

        super();
        this.adapter = adapter;
    }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Runs off the main thread, as Filter does for performFiltering.
            FilterResults filterResults = new FilterResults();
            // On the first pass the adapter's current filteredItems are copied into the stored
            // originals; the result is a fresh copy of all of them, without consulting the
            // constraint, so its count equals the stored size.
            if (adapter.originalItems == null){
                adapter.originalItems = new ArrayList();
                adapter.originalItems.addAll(adapter.filteredItems);
            }

            ArrayList arrayList = new ArrayList();
            for (Object object : adapter.originalItems){

                arrayList.add(object);

            }

            filterResults.values = arrayList;
            filterResults.count = arrayList.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Runs on the main thread; a non-empty result refreshes the list, while an empty one
            // marks the data as invalid.
            adapter.filteredItems = (ArrayList) filterResults.values;
            if (filterResults.count > 0){

                adapter.notifyDataSetChanged();
            }else {
                adapter.notifyDataSetInvalidated();
            }

        }
    }
