/*
 * Loads an existing domestic travel plan into an edit form, lets the user change it, and sends the
 * update to the server. onCreate reads the token and user name from the "userInfo" preferences and
 * builds the city adapter. It then calls findViews, then initActionBar, which reads the Intent
 * extras and calls fillViews, then bindListeners; this order matters because the views must exist
 * before fillViews writes to them. String fields use "%s" or "0" to mean "not yet chosen", and the
 * publish handler checks for these values. When the login state, departure city, date, days,
 * cities, spots, preferences and transport all pass their checks, validateAndSubmit queues a
 * Volley request to ApiUrls.updatePlanUrl.
 */
package com.evveza.yuepai.plan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.base.SwipeBackActivity;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.plan.adapter.PassedCityAdapter;
import com.evveza.yuepai.plan.bean.CNodeCity;
import com.evveza.yuepai.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class EditDomesticPlanActivity extends SwipeBackActivity{
    /**
     * Holds the through-city map (cities), the row picked for a city choice (selectedPosition) and
     * that row's text view (cityView); destinationList shows it.
     */
    public PassedCityAdapter adapter;
    private TextView departureCityView;//出发城市
    TextView departureDateView;//出发日期
    LinearLayout dateLayout;//日期（隐藏）
    TextView destinationCityView;//途径城市
    EditText dayCountEdit;//行程天数
    EditText scenicSpotsEdit;//游览景点
    TextView preferenceView0;
    TextView preferenceView1;
    TextView preferenceView2;
    TextView preferenceView3;
    TextView preferenceView4;
    TextView preferenceView5;
    TextView preferenceView6;
    TextView transportView0;
    TextView transportView1;
    TextView transportView2;
    TextView transportView3;
    TextView transportView4;
    TextView transportView5;
    TextView transportView6;
    String planId;
    int cityCount = 1;
    EditText remarksEdit;//备注
    private TextView publishButtonView;
    String viewCount;
    String followerNum;
    String applyNum;
    String acceptNum;
    private String dateFixed;//出发时间是否固定
    private ArrayList<CNodeCity> cityList;
    private RadioGroup genderGroup;
    private RadioButton manRadio,womanRadio,unknownRadio;
    private Button addDestinationButton,deleteButton;
    ToggleButton departureTimeToggle;
    /**
     * Each flag pairs with the preference or transport view of the same index; click handlers flip
     * it and setValue turns the set flags into comma-separated codes.
     */
    boolean preferenceSelected0,preferenceSelected1,preferenceSelected2,preferenceSelected3,preferenceSelected4,preferenceSelected5,preferenceSelected6;
    boolean transportSelected0,transportSelected1,transportSelected2,transportSelected3,transportSelected4,transportSelected5,transportSelected6;
    private ArrayList<String> preferenceList,transportList;
    SharedPreferences prefs;
    String token;
    String userName;
    public MyListView destinationList;
    /**
     * Departure time in seconds, kept as a string; "0" means no date, and fillViews multiplies it
     * by 1000 (86400 becomes 86400000 ms) before formatting.
     */
    public String departureTime = "0";//出发时间
    /**
     * "%s" means no departure city has been picked; publishing is refused while fromCity still
     * equals it.
     */
    public String fromCity = "%s";//出发城市
    public String gender = "2";
    /**
     * Only when this is "1" does publishing also require departureTime to differ from "0".
     */
    public String dateRequired = "0";//是否需要填写出发时间,0—不需要，1-需要,
    public String scenicSpots = "%s";//游览景点
    public String dayRange = "0";//行程天数
    public String planType = "0";
    public String toCity = "%s";//途径城市
    public String tourType = "";//旅行偏好
    public String travelType = "";//出行方式
    public String province = "";//省
    public String country = "";//国
    public String remarks = "";//备注信息
    String   isClosed = "0";//是否关闭

    /**
     * Static path for other classes in this package to reach the private showDatePicker.
     */
    static void access$6500(EditDomesticPlanActivity activity, TextView view, String title) {
        activity.showDatePicker(view, title);
    }

    /**
     * Static path for other classes in this package to reach the private setOptionStyle.
     */
    static void access$6600(EditDomesticPlanActivity activity, TextView view, boolean selected) {
        activity.setOptionStyle(view, selected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_domestic_plan);
        actionBar.hide();
        prefs= getSharedPreferences("userInfo", MODE_PRIVATE);
        token = prefs.getString("token","");
        userName = prefs.getString("user_name","");
        adapter=new PassedCityAdapter(this);
        // Marks the adapter with "I", the same letter that onActivityResult requires in the "a_i"
        // extra before it stores a picked city.
        adapter.cityType = "I";
        // Must be created before initActionBar, which fills it with the through-cities from the
        // Intent.
        destinations = new LinkedHashMap<>();
        findViews();
        initActionBar();
        bindListeners();
    }

    /**
     * Copies the plan from the launching Intent into fields and then fills the views. The extras
     * dateFixed, CNodeCity (non-empty), genderWanted, tourisType and travelType must be present,
     * or this method or fillViews throws.
     */
    private void initActionBar(){
        Intent intent = getIntent();
        fromCity = intent.getStringExtra("fromCity");
        planId = intent.getStringExtra("planId");
        viewCount = intent.getStringExtra("viewCount");
        dateFixed = intent.getStringExtra("dateFixed");
        // The "date" extra is read only for a fixed date; otherwise departureTime keeps "0".
        if(dateFixed.equals("1")){
            departureTime = String.valueOf(intent.getLongExtra("date",0));
        }
        // Element 0 is the main destination; the rest become through-cities keyed "0","1",... For
        // a 3-element list, keys "0" and "1" are stored and cityCount is 2.
        cityList = (ArrayList<CNodeCity>) intent.getSerializableExtra("CNodeCity");
        toCity = cityList.get(0).getToCity();
        province = cityList.get(0).getOfProvince();
        country = cityList.get(0).getOfCountry();
        cityCount = cityList.size() - 1;//途经城市的个数
        for(int i = 1;i < cityList.size();i++){
            destinations.put(String.valueOf(i - 1),cityList.get(i));
        }
        adapter.addList(destinations);
        dayRange = intent.getStringExtra("daySrange");
        gender = intent.getStringExtra("genderWanted");
        isClosed = intent.getStringExtra("isClosed");
        followerNum = intent.getStringExtra("followerNum");
        applyNum = intent.getStringExtra("applyNum");
        tourType = intent.getStringExtra("tourisType");
        travelType = intent.getStringExtra("travelType");
        scenicSpots = intent.getStringExtra("touristScenicSet");
        remarks = intent.getStringExtra("remarks");
        acceptNum = intent.getStringExtra("acceptNum");
        fillViews();
    }

    private void fillViews(){
        departureCityView.setText(fromCity);

        if(dateFixed.equals("1")){
            departureTimeToggle.setChecked(true);

            dateLayout.setVisibility(LinearLayout.VISIBLE);
        }
        // A departureTime of "0" gives 0 ms, so the date text stays empty.
        long time = Long.parseLong(departureTime)*1000;
        if(time != 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            departureDateView.setText(simpleDateFormat.format(time));
        }
        destinationCityView.setText(cityList.get(0).getToCity());
        dayCountEdit.setText(dayRange);
        // Code "0" checks woman, "1" checks man and "2" checks unknown; any other value leaves the
        // group unchecked.
        switch (gender){
            case "0":
                womanRadio.setChecked(true);
                break;
            case "1":
                manRadio.setChecked(true);
                break;
            case "2":
                unknownRadio.setChecked(true);
                break;
            default:
                break;
        }
        scenicSpotsEdit.setText(scenicSpots);
        // Each comma-separated code from 0 to 6 highlights the matching option, so "0,3" selects
        // options 0 and 3, and unknown codes are ignored. The field is then emptied because
        // setValue rebuilds it by appending.
        String[] tempTourType = tourType.split(",");
        tourType = "";
        for (String aTempTourType : tempTourType) {
            switch (aTempTourType) {
                case "0":
                    preferenceSelected0 = true;
                    setOptionStyle(preferenceView0, preferenceSelected0);
                    break;
                case "1":
                    preferenceSelected1 = true;
                    setOptionStyle(preferenceView1, preferenceSelected1);
                    break;
                case "2":
                    preferenceSelected2 = true;
                    setOptionStyle(preferenceView2, preferenceSelected2);
                    break;
                case "3":
                    preferenceSelected3 = true;
                    setOptionStyle(preferenceView3, preferenceSelected3);
                    break;
                case "4":
                    preferenceSelected4 = true;
                    setOptionStyle(preferenceView4, preferenceSelected4);
                    break;
                case "5":
                    preferenceSelected5 = true;
                    setOptionStyle(preferenceView5, preferenceSelected5);
                    break;
                case "6":
                    preferenceSelected6 = true;
                    setOptionStyle(preferenceView6, preferenceSelected6);
                    break;
            }
        }
        // Same decoding for the transport codes, and travelType is emptied for the same reason.
        String[] travelTypes = travelType.split(",");
        travelType = "";
        for (String aTempTravelType : travelTypes) {
            switch (aTempTravelType) {
                case "0":
                    transportSelected0 = true;
                    setOptionStyle(transportView0, transportSelected0);
                    break;
                case "1":
                    transportSelected1 = true;
                    setOptionStyle(transportView1, transportSelected1);
                    break;
                case "2":
                    transportSelected2 = true;
                    setOptionStyle(transportView2, transportSelected2);
                    break;
                case "3":
                    transportSelected3 = true;
                    setOptionStyle(transportView3, transportSelected3);
                    break;
                case "4":
                    transportSelected4 = true;
                    setOptionStyle(transportView4, transportSelected4);
                    break;
                case "5":
                    transportSelected5 = true;
                    setOptionStyle(transportView5, transportSelected5);
                    break;
                case "6":
                    transportSelected6 = true;
                    setOptionStyle(transportView6, transportSelected6);
                    break;
            }
        }
        if(!remarksEdit.equals("")){
            remarksEdit.setText(remarks);
        }
    }

    /**
     * Rebuilds tourType and travelType from the flags. Every code after "0" gets a leading space;
     * the codes are joined, trimmed, and the spaces are turned into commas. Flags 1 and 3 give " 1
     * 3", then "1 3", then "1,3"; flags 0 and 2 give "0,2". The method appends to the current
     * values, so both must be empty first (fillViews and validateAndSubmit clear them).
     */
    public void setValue(){
        preferenceList = new ArrayList<>();
        if(preferenceSelected0){
            preferenceList.add("0");
        }
        if(preferenceSelected1){
            preferenceList.add(" 1");
        }
        if(preferenceSelected2){
            preferenceList.add(" 2");
        }
        if(preferenceSelected3){
            preferenceList.add(" 3");
        }
        if(preferenceSelected4){
            preferenceList.add(" 4");
        }
        if(preferenceSelected5){
            preferenceList.add(" 5");
        }
        if(preferenceSelected6){
            preferenceList.add(" 6");
        }
        transportList = new ArrayList<>();
        if(transportSelected0){
            transportList.add("0");
        }
        if(transportSelected1){
            transportList.add(" 1");
        }
        if(transportSelected2){
            transportList.add(" 2");
        }
        if(transportSelected3){
            transportList.add(" 3");
        }
        if(transportSelected4){
            transportList.add(" 4");
        }
        if(transportSelected5){
            transportList.add(" 5");
        }
        if(transportSelected6){
            transportList.add(" 6");
        }
        for(String aPreferenceList:preferenceList){
            tourType += aPreferenceList;
        }
        tourType = tourType.trim();
        tourType = tourType.replace(" ",",");
        for(String aTransPortList : transportList){
            travelType += aTransPortList;
        }
        travelType = travelType.trim();
        travelType = travelType.replace(" ",",");
    }
    private void bindListeners() {
        departureCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the city list with request code 1; onActivityResult takes the chosen
                // departure city when the result code is 11.
                Intent intent = new Intent(EditDomesticPlanActivity.this, GlobalCityListActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        departureDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(departureDateView, "出发时间");
            }
        });
        // The remaining widgets get listener classes from sibling files, each given this activity.
        departureTimeToggle.setOnClickListener(new EditDomesticPlanActivityClosure23(this));
        remarksEdit.addTextChangedListener(new EditDomesticPlanActivityClosure25(this));
        destinationCityView.setOnClickListener(new EditDomesticPlanActivityClosure26(this));
        dayCountEdit.addTextChangedListener(new EditDomesticPlanActivityClosure27(this));
        scenicSpotsEdit.addTextChangedListener(new EditDomesticPlanActivityClosure28(this));
        genderGroup.setOnCheckedChangeListener(new EditDomesticPlanActivityClosure29(this));
        preferenceView0.setOnClickListener(new EditDomesticPlanActivityClosure30(this));
        preferenceView1.setOnClickListener(new EditDomesticPlanActivityClosure2(this));
        preferenceView2.setOnClickListener(new EditDomesticPlanActivityClosure3(this));
        preferenceView3.setOnClickListener(new EditDomesticPlanActivityClosure4(this));
        preferenceView4.setOnClickListener(new EditDomesticPlanActivityClosure5(this));
        preferenceView5.setOnClickListener(new EditDomesticPlanActivityClosure6(this));
        preferenceView6.setOnClickListener(new EditDomesticPlanActivityClosure7(this));
        transportView0.setOnClickListener(new EditDomesticPlanActivityClosure8(this));
        transportView1.setOnClickListener(new EditDomesticPlanActivityClosure9(this));
        // Each transport option flips its flag and restyles its view to match.
        transportView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (transportSelected2) {
                    transportSelected2 = false;
                    setOptionStyle(transportView2, transportSelected2);
                } else {
                    transportSelected2 = true;
                    setOptionStyle(transportView2, transportSelected2);
                }
            }
        });
        transportView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (transportSelected3) {
                    transportSelected3 = false;
                    setOptionStyle(transportView3, transportSelected3);
                } else {
                    transportSelected3 = true;
                    setOptionStyle(transportView3, transportSelected3);
                }
            }
        });
        transportView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (transportSelected4) {
                    transportSelected4 = false;
                    setOptionStyle(transportView4, transportSelected4);
                } else {
                    transportSelected4 = true;
                    setOptionStyle(transportView4, transportSelected4);
                }
            }
        });
        transportView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (transportSelected5) {
                    transportSelected5 = false;
                    setOptionStyle(transportView5, transportSelected5);
                } else {
                    transportSelected5 = true;
                    setOptionStyle(transportView5, transportSelected5);
                }
            }
        });
        transportView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (transportSelected6) {
                    transportSelected6 = false;
                    setOptionStyle(transportView6, transportSelected6);
                } else {
                    transportSelected6 = true;
                    setOptionStyle(transportView6, transportSelected6);
                }
            }
        });
        addDestinationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a blank city whose key is the adapter's current size, so keys "0".."n-1"
                // gain "n". Its empty name blocks publishing until a city is picked.
                CNodeCity cnodeCity = new CNodeCity();
                cityCount = adapter.cities.size();
                cnodeCity.setToCity("");
                // From here destinations is the adapter's own map, so changes reach the adapter
                // directly.
                destinations = adapter.cities;
                destinations.put(String.valueOf(cityCount), cnodeCity);
                adapter.addList(destinations);
            }
        });
        publishButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "1" counts as logged in; a missing key defaults to "0".
                String isLogin = prefs.getString("is_login", "0");
                if (isLogin.equals("1")) {
                    if (fromCity.equals("%s")) {
                        showToast("请选择出发城市");
                    } else {
                        if (dateRequired.equals("1")) {
                            checkDepartureDate();
                        } else {
                            validateAndSubmit();
                        }
                    }
                } else {
                    // When not logged in, the login screen opens and this editor closes, so
                    // unsaved edits are dropped.
                    Intent intent7 = new Intent(EditDomesticPlanActivity.this, LoginActivity.class);
                    startActivity(intent7);
                    EditDomesticPlanActivity.this.finish();
                    showToast("请您先登录");
                }
            }
        });
    }

    /**
     * Looks up every view by id and attaches the adapter, so the adapter must already exist
     * (onCreate builds it first).
     */
    private void findViews() {
        departureCityView = (TextView)findViewById(R.id.chufa);
        departureDateView = (TextView)findViewById(R.id.qi);
        destinationCityView = (TextView)findViewById(R.id.tujing);
        preferenceView0 = (TextView)findViewById(R.id.zero);
        preferenceView1 = (TextView)findViewById(R.id.one);
        preferenceView2 = (TextView)findViewById(R.id.two);
        preferenceView3 = (TextView)findViewById(R.id.three);
        preferenceView4 = (TextView)findViewById(R.id.four);
        preferenceView5 = (TextView)findViewById(R.id.five);
        preferenceView6 = (TextView)findViewById(R.id.other);
        transportView0 = (TextView)findViewById(R.id.zero0);
        transportView1 = (TextView)findViewById(R.id.one1);
        transportView2 = (TextView)findViewById(R.id.two2);
        transportView3 = (TextView)findViewById(R.id.three3);
        transportView4 = (TextView)findViewById(R.id.four4);
        transportView5 = (TextView)findViewById(R.id.five5);
        transportView6 = (TextView)findViewById(R.id.other6);
        departureTimeToggle = (ToggleButton)findViewById(R.id.chufashijian);
        dateLayout = (LinearLayout)findViewById(R.id.date);
        dayCountEdit = (EditText)findViewById(R.id.tian);
        scenicSpotsEdit = (EditText)findViewById(R.id.jingdian);
        genderGroup = (RadioGroup)findViewById(R.id.sex);
        remarksEdit = (EditText)findViewById(R.id.beizhu);
        destinationList = (MyListView)findViewById(R.id.gengduotujing);
        addDestinationButton = (Button)findViewById(R.id.tianjiatujing);
        publishButtonView = (TextView)findViewById(R.id.plan_publish);
        manRadio = (RadioButton)findViewById(R.id.man);
        womanRadio = (RadioButton)findViewById(R.id.woman);
        unknownRadio = (RadioButton)findViewById(R.id.unknown);
        deleteButton = (Button)findViewById(R.id.deletePlan);
        destinationList.setAdapter(adapter);
        deleteButton.setOnClickListener(new EditDomesticPlanActivityClosure18(this));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result code 11 for request 1 sets the departure city in both the field and the view.
        if(requestCode == 1 && resultCode == 11) {
            fromCity = intent.getStringExtra("cityName");
            departureCityView.setText(intent.getStringExtra("cityName"));

        }else if (requestCode == 1 && resultCode == 111){
            // If TAG2 (default 0) matches the adapter's selected row, only that row's text view
            // changes and the map is left as it is; otherwise the pick becomes the main
            // destination with its province and country.
            if(intent.getIntExtra("TAG2",0) == adapter.selectedPosition){
                adapter.cityView.setText(intent.getStringExtra("cityName"));

            }else{
                toCity = intent.getStringExtra("cityName");
                province = intent.getStringExtra("sheng");
                country = intent.getStringExtra("guo");
                destinationCityView.setText(intent.getStringExtra("cityName"));
            }
        }
        // For request 111, a result whose "a_i" is "I" replaces or adds the city at key TAG2 and
        // refreshes the list; the Intent must carry "a_i", or equals throws.
        if (requestCode == 111&&resultCode==111) {
            if (intent.getStringExtra("a_i").equals("I")) {
                int position = intent.getIntExtra("TAG2",0);
                CNodeCity cnodeCity = new CNodeCity();
                cnodeCity.setToCity(intent.getStringExtra("cityName"));
                cnodeCity.setOfCountry(intent.getStringExtra("guo"));
                cnodeCity.setOfProvince(intent.getStringExtra("sheng"));

                destinations.put(String.valueOf(position), cnodeCity);
                adapter.addList(destinations);


            }

        }
    }

    /**
     * Shows a dialog built from R.layout.common_datetime with the given title. Confirm passes the
     * picker and the target view to a sibling listener class; cancel uses another.
     */
    private void showDatePicker(final TextView v, final String msg) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.common_datetime, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        Dialog dialog = new AlertDialog.Builder(this).
                setTitle(msg).setView(view).setPositiveButton("确认", new EditDomesticPlanActivityClosure20(this, datePicker, v))
                .setNegativeButton("取消", new EditDomesticPlanActivityClosure19(this)).create();
        dialog.show();
    }

    /**
     * Selected options get white text on the green drawable; unselected ones get grey text on the
     * plain table drawable.
     */
    private void setOptionStyle(TextView textView, boolean flag) {
        if (flag) {
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.table_green_shi);
        } else {
            textView.setTextColor(Color.parseColor("#737373"));
            textView.setBackgroundResource(R.drawable.table);
        }
    }
    /**
     * Runs only when dateRequired is "1"; a departureTime of "0" stops publishing with a toast.
     */
    final void checkDepartureDate() {
        if (departureTime.equals("0")) {
            showToast("请选择出发日期");
        } else {
            validateAndSubmit();
        }
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops the submit.
     */
    final void validateAndSubmit() {
        if (dayRange.equals("0")) {
            showToast("请填写旅行天数，天数不能为0");
        } else if (toCity.equals("%s")) {
            showToast("请选择途径城市");
        } else {
            // i starts at 1 and counts the filled cities before the first empty one, so it reaches
            // size+1 only when all are filled. With 3 cities and the second empty, the loop breaks
            // at i=2 and 4>2 shows the toast; an empty map gives i=1, which passes.
            int i = 1;
            for (Map.Entry<String, CNodeCity> entry : adapter.cities.entrySet()) {
                if (entry.getValue().getToCity().equals("")){
                    break;
                }
                i++;

            }
            if(adapter.cities.size() + 1 > i){
                showToast("途径城市不能为空");
            }else if (scenicSpots.equals("%s")) {
                showToast("请填写游览景点");
            } else {
                // setValue fills both types here. Each is checked and then reset to "" before the
                // request is queued, so the next attempt rebuilds them from the flags.
                setValue();
                if (tourType.equals("")) {
                    showToast("请选择旅行偏好");
                    travelType = "";
                } else {
                    tourType = "";
                    if (travelType.equals("")) {
                        showToast("请选择出行方式");
                    } else {
                        travelType = "";
                        Volley.newRequestQueue(this)
                                .add(new EditDomesticPlanActivityClosure24(this, 1, ApiUrls.updatePlanUrl,
                                new EditDomesticPlanActivityClosure21(this), new EditDomesticPlanActivityClosure22(this)));
                    }
                }

            }
        }
    }
    /**
     * Short toast, also called from the sibling listener classes for the delete and update
     * replies.
     */
    final void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Maps string positions to through-cities; addList gives it to the adapter, and the add button
     * replaces it with the adapter's own map.
     */
    public LinkedHashMap<String, CNodeCity>  destinations;

}
