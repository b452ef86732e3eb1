/*
 * Lets the user publish a place they have been: a month picked in a date dialog, a city picked on
 * ResidenceActivity, and a written impression, sent to the server by POST. Picking values sets
 * city, province, country and selectedDate. Each change calls updateSubmitState, which enables the
 * publish button only when a city, a date and non-blank text are all present. On a tap, the button
 * checks the fields again against their prompt texts and rejects a date that is not before now. It
 * then sends the stored values together with the token and user name that initViews read from
 * preferences. A reply with code 1 shows a toast and closes the screen.
 */
package com.evveza.yuepai.find.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.api.ApiUrl;
import com.evveza.yuepai.mine.activity.ResidenceActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 发布曾去过
 */
public class PublishExpriencesActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView cancelButton;
    private TextView dateText;
    private TextView cityText;
    private EditText impressionInput;
    private Button publishButton;
    /**
     * Set on every confirm of the date dialog, including one then rejected as in the future; it
     * stays 0 until the first confirm, and updateSubmitState treats 0 as no date.
     */
    private long selectedDate;
    private String city = ""; // none chosen yet: keeps the submit button off
    private String userName;
    private String token;
    private SharedPreferences prefs;
    /**
     * Stays null until ResidenceActivity returns a result, unlike city and province, which start
     * empty.
     */
    private String country;
    private String province = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_nearby);

        initViews();
        initListeners();
    }


    private void initListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dateText);
            }
        });

        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishExpriencesActivity.this, ResidenceActivity.class);
                // The extras "tag" = "5" and "TAG2" = "1" go to ResidenceActivity; request code 1
                // is the case matched in onActivityResult.
                intent.putExtra("tag", "5");
                intent.putExtra("TAG2", "1");
                startActivityForResult(intent, 1);
            }
        });

        impressionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on each text change, so the button follows the text as it is typed
                // or cleared.
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A field still showing its prompt from initViews counts as empty. The impression
                // is compared untrimmed here, while updateSubmitState trims it.
                if (dateText.getText().toString().equals("年/月") || cityText.getText().toString().equals("请选择你去过的城市") || impressionInput.getText().toString().equals("")) {
                    showToast("时间，城市和印象不能为空");
                } else {
                    // The date is checked again here because selectedDate also holds a future date
                    // that the dialog rejected.
                    if (System.currentTimeMillis() > selectedDate) {
                        RequestQueue requestQueue = Volley.newRequestQueue(PublishExpriencesActivity.this);
                        requestQueue.add(new StringRequest(Request.Method.POST, ApiUrl.PUBLISH_EXPERIENCE, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                try {
                                    JSONObject object = new JSONObject(s);
                                    // Only code 1 counts as success; any other code, or a reply
                                    // that cannot be parsed, leaves the screen open with no
                                    // message.
                                    int code = object.getInt("code");
                                    if (code == 1) {
                                        showToast("发布成功");
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                showToast("网络有问题");

                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("token", token);
                                map.put("accountId", userName);
                                map.put("city", city);
                                map.put("country", country);
                                map.put("province", province);
                                // The date is sent as epoch milliseconds, not as the yyyy-MM text
                                // shown on screen.
                                map.put("date", String.valueOf(selectedDate));
                                map.put("words", impressionInput.getText().toString());
                                return map;

                            }
                        });
                    } else {
                        showToast("选定的时间不能晚于当前时间");
                    }
                }


            }
        });
    }

    private void initViews() {
        // Token and user name default to empty strings when absent from "userInfo"; the user name
        // is sent as accountId.
        prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
        token = prefs.getString("token", "");
        userName = prefs.getString("user_name", "");
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        cancelButton = (ImageView) findViewById(R.id.cancl);
        dateText = (TextView) findViewById(R.id.date);
        cityText = (TextView) findViewById(R.id.city);
        dateText.setText("年/月"); // the layout's prompts, which the publish check compares with
        cityText.setText("请选择你去过的城市");
        impressionInput = (EditText) findViewById(R.id.impress);
        publishButton = (Button) findViewById(R.id.publish);
    }


    private void showDatePicker(final TextView date) {

        LayoutInflater inflaterDl = LayoutInflater.from(PublishExpriencesActivity.this);
        View layout = inflaterDl.inflate(R.layout.common_datetime, null);
        final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datepicker);

        new AlertDialog.Builder(this)
                .setView(layout)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Calendar calendar = Calendar.getInstance();
                        // Calendar.getInstance keeps the current time of day, so picking today
                        // gives a moment just before now and passes, while picking tomorrow fails.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        // Only year and month are displayed, though selectedDate keeps the full
                        // day.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
                        selectedDate = calendar.getTimeInMillis();
                        if (System.currentTimeMillis() > selectedDate) {

                            date.setText(formatter.format(calendar.getTime()));
                            updateSubmitState();
                        } else {
                            showToast("选定的时间不能晚于当前时间");
                        }

                    }

                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
        // Hides the picker's calendar view so it shows spinners only.
        datePicker.setCalendarViewShown(false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Result code 33 fills city, province and country from the extras cityName, sheng
                // and guo; any other result leaves them unchanged, but the submit state is
                // refreshed either way.
                if (resultCode == 33) {
                    city = data.getStringExtra("cityName");
                    province = data.getStringExtra("sheng");
                    country = data.getStringExtra("guo");
                    cityText.setText(data.getStringExtra("sheng") + " " + data.getStringExtra("cityName"));
                }
                break;
            default:
                break;
        }
        updateSubmitState();
    }

    private void updateSubmitState() {
        String string = impressionInput.getText().toString().trim();

        // For example, with a city chosen and a date confirmed, text of only spaces trims to
        // empty, so the button stays disabled.
        if (!"".equals(city) && (selectedDate != 0) && (string.length() != 0)) {
            publishButton.setEnabled(true);
        } else {
            publishButton.setEnabled(false);
        }
    }

    private void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }
}
