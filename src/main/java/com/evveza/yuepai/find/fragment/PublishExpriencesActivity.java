/*
 * Lets the user publish a travel experience made of a month, a city and a written impression. The
 * date dialog sets selectedTime, the city list screen returns city, province and country through
 * onActivityResult, and the publish button checks the inputs before it POSTs them to
 * saveExperienceUrl. The token and account name come from the "userInfo" preferences. initViews
 * must run before bindClickListeners, because the listeners use the views it looks up. Only a
 * response with code 1 closes the screen.
 */
package com.evveza.yuepai.find.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.plan.activity.GlobalCityListActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishExpriencesActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView cancelButton;
    private Button publishButton;
    private SharedPreferences prefs;
    /**
     * Read once in initViews and sent as "token" and "accountId"; if the preference is missing,
     * they are empty strings.
     */
    String userName, token;
    /**
     * Null until a city is picked, because onActivityResult is the only place that sets them.
     */
    String city,country;
    /**
     * Starts empty so the request has a province even when the city came back through the country
     * branch of onActivityResult, which leaves this field as it was.
     */
    String province="";
    TextView dateView;
    TextView cityView;
    EditText impressEdit;
    /**
     * Epoch milliseconds of the date picked in the dialog, stored even when the dialog rejects it;
     * 0 until a date is confirmed.
     */
    long selectedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_nearby);
        initViews();       
        bindClickListeners();
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dateView);
            }
        });

        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishExpriencesActivity.this, GlobalCityListActivity.class);
                // The returned pick arrives in onActivityResult under request code 1.
                intent.putExtra("TAG", "1");
                intent.putExtra("TAG2", cityView.getId());
                startActivityForResult(intent, 1);
            }
        });

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A field counts as empty while it still shows the prompt text set in initViews,
                // or when the impression is blank.
                if (dateView.getText().toString().equals("年/月")
                        || cityView.getText().toString().equals("请选择你去过的城市")
                        || impressEdit.getText().toString().equals("")) {

                    showToast("时间，城市和印象不能为空");
                    return;
                }
                // This check is needed as well as the one in the dialog, because the dialog stores
                // selectedTime before it rejects a future date. For example, if the user picks a
                // past month, then reopens the dialog and picks a future year, the label keeps the
                // past month but selectedTime holds the future one, so the request is stopped
                // here.
                if (System.currentTimeMillis() <= selectedTime) {
                    showToast("选定的时间不能晚于当前时间");
                    return;
                }
                // Each publish tap builds a new Volley queue for its single request.
                RequestQueue queue = Volley.newRequestQueue(PublishExpriencesActivity.this);
                    queue.add(new StringRequest(
                            Request.Method.POST,
                            ApiUrls.saveExperienceUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Only code 1 shows success and finishes; any other code
                                        // leaves the screen open with no message.
                                        if (jsonObject.getInt("code") == 1) {
                                            showToast("发布成功");
                                            finish();
                                        }

                                    } catch (JSONException e) {
                                        // A body that is not JSON or has no integer "code" is only
                                        // logged, and the user sees nothing.
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    showToast("网络有问题");
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("token", token);
                            map.put("accountId", userName);
                            map.put("city",city);
                            map.put("country", country);
                            map.put("province",province);
                            // Sent as the epoch-millisecond string, not as the year/month text
                            // shown on screen.
                            map.put("date",String.valueOf(selectedTime));
                            map.put("words",impressEdit.getText().toString());
                            return map;
                        }
                    });
               
            }
        });

    }

    private void initViews() {
        prefs = getSharedPreferences(
                "userInfo", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        userName = prefs.getString("user_name", "");
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        cancelButton = (ImageView) findViewById(R.id.cancl);
        dateView = (TextView) findViewById(R.id.date);
        cityView = (TextView) findViewById(R.id.city);
        dateView.setText("年/月"); // the layout's prompts, which the publish check compares with
        cityView.setText("请选择你去过的城市");
        impressEdit = (EditText) findViewById(R.id.impress);
        publishButton = (Button) findViewById(R.id.publish);
    }

    private void showDatePicker(final TextView view) {
        View vMoth = LayoutInflater.from(this).inflate(R.layout.common_datetime, null);        
        final DatePicker picker = (DatePicker) vMoth.findViewById(R.id.datepicker);
        AlertDialog dialog = new AlertDialog.Builder(this)
            .setView(vMoth)
            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Calendar calendar = Calendar.getInstance();
                    // Only year, month and day are set, so the time of day stays that of the
                    // moment the Calendar was created.
                    calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    // The label shows only year and month, yet the chosen day still counts in
                    // selectedTime and in both future-date checks.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
                    selectedTime = calendar.getTimeInMillis();
                    if (System.currentTimeMillis() <= selectedTime) {
                        showToast("选定的时间不能晚于当前时间");
                        return;
                    }
                    view.setText(format.format(calendar.getTime()));
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
       dialog.show();
       // Runs after show() and hides the calendar view so the picker shows only its fields.
       picker.setCalendarViewShown(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // no result data when the city list was left without choosing
        if (data == null) {
            return;
        }
        // Request 1 with result 11 is the province branch: the label becomes province then city,
        // and province, city and country are all stored.
        if (requestCode == 1 && resultCode == 11) {
            this.city = data.getStringExtra("cityName");
            this.province = data.getStringExtra("sheng");
            this.country = data.getStringExtra("guo");            
            cityView.setText(data.getStringExtra("sheng") + " " + data.getStringExtra("cityName"));
            return;
        }

        // Every other result that carries data falls through to here. The label becomes country
        // then city, and province keeps whatever value it had before.
        this.city = data.getStringExtra("cityName");
        this.country =data.getStringExtra("guo");        
        cityView.setText(data.getStringExtra("guo") + " " + data.getStringExtra("cityName"));
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
