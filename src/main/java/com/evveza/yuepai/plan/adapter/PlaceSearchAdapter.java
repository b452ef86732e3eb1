/*
 * Backs an autocomplete list of places of five kinds (spot, region, city, province, country), each
 * shown as an icon plus a label that walks up the place's parent chain. Parent names come from
 * lookup lists set through the five setters and indexed by numeric id minus one, so those lists
 * must be set before any row that references them is drawn. getFilter hands out a single
 * PlaceSearchFilter, which replaces items with the matching subset and notifies the list.
 */
package com.evveza.yuepai.plan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.bean.CDb_City;
import com.evveza.yuepai.plan.bean.CDb_Country;
import com.evveza.yuepai.plan.bean.CDb_Province;
import com.evveza.yuepai.plan.bean.CDb_Region;
import com.evveza.yuepai.plan.bean.CDb_Spot;

import java.util.ArrayList;

public class PlaceSearchAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it only points at the row currently being bound.
     */
    private PlaceViewHolder holder;
    /**
     * The list currently shown; PlaceSearchFilter swaps in a new list each time it publishes
     * results.
     */
    public ArrayList items;
    /**
     * Snapshot of the unfiltered items, made by the filter the first time it runs and used as the
     * source for every later query.
     */
    ArrayList allItems;

    private PlaceSearchFilter filter;

    /**
     * Working buffer for the label, rebuilt from the item's own name for each row.
     */
    private String displayText = "";
    /**
     * Lookup tables in which the entry for id n sits at index n - 1.
     */
    private ArrayList countryList;
    private ArrayList provinceList;
    private ArrayList cityList;
    private ArrayList regionList;
    private ArrayList spotList;


    public PlaceSearchAdapter(Context context, ArrayList list) {
        this.context = context;
        items = list;
        inflater = LayoutInflater.from(context);
    }

    public void setCountryList(ArrayList list) {

        countryList = list;
    }

    public void setProvinceList(ArrayList list) {

        provinceList = list;
    }

    public void setCityList(ArrayList list) {

        cityList = list;
    }

    public void setRegionList(ArrayList list) {

        regionList = list;
    }

    public void setSpotList(ArrayList list) {

        spotList = list;
    }

    public int getCount() {
        // A null items list counts as empty, so the adapter can be attached before any data
        // arrives.
        return items == null ? 0 : items.size();
    }

    public Object getItem(int id) {
        return items.get(id);
    }

    public long getItemId(int id) {
        return id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated and looked up only for a new row; a recycled row brings its holder
        // back through its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_autocomplete, null);
            holder = new PlaceViewHolder(this);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.wordsView = (TextView) convertView.findViewById(R.id.words);
            convertView.setTag(holder);
        } else {
            holder = (PlaceViewHolder) convertView.getTag();

        }
        // The kind is chosen by exact class match, and anything that matches none of the first
        // four is treated as CDb_Country.
        if (items.get(position).getClass() == CDb_Spot.class) {
            CDb_Spot place = (CDb_Spot) items.get(position);
            holder.iconView.setImageResource(R.mipmap.attractions);
            displayText = place.getName();
            // A parent id of "0" means there is no parent at that level, and that part is skipped.
            // Otherwise id "3" reads regionList index 2 and appends "，" plus that name. For
            // example, a spot with region "0", city "5", province "2" and country "1" shows as the
            // spot name followed by the names of cityList[4], provinceList[1] and countryList[0].
            if (!place.getRegion_id().equals("0")) {
                CDb_Region region = (CDb_Region) regionList.get(Integer.parseInt(place.getRegion_id()) - 1);
                displayText = displayText + "，" + region.getName();
            }

            if (!place.getCity_id().equals("0")) {
                CDb_City city = (CDb_City) cityList.get(Integer.parseInt(place.getCity_id()) - 1);
                displayText = displayText + "，" + city.getName();
            }

            if (!place.getProvince_id().equals("0")) {
                CDb_Province province = (CDb_Province) provinceList.get(Integer.parseInt(place.getProvince_id()) - 1);
                displayText = displayText + "，" + province.getName();
            }

            if (!place.getCountry_id().equals("0")) {
                CDb_Country country = (CDb_Country) countryList.get(Integer.parseInt(place.getCountry_id()) - 1);
                displayText = displayText + "，" + country.getName();
            }
            holder.wordsView.setText(displayText);
        } else if (items.get(position).getClass() == CDb_Region.class) {
            CDb_Region region = (CDb_Region) items.get(position);
            holder.iconView.setImageResource(R.mipmap.city);
            displayText = region.getName();

            if (!region.getCity_id().equals("0")) {
                CDb_City city = (CDb_City) cityList.get(Integer.parseInt(region.getCity_id()) - 1);
                displayText = displayText + "，" + city.getName();
            }

            if (!region.getProvince_id().equals("0")) {
                CDb_Province province = (CDb_Province) provinceList.get(Integer.parseInt(region.getProvince_id()) - 1);
                displayText = displayText + "，" + province.getName();
            }

            if (!region.getCountry_id().equals("0")) {
                CDb_Country country = (CDb_Country) countryList.get(Integer.parseInt(region.getCountry_id()) - 1);
                displayText = displayText + "，" + country.getName();
            }
            holder.wordsView.setText(displayText);
        } else if (items.get(position).getClass() == CDb_City.class) {
            CDb_City city = (CDb_City) items.get(position);
            holder.iconView.setImageResource(R.mipmap.city);
            displayText = city.getName();

            if (!city.getProvince_id().equals("0")) {
                CDb_Province province = (CDb_Province) provinceList.get(Integer.parseInt(city.getProvince_id()) - 1);
                displayText = displayText + "，" + province.getName();
            }

            if (!city.getCountry_id().equals("0")) {
                CDb_Country country = (CDb_Country) countryList.get(Integer.parseInt(city.getCountry_id()) - 1);
                displayText = displayText + "，" + country.getName();
            }
            holder.wordsView.setText(displayText);
        } else if (items.get(position).getClass() == CDb_Province.class) {
            CDb_Province province = (CDb_Province) items.get(position);
            holder.iconView.setImageResource(R.mipmap.city);
            displayText = province.getName();

            if (!province.getCountry_id().equals("0")) {
                CDb_Country country = (CDb_Country) countryList.get(Integer.parseInt(province.getCountry_id()) - 1);
                displayText = displayText + "，" + country.getName();
            }

            holder.wordsView.setText(displayText);
        } else {
            // Country rows show only their own name.
            CDb_Country country = (CDb_Country) items.get(position);
            holder.iconView.setImageResource(R.mipmap.city);
            displayText = country.getName();
            holder.wordsView.setText(displayText);
        }


        return convertView;
    }

    public Filter getFilter() {
        // Created once and reused, so the filter's allItems snapshot lasts across queries.
        if (filter == null) {

            filter = new PlaceSearchFilter(this);

        }
        return filter;
    }

}
