/*
 * Keeps a set of filter choices on a fragment screen, each stored in a public String field that
 * other code can read: a date switch with start and end dates, a city picked in another activity,
 * a sex choice with its own on/off switch, and two free-text day boxes. onCreateView inflates the
 * layout, then initView looks up the widgets and setListener attaches listeners, in that order
 * because every listener uses a widget found by initView. Each listener writes straight into its
 * field as the user acts. Dates come from a dialog and are kept as epoch seconds, and the city
 * comes back through onActivityResult.
 */
package com.evveza.yuepai.plan.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evveza.yuepai.R;
import com.evveza.yuepai.plan.activity.SingleCityListActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Fragment_Filter_Abroad extends Fragment {
    // 多项条件
    private ToggleButton chufashijian;
    /**
     * Row holding the start and end date views, shown only while chufashijian is checked.
     */
    private LinearLayout date;// 时间
    private TextView qi;
    private TextView zhi;
    private TextView tujing;
    private TextView gengduo;
    private LinearLayout gengduo2;
    private ToggleButton sexToggle;
    public EditText tian;
    public EditText tianZhi;
    /**
     * Start and end of the date range as epoch-second strings; "%s" marks no date chosen and is
     * put back whenever the date switch is turned off.
     */
    public String qiL = "%s";
    public String zhiL = "%s";
    /**
     * Holds "%s" until onActivityResult stores the name returned by SingleCityListActivity.
     */
    public String cityName = "%s";
    // 性别
    private RadioGroup sex;
    /**
     * Radio choice: "1" for man, "0" for woman, "2" for unknown, which is also the starting value.
     */
    public String sexS = "2";
    // 总共参数
    public String dateS = "0";
    /**
     * "1" while sexToggle is checked; forced back to "0" when the extra section collapses.
     */
    public String sexSS = "0";
    /**
     * Copies of the text in tian and tianZhi; they start as "0" but become "" if the user clears a
     * box.
     */
    public String tianS = "0";
    public String tianZhiS = "0";


    private View view;
    /**
     * True while gengduo2 is expanded; starts false, so the first click expands it.
     */
    public boolean gengduoF;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached to container, since the fragment returns its root for the host to add;
        // initView reads this field, so it must be set first.
        view = inflater.inflate(R.layout.fragment__filter_abroad, container, false);
        initView();
        setListener();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one the tujing listener passes; only result code 111 counts as a
        // city choice, so any other result leaves cityName unchanged.
        if (requestCode == 1 && resultCode == 111) {
            cityName = data.getStringExtra("cityName");
            tujing.setText(cityName);
        }
    }

    private void setListener() {
        gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing hides the section and resets sexSS to "0" so the sex condition stops
                // counting; sexS keeps its last value.
                if (gengduoF) {
                    // 收起
                    gengduo2.setVisibility(View.GONE);
                    gengduo.setText("^");
                    sexSS = "0";// 所有的默认值
                    gengduoF = false;
                } else {
                    // 出现
                    gengduo2.setVisibility(View.VISIBLE);
                    gengduo.setText("v");
                    gengduoF = true;
                }
            }
        });
        chufashijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chufashijian.isChecked()) {
                    dateS = "1";
                    date.setVisibility(View.VISIBLE);// 必须选择时间
                } else {
                    // Turning the switch off discards both chosen dates by restoring the "%s"
                    // marker.
                    dateS = "0";
                    qiL = "%s";
                    zhiL = "%s";
                    date.setVisibility(View.GONE);
                }
            }
        });
        qi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date(qi, "起始时间");
            }
        });
        zhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date(zhi, "终止时间");
            }
        });
        tujing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SingleCityListActivity.class);
                // TAG "2" goes to the city list; request code 1 is what onActivityResult checks
                // for.
                intent.putExtra("TAG", "2");
                startActivityForResult(intent, 1);
            }
        });

        sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.man:
                        sexS = "1";
                        break;
                    case R.id.woman:
                        sexS = "0";
                        break;
                    case R.id.unknown:
                        sexS = "2";
                        break;
                    // An unmatched id leaves sexS as it was.
                    default:
                        break;
                }
            }
        });
        sexToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sexToggle.isChecked()) {
                    sexSS = "1";
                } else {
                    sexSS = "0";
                }
            }
        });
        tian.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole current text on each change, so tianS always matches the box.
                tianS = tian.getText().toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tianZhi.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tianZhiS = tianZhi.getText().toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Shows a date dialog titled with title; on confirm it writes the chosen date to tv and to qiL
     * or zhiL, while cancel changes nothing.
     */
    private void date(final TextView tv, String title) {
        // 设置时间
        // 创建一个View对象
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.common_datetime, null);
        // 获取DatePicker对象
        final DatePicker datePicker = (DatePicker) view
                .findViewById(R.id.datepicker);
        // 创建一个Builder对象
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        // 设置Title
        builder.setTitle(title);
        // 设置自定义的View
        builder.setView(view);
        // 设置确定的Button
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Calendar calendar = Calendar.getInstance();
                long startTime = calendar.getTimeInMillis();
                // set(year, month, day) changes only those fields, so the time of day stays at the
                // moment of confirming; DatePicker and Calendar both count months from 0, so the
                // month passes through as is.
                calendar.set(datePicker.getYear(), datePicker.getMonth(),
                        datePicker.getDayOfMonth());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                long endTime = calendar.getTimeInMillis() / 1000;

                // Only zhi writes zhiL; any other view, qi included, writes qiL. Dividing by 1000
                // truncates to whole seconds, e.g. 1234567 ms gives "1234".
                if (tv.getId() == zhi.getId()) {
                    // 当前是终止时间
                    zhiL = calendar.getTimeInMillis() / 1000 + "";
                } else {
                    // 当前是起始时间
                    qiL = calendar.getTimeInMillis() / 1000 + "";
                }
                // Shows the local date as yyyy-MM-dd.
                tv.setText(formatter.format(calendar.getTime()));
            }
        });
        // 设置取消的Button
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 创建Dialog对象
        android.app.AlertDialog dialog = builder.create();
        // 显示Dialog对象
        dialog.show();
    }

    /**
     * Needs view already inflated, and must run before setListener, which uses every widget found
     * here.
     */
    private void initView() {
        chufashijian = (ToggleButton) view.findViewById(R.id.chufashijian);
        sexToggle = (ToggleButton) view.findViewById(R.id.sex_toggle);
        gengduo = (TextView) view.findViewById(R.id.gengduo);
        gengduo2 = (LinearLayout) view.findViewById(R.id.gengduo2);
        date = (LinearLayout) view.findViewById(R.id.date);
        qi = (TextView) view.findViewById(R.id.qi);
        zhi = (TextView) view.findViewById(R.id.zhi);
        tujing = (TextView) view.findViewById(R.id.tujing);
        sex = (RadioGroup) view.findViewById(R.id.sex);
        tian = (EditText) view.findViewById(R.id.tian);
        tianZhi = (EditText) view.findViewById(R.id.tianZhi);
    }

    /**
     * Short toast on the hosting activity.
     */
    private void toast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }
}
