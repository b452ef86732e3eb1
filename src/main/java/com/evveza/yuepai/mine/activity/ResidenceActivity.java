package com.evveza.yuepai.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseActivity;
import com.evveza.yuepai.mine.adapter.AutoCompleteAdapter;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.plan.bean.CSimpleCity;
import com.evveza.yuepai.plan.util.CharacterParser;
import com.evveza.yuepai.plan.util.CityXmlParser;

import java.io.IOException;
import java.util.ArrayList;

//选择城市：搜索 cities1/cities2 中的城市，结果码 33
public class ResidenceActivity extends BaseActivity {
    private ArrayList<CSimpleCity> cities = new ArrayList<>();
    private ArrayList<CSimpleCity> shownCities = new ArrayList<>();
    private AutoCompleteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_residence);
        setTitle("选择城市");
        try {
            cities.addAll(CityXmlParser.getListFromXml(getAssets().open("cities1.xml")));
            cities.addAll(CityXmlParser.getListFromXml(getAssets().open("cities2.xml")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        EditText searchEdit = (EditText) findViewById(R.id.filter_edit);
        searchEdit.setHint("输入城市名或拼音");
        ListView cityList = (ListView) findViewById(R.id.list);
        adapter = new AutoCompleteAdapter(this, new ArrayList<DefultBean>());
        cityList.setAdapter(adapter);
        search("");
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CSimpleCity city = shownCities.get(position);
                Intent intent = new Intent();
                intent.putExtra("cityId", city.getShi());
                intent.putExtra("city", city.getShi());
                intent.putExtra("cityName", city.getShi());
                intent.putExtra("sheng", "中国".equals(city.getGuo()) ? city.getSheng() : "");
                intent.putExtra("guo", city.getGuo());
                setResult(33, intent);
                finish();
            }
        });
    }

    final void search(String word) {
        shownCities.clear();
        ArrayList<DefultBean> items = new ArrayList<>();
        for (CSimpleCity city : cities) {
            if (city.getShi().contains(word)
                    || CharacterParser.getInstance().getSelling(city.getShi()).startsWith(word.toLowerCase())) {
                shownCities.add(city);
                DefultBean item = new DefultBean();
                item.setId(city.getShi());
                item.setName(city.getShi());
                items.add(item);
            }
        }
        adapter.addList(items);
        adapter.notifyDataSetChanged();
    }
}
