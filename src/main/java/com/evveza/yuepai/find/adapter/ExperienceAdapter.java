/*
 * Shows a user's travel experiences, each with its month, place and quoted words. Edit and delete
 * are offered on each row when the account stored in the "userInfo" preferences matches the list
 * owner. Delete asks for confirmation and edit opens a form dialog. Both send a Volley form POST
 * through post, which applies the local change only when the server replies with code 1 and then
 * redraws the list. The edit form's country, province, city and date live in adapter fields:
 * showEditDialog seeds them from the row, and the date picker updates the date. The city picker is
 * started for result on the host activity, and addAdapter and the public cityText are the entry
 * points through which a chosen city can reach the form. The confirm button reads all of these
 * fields.
 */
package com.evveza.yuepai.find.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.find.bean.CExperiences;
import com.evveza.yuepai.plan.activity.GlobalCityListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅行经历adapter: 修改, 删除
 */
public class ExperienceAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CExperiences> experiences;
    private String userName;
    private SharedPreferences prefs;
    /**
     * Country, province and city currently in the edit form. They are reset from the row each time
     * showEditDialog opens and are sent on confirm.
     */
    private String country, province, city;
    /**
     * Date of the edit form in epoch milliseconds; the date picker overwrites it.
     */
    private long date;
    //修改对话框里的城市
    public TextView cityText;

    public ExperienceAdapter(Context context, ArrayList<CExperiences> experiences, String userName) {
        this.context = context;
        this.experiences = experiences;
        this.userName = userName;
        prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * Replaces the list reference rather than appending to it, and does not notify the list
     * itself.
     */
    public void addlist(ArrayList<CExperiences> experiences) {
        this.experiences = experiences;
    }

    public void addAdapter(String country, String province, String city) {
        this.country = country;
        this.province = province;
        this.city = city;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return experiences != null ? experiences.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return experiences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the layout params of the row's XML root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jingli, null);
        }
        // The row's date is epoch milliseconds shown as yyyy.MM.
        final CExperiences exp = experiences.get(position);
        ((TextView) convertView.findViewById(R.id.date)).setText(new SimpleDateFormat("yyyy.MM").format(new Date(exp.getDate())));
        ((TextView) convertView.findViewById(R.id.address)).setText(exp.getAddress());
        ((TextView) convertView.findViewById(R.id.words)).setText("“" + exp.getWords() + "”");
        View divider = convertView.findViewById(R.id.view);
        // Only the first row hides its divider, so lines appear between rows.
        divider.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        TextView update = (TextView) convertView.findViewById(R.id.update);
        TextView delete = (TextView) convertView.findViewById(R.id.delete);
        // Edit and delete appear only when the stored user_name equals the owner given to the
        // constructor. Otherwise GONE removes them along with their space.
        int mine = prefs.getString("user_name", "").equals(userName) ? View.VISIBLE : View.GONE;
        update.setVisibility(mine);
        delete.setVisibility(mine);
        update.setText("修改");
        delete.setText("删除");
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getView attaches fresh listeners each time it fills a view, so a recycled row
                // always acts on the item now bound to it.
                showEditDialog(exp);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setTitle("是否删除这项旅行经历？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", prefs.getString("token", ""));
                        // Only the token and experienceId are sent to identify the item to delete.
                        map.put("experienceId", exp.getExperienceId());
                        post("http://203.0.113.10/app/experience/delete", map, new Runnable() {
                            @Override
                            public void run() {
                                // The item leaves the local list only after a code-1 reply, and
                                // post then calls notifyDataSetChanged.
                                experiences.remove(exp);
                                toast("删除成功");
                            }
                        });
                    }
                }).setNegativeButton("取消", null).create().show();
            }
        });
        return convertView;
    }

    final void showEditDialog(final CExperiences exp) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_jingli_layout, null);
        final TextView dateText = (TextView) dialogView.findViewById(R.id.date);
        // Each opened dialog replaces cityText, so it points at the latest edit form.
        cityText = (TextView) dialogView.findViewById(R.id.city);
        final EditText impressEdit = (EditText) dialogView.findViewById(R.id.impress);
        // Seeds the shared form fields from this row, discarding values left by any earlier
        // dialog.
        addAdapter(exp.getGuo(), exp.getSheng(), exp.getShi());
        date = exp.getDate();
        // The dialog shows the date as yyyy-MM, while rows show yyyy.MM.
        dateText.setText(new SimpleDateFormat("yyyy-MM").format(new Date(date)));
        cityText.setText(exp.getShi());
        impressEdit.setText(exp.getWords());
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dateText);
            }
        });
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GlobalCityListActivity.class);
                // TAG "1" and TAG2, the date view's id, are passed to GlobalCityListActivity as
                // given. Its result goes to the host activity under request code 333, not to this
                // adapter.
                intent.putExtra("TAG", "1");
                intent.putExtra("TAG2", dateText.getId());
                ((Activity) context).startActivityForResult(intent, 333);
            }
        });
        new AlertDialog.Builder(context).setView(dialogView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String words = impressEdit.getText().toString();
                // Only the impression text is checked; the date and city always start from the
                // row's values.
                if (words.equals("")) {
                    toast("时间，城市和印象不能为空");
                    return;
                }
                // Snapshots the form values now, because the shared fields change if another
                // dialog opens before the server replies.
                final String newCountry = country, newProvince = province, newCity = city;
                final long newDate = date;
                Map<String, String> map = new HashMap<>();
                map.put("token", prefs.getString("token", ""));
                map.put("accountId", userName);
                map.put("experienceId", exp.getExperienceId());
                map.put("city", newCity);
                map.put("country", newCountry);
                map.put("province", newProvince);
                // The date is sent as epoch milliseconds in text form.
                map.put("date", String.valueOf(newDate));
                map.put("words", words);
                post("http://203.0.113.10/app/experience/edit", map, new Runnable() {
                    @Override
                    public void run() {
                        exp.setGuo(newCountry);
                        exp.setSheng(newProvince);
                        exp.setShi(newCity);
                        // For "中国" the address is the province and city; otherwise it is the
                        // country and city, separated by a space.
                        exp.setAddress((newCountry.equals("中国") ? newProvince : newCountry) + " " + newCity);
                        exp.setDate(newDate);
                        exp.setWords(words);
                        toast("修改成功");
                    }
                });
            }
        }).setNegativeButton("取消", null).create().show();
    }

    private void showDatePicker(final TextView dateText) {
        View pickerView = LayoutInflater.from(context).inflate(R.layout.common_datetime, null);
        final DatePicker picker = (DatePicker) pickerView.findViewById(R.id.datepicker);
        picker.setCalendarViewShown(false);
        new AlertDialog.Builder(context).setView(pickerView).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                // Any later moment is rejected. The time of day is the moment of the click, so the
                // stored date carries that time as well.
                if (System.currentTimeMillis() <= calendar.getTimeInMillis()) {
                    toast("选定的时间不能晚于当前时间");
                } else {
                    // This only writes the shared date field; the server receives it when the edit
                    // dialog is confirmed.
                    date = calendar.getTimeInMillis();
                    dateText.setText(new SimpleDateFormat("yyyy-MM").format(calendar.getTime()));
                }
            }
        }).setNegativeButton("取消", null).create().show();
    }

    final void post(String url, final Map<String, String> params, final Runnable onSuccess) {
        // Each call builds its own Volley queue and sends params as a form body through getParams.
        Volley.newRequestQueue(context).add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Volley delivers responses on the main thread, so the success action and
                    // notifyDataSetChanged can touch the list directly. Any code other than 1
                    // shows a failure toast and changes nothing.
                    if (new JSONObject(response).getInt("code") == 1) {
                        onSuccess.run();
                        notifyDataSetChanged();
                    } else {
                        toast("操作失败");
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and no toast appears.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, including error status codes from the server, shows the same
                // network toast.
                toast("网络有问题");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }

    final void toast(String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }
}
