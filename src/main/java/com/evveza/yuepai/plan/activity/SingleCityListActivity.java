/*
 * Lets the user pick one city from a list loaded from an XML asset, grouped by the first letter of
 * its pinyin, with a side bar that jumps to a letter and a text field that filters by name or
 * pinyin prefix. onCreate runs initActionBar first, which reads the launch extras and builds the
 * city name list plus the city-to-province and city-to-country maps. initViews then turns those
 * names into SortModel rows and wires the list. Picking a row returns the city, its province
 * (Chinese cities only) and its country with result code 111 and closes the screen.
 */
package com.evveza.yuepai.plan.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.yuepai.R;
import com.evveza.yuepai.base.SwipeBackActivity;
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

public class SingleCityListActivity extends SwipeBackActivity {
    /**
     * Optional area id from the "A_I" extra, only passed back as "a_i" in the result; null when
     * absent.
     */
    public String areaId;
    /**
     * Value of the "TAG2" extra (0 if missing), returned unchanged under the same key.
     */
    int cityType;
    private ClearEditText filterEdit;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private SortModelComparator comparator;
    private String[] cityNameArray;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser pinyinHelper;
    /**
     * sortModels holds every city; filteredModels stays null until the first text change and
     * afterwards is what the adapter shows, so click positions index it.
     */
    List<SortModel> sortModels;
    List<SortModel> filteredModels;
    LocationSortAdapter cityAdapter;
    /**
     * 右侧边栏导航区域
     */
    private SideBar sideBar;
    /**
     * 显示字母
     */
    private TextView dialogText;
    private Button filterButton;
    ListView cityListView;
    private ArrayList<String> cityNameList;
    private ArrayList<CSimpleCity> simpleCities;
    /**
     * Keyed by city name: shengByCity has entries only for cities whose country is 中国,
     * countryByCity one for every city; a duplicate name keeps its last entry.
     */
    HashMap<String, String> shengByCity;
    HashMap<String, String> countryByCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_citylist);
        actionBar.hide();
        initActionBar();
        initViews();
    }

    private void initActionBar() {
        new CCity();
        CityXmlParser parser = new CityXmlParser();
        InputStream in=null;
        AssetManager am = SingleCityListActivity.this.getAssets();
        Intent intent=getIntent();
        String title = intent.getStringExtra("TAG");
        cityType = intent.getIntExtra("TAG2", 0);
        if(intent.getStringExtra("A_I")!=null){
            areaId = intent.getStringExtra("A_I");
        }
        String fileName;
        // The "TAG" extra must be present: "1" selects cities1.xml, any other value cities2.xml.
        if(title.equals("1")){
            fileName="cities1.xml";
        } else {
            fileName="cities2.xml";
        }
        try {
            in = am.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        simpleCities = (ArrayList<CSimpleCity>) parser.getListFromXml(in);
        cityNameList = new ArrayList<>();
        shengByCity = new HashMap<>();//保存City-省关系Map
        countryByCity = new HashMap<>();//保存City-国家关系Map
        for (CSimpleCity city : simpleCities) {
            cityNameList.add(city.getShi());
            if (city.getGuo().equals("中国")) {
                shengByCity.put(city.getShi(), city.getSheng());
                countryByCity.put(city.getShi(), city.getGuo());
            } else {
                countryByCity.put(city.getShi(), city.getGuo());
            }
        }
        // This plain string order is replaced by the letter sort in initViews; it only sets the
        // order in which rows are built.
        Collections.sort(cityNameList);//利用Collections.sort方法对集合中的元素进行排序
    }

    private void initViews() {
        // 实例化汉字转拼音类
        pinyinHelper = CharacterParser.getInstance();
        comparator = new SortModelComparator();
        filterButton = (Button) findViewById(R.id.plan_filter);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = cityAdapter.getPositionForSection(s.charAt(0));
                // -1 means no city falls under that letter, so the list stays where it is.
                if (position != -1) {
                    cityListView.setSelection(position);
                }
            }
        });
        cityListView = (ListView) findViewById(R.id.country_lvcountry);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Toast.makeText(getApplication(), ((SortModel) cityAdapter.getItem(position)).getName(),
                        Toast.LENGTH_SHORT).show();
            }
        });

        //填充城市数据
        cityNameArray = cityNameList.toArray(new String[cityNameList.size()]);

        //填充数据并排序
        sortModels = buildSortModels(cityNameArray);
        Collections.sort(sortModels, comparator);

        cityAdapter = new LocationSortAdapter(this, sortModels);
        cityListView.setAdapter(cityAdapter);

        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 根据输入框输入值来过滤数据并更新cityAdapter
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
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reads from filteredModels once filtering has started, otherwise from sortModels,
                // matching what the adapter currently shows.
                String s = "";
                if (filteredModels == null) {
                    s = sortModels.get(position).getName();
                } else {
                    s = filteredModels.get(position).getName();
                }
                String g = countryByCity.get(s);
                String shengOrGuo = "";
                // Cities outside 中国 return an empty province string.
                if (g.equals("中国")) {
                    shengOrGuo = shengByCity.get(s);
                }
                Intent intent = new Intent();
                intent.putExtra("cityName", s);
                intent.putExtra("sheng", shengOrGuo);
                intent.putExtra("guo", g);
                intent.putExtra("TAG2", cityType);
                if(areaId !=null){
                    intent.putExtra("a_i",areaId);
                }
                // Result code 111 carries cityName, sheng, guo, TAG2 and, when set, a_i.
                setResult(111, intent);
                SingleCityListActivity.this.finish();
            }
        });

    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> buildSortModels(String[] cityStringArray) {
        List<SortModel> sortModels = new ArrayList<>();
        // 将城市数据转换成拼音并存入集合中
        for (int i = 0; i < cityStringArray.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(cityStringArray[i]);
            String pinyin = pinyinHelper.getSelling(cityStringArray[i]);
            // Only the first character of the converted name decides the section: a result
            // starting with b becomes "B", while a digit or other non-letter goes under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            sortModels.add(sortModel);
        }
        return sortModels;
    }

    final void filterCities(String filterWord) {
        filteredModels = new ArrayList<>();
        if (TextUtils.isEmpty(filterWord)) {
            // An empty filter reuses sortModels itself, so the sort below reorders the full list
            // in place and the adapter gets the whole list back.
            filteredModels = sortModels;
        } else {
            filteredModels.clear();
            for (SortModel sortModel : sortModels) {
                String cityName = sortModel.getName();
                // A city matches if the typed text appears anywhere in its name or its converted
                // name starts with it; the prefix test is case-sensitive.
                if (cityName.indexOf(filterWord.toString()) != -1
                        || pinyinHelper.getSelling(cityName).startsWith(filterWord.toString())) {
                    filteredModels.add(sortModel);
                }
            }
        }
        Collections.sort(filteredModels, comparator);
        cityAdapter.updateListView(filteredModels);
    }

}
