/*
 * Shows a searchable, letter-indexed list of city names and hands the picked city back to the
 * calling activity. loadCities reads the cities2.xml asset through CityXmlParser into a name list
 * and a city-to-country map. initViews then turns the names into SortModel entries, sorts them
 * with SortModelComparator and gives them to LocationSortAdapter. Typing in the filter box
 * rebuilds filteredModels, and touching a side-bar letter jumps to the first row of that letter. A
 * row tap looks up the country for the tapped name and finishes the activity with result code 11.
 */
package com.evveza.yuepai.plan.fragment;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.util.CharacterParser;
import com.evveza.yuepai.plan.util.CityXmlParser;
import com.evveza.yuepai.plan.util.SortModelComparator;
import com.evveza.yuepai.plan.adapter.LocationSortAdapter;
import com.evveza.yuepai.plan.bean.CCity;
import com.evveza.yuepai.plan.bean.CSimpleCity;
import com.evveza.yuepai.plan.bean.SortModel;
import com.evveza.yuepai.view.ClearEditText;
import com.evveza.yuepai.view.OnTouchingLetterChangedListener;
import com.evveza.yuepai.view.SideBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ForeignerCityListFragment extends com.evveza.yuepai.base.BaseFragment {

    private View rootView;

    /**
     ** 显示字母的TextView
     */
    private TextView dialogView;
    /**
     ** 汉字转换成拼音的类
     */
    private CharacterParser pinyinHelper;
    /**
     ** 根据拼音来排列ListView里面的数据类
     */
    private SortModelComparator pinyinComparator;

    /**
     * Raw parser output. Each entry supplies one name through getShi and one country through
     * getGuo.
     */
    private ArrayList<CSimpleCity> cityList;
    private ArrayList<String> cityNames;
    /**
     * Snapshot of cityNames as an array, taken once in initViews as input for buildSortModels.
     */
    private String[] cityNameArray;

    LocationSortAdapter adapter;
    private SideBar sideBar;
    ListView listView;
    /**
     * Full list in comparator order. The adapter starts on it, and filterCities always filters
     * from it.
     */
    List<SortModel> sortedModels;
    /**
     * Stays null until the first text change. After that it holds what the adapter shows, so click
     * positions index this list rather than sortedModels.
     */
    List<SortModel> filteredModels;
    /**
     * Keyed by city name. If two XML entries share a name, the country of the later one wins,
     * because put overwrites.
     */
    HashMap<String, String> cityCountryMap;
    /**
     * 输入框
     */
    private ClearEditText filterEdit;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_city_list, container, false);

        // loadCities must run before initViews, because initViews reads cityNames right away and
        // the click handler later reads cityCountryMap.
        loadCities();
        initViews();
        return rootView;
    }


    private void initViews() {

        pinyinHelper = CharacterParser.getInstance();
        pinyinComparator = new SortModelComparator();

        sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
        dialogView = (TextView) rootView.findViewById(R.id.dialog);
        sideBar.setTextView(dialogView);

        // add + set the sidebar touch listener
        sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means the adapter has no row for this letter, so the list is left where it
                // is.
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });

        // add + set the country and city listView
        listView = (ListView) rootView.findViewById(R.id.country_lvcountry);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getActivity(), ((SortModel) adapter.getItem(position)).getName(), Toast.LENGTH_SHORT).show();
            }
        });


        // get the city names as an array
        cityNameArray = cityNames.toArray(new String[cityNames.size()]);

        // build the sort models from the names and sort them
        sortedModels = buildSortModels(cityNameArray);
        // cityNames is already in plain String order, but the rows are re-sorted here so they
        // follow the comparator's order, which the side-bar letter lookup relies on.
        Collections.sort(sortedModels, pinyinComparator);

        // set the sorted names to the listView
        adapter = new LocationSortAdapter(getActivity(), sortedModels);
        listView.setAdapter(adapter);

        // add + set listener to the filter edittext
        filterEdit = (ClearEditText) rootView.findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // this method is called before the text is changed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // filter listView names by the input words
                filterCities(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // this method is called after the text is changed
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String city;
                // Before any typing the adapter shows sortedModels, so the tapped position must be
                // read from that list.
                if (filteredModels == null) {
                    city = sortedModels.get(position).getName();
                } else {
                    city = filteredModels.get(position).getName();
                }
                String guo = cityCountryMap.get(city);

                Intent intent = new Intent();
                intent.putExtra("cityName", city);
                intent.putExtra("sheng", "");
                intent.putExtra("guo", guo);
                // The caller receives result code 11 with cityName, an empty sheng and guo taken
                // from the map, and the hosting activity is then closed.
                getActivity().setResult(11, intent);
                getActivity().finish();
            }
        });
    }

    private void loadCities() {
        new CCity();
        CityXmlParser parser = new CityXmlParser();
        InputStream inputStream = null;
        AssetManager assetManager = getActivity().getAssets();
        getActivity().getIntent().getStringExtra("TAG");
        try {
            inputStream = assetManager.open("cities2.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }
        cityList = (ArrayList<CSimpleCity>) parser.getListFromXml(inputStream);

        cityNames = new ArrayList<>();
        cityCountryMap = new HashMap<>();
        // Fills both the name list and the name-to-country map in one pass over the parsed cities.
        for (CSimpleCity city : cityList) {
            cityNames.add(city.getShi());
            cityCountryMap.put(city.getShi(), city.getGuo());
        }

        Collections.sort(cityNames);
    }


    /**
     * Makes one SortModel per name, in input order. Its sort letter is the first character of the
     * getSelling string, in upper case.
     */
    private List<SortModel> buildSortModels(String[] cityNameArray) {
        List<SortModel> sortModels = new ArrayList<SortModel>();

        for (int i = 0; i < cityNameArray.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(cityNameArray[i]);
            //  get the first character and set it to upper case
            String pinyin = pinyinHelper.getSelling(cityNameArray[i]);
            // If getSelling returns "bali", sortString is "B". If it returns "1abc", sortString is
            // "1", which fails the A-Z test and becomes "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // check this string is a characters from a to z
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            sortModels.add(sortModel);
        }
        return sortModels;
    }


    final void filterCities(String input) {
        filteredModels = new ArrayList<SortModel>();

        // For empty input the field points at sortedModels itself, not a copy, so the sort below
        // reorders that same list.
        if (TextUtils.isEmpty(input)) {
            filteredModels = sortedModels;
        } else {
            filteredModels.clear();
            for (SortModel sortModel : sortedModels) {
                String name = sortModel.getName();
                // A row is kept if its name contains the input anywhere, or if its getSelling
                // string starts with the input. The prefix test is case-sensitive.
                if ((name.indexOf(input.toString()) != -1) || pinyinHelper.getSelling(name).startsWith(input.toString())) {
                    filteredModels.add(sortModel);
                }
            }

        }

        // sort the list
        Collections.sort(filteredModels, pinyinComparator);
        // The adapter switches to the filtered list, and the click handler reads filteredModels
        // from now on.
        adapter.updateListView(filteredModels);
    }
}
