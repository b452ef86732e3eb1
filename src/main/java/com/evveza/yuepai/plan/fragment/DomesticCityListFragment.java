/*
 * Shows a searchable, letter-indexed list of cities read from the cities1.xml asset and returns
 * the chosen city to the calling activity. onCreateView first runs loadCities, which fills the
 * name list and two lookup maps keyed by name. It then runs initViews, which turns the names into
 * sorted SortModel rows and wires up the side bar, the filter box and item clicks. Typing re-runs
 * filterCities, which sets filteredModels and passes it to the adapter. A click reads the name
 * from that list, or from sortModels before any filtering, and finishes the activity with the
 * city, province and country.
 */
package com.evveza.yuepai.plan.fragment;

import android.content.res.AssetManager;
import android.content.Intent;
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

public class DomesticCityListFragment extends com.evveza.yuepai.base.BaseFragment {

	private ClearEditText filterEdit;

	/**
	 * 汉字转拼音
	 */
	private CharacterParser pinyinHelper;

	/**
	 * 按首字母排序
	 */
	private SortModelComparator comparator;

	private String[] cityArray;

	List<SortModel> sortModels;
	List<SortModel> filteredModels;
	 
	private ArrayList<CSimpleCity> cityList;
	private ArrayList<String> cityNames;
	 HashMap<String, String> provinceByCity;
	 HashMap<String, String> countryByCity;
	
	private View rootView;
	ListView listView;
	LocationSortAdapter adapter;
	private SideBar sideBar;
	private TextView dialogText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_city_list, container,
				false);
		// Must run before initViews, which converts cityNames to an array and needs both maps for
		// the click handler.
		loadCities();

		initViews();
		return rootView;

	}

	private void initViews() {		
		pinyinHelper = CharacterParser.getInstance();

		comparator = new SortModelComparator();

		sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
		dialogText = (TextView) rootView.findViewById(R.id.dialog);
		sideBar.setTextView(dialogText);
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {

				// A letter with no rows gives -1, and the list does not move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});

		listView = (ListView) rootView.findViewById(R.id.country_lvcountry);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(
						getActivity(),
						((SortModel) adapter.getItem(position)).getName(),
						Toast.LENGTH_SHORT).show();
			}
		});

		cityArray = cityNames.toArray(new String[cityNames.size()]);
		sortModels = buildSortModels(cityArray);

		Collections.sort(sortModels, comparator);
		adapter = new LocationSortAdapter(getActivity(), sortModels);
		listView.setAdapter(adapter);

		filterEdit = (ClearEditText) rootView.findViewById(R.id.filter_edit);
		filterEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterCities(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 替换上面的点击监听：返回所选城市及其省份、国家
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String cityName;
				// filteredModels stays null until the first text change. After that, position
				// indexes whichever list the adapter was last given, which is the full list again
				// once the box is cleared.
				if (filteredModels == null) {
					cityName = sortModels.get(position).getName();
				} else {
					cityName = filteredModels.get(position).getName();
				}
				 // Both maps are keyed by name, so two cities with the same name share the
				 // province and country of the one loaded last.
				 String guo=countryByCity.get(cityName);
				 String sheng=provinceByCity.get(cityName);

				Intent intent = new Intent();
				intent.putExtra("cityName", cityName);
				intent.putExtra("sheng", sheng);
				intent.putExtra("guo", guo);
				// The caller receives result code 11 with these three string extras.
				getActivity().setResult(11, intent);
				getActivity().finish();
			}
		});

	}

	private void loadCities() {
		new CCity();
		new CityXmlParser();
		InputStream is = null;
		AssetManager assetManager = getActivity().getAssets();
		
		getActivity().getIntent().getStringExtra("TAG");
		try {
			is = assetManager.open("cities1.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		cityList = (ArrayList<CSimpleCity>) CityXmlParser.getListFromXml(is);
		cityNames = new ArrayList<String>();
		 provinceByCity = new HashMap<String, String>();
		 countryByCity = new HashMap<String, String>();
		// Each entry's getShi value is the key. A repeated name adds a duplicate entry to
		// cityNames but overwrites the earlier map values.
		for(CSimpleCity city : cityList) {
			cityNames.add(city.getShi());
			provinceByCity.put(city.getShi(),city.getSheng());
			countryByCity.put(city.getShi(),city.getGuo());
		}
		// Uses natural String order; initViews sorts the built rows again with the comparator.
		Collections.sort(cityNames);
	}

	private List<SortModel> buildSortModels(String[] cities) {
		List<SortModel> result = new ArrayList<SortModel>();
		for (int i = 0; i < cities.length; i++) {
			
			SortModel sortModel = new SortModel();
			sortModel.setName(cities[i]);
			
			// 以拼音首字母分组，非字母归入 "#"
			String cityFirstLetter = pinyinHelper.getSelling(cities[i])
					.substring(0, 1).toUpperCase();
			// Only the first character of the getSelling result counts, uppercased. For example, a
			// result starting with b gives B, and one starting with a digit gives #. An empty
			// result makes substring(0, 1) throw StringIndexOutOfBoundsException.
			if (cityFirstLetter.matches("[A-Z]")) {
				sortModel.setSortLetters(cityFirstLetter.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			result.add(sortModel);
		}
		return result;
	}

	/**
	 * 根据输入内容按名称或拼音前缀过滤城市列表
	 */
	final void filterCities(String text) {
		filteredModels = new ArrayList<SortModel>();
		if (TextUtils.isEmpty(text)) {
			// Empty text shows the full list. filteredModels then refers to the sortModels list
			// itself, so the sort below reorders that same list.
			filteredModels = sortModels;
		} else {
			filteredModels.clear();
			for (SortModel sortModel : sortModels) {
				String name = sortModel.getName();
				int index = name.indexOf(text.toString());
				
				// A row matches when the typed text appears anywhere in the name or begins the
				// getSelling result, and both tests are case-sensitive. For example, the text bei
				// matches a name whose getSelling result is beijing, but jing does not match
				// unless the name itself contains jing.
				boolean startsWithByPinyin = pinyinHelper.getSelling(name).startsWith(text.toString());
				
				if (index == -1 && !startsWithByPinyin) {
					continue;
				}
				filteredModels.add(sortModel);
			}
			
		}
		Collections.sort(filteredModels, comparator);
		adapter.updateListView(filteredModels);
	}
}
