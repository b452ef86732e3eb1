/*
 * Lists a user's travel experiences in a ListView, one row per entry, showing the month as
 * yyyy.MM, the place and the quoted impression. The list owner also gets edit and delete buttons.
 * Each button opens an AlertDialog, and confirming it sends a Volley POST. A success code then
 * triggers getListviewJsonData, which fetches the list again, swaps it in through addAll and
 * redraws. The dialog views (date, city, editText) and the picked values (time, sheng, shi, guo)
 * live in fields shared by all rows. The edit request reads them only when it is sent, so whatever
 * the pickers or addAdapter last stored is what goes out.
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.find.bean.Jingli_Bean;
import com.evveza.yuepai.plan.activity.Activity_City2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Jingli_Adapter extends BaseAdapter {

    /**
     * Rows shown by the adapter; set by addAll, and replaced wholesale after every successful
     * reload.
     */
    private ArrayList<Jingli_Bean> list;
    private Context context;
    private ViewHolder holder;
    private SharedPreferences sp;
    /**
     * Sent as the province, city and country parameters of the edit request; null means fall back
     * to the entry's own values.
     */
    private String sheng,shi,guo;
    /**
     * Logged-in user, re-read from the "user_name" preference in getView and before each request.
     */
    private String accountId;
    /**
     * Owner of the listed entries as passed to addAll; rows show edit and delete only when it
     * equals accountId.
     */
    private String accountId1;
    private String token;
    //设置时间
    public TextView date;
    /**
     * Milliseconds of the date picked in date(); 0 means nothing has been picked and the edit
     * keeps the entry's original date.
     */
    private long time = 0;
    //设置城市
    public TextView city;
    private EditText editText;
    private int count;





    /**
     * All account data (user name and token) comes from the private "userInfo" preferences opened
     * here.
     */
    public Jingli_Adapter(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * Stores a chosen location for the next edit; once set, these values stay and override every
     * later entry's own location.
     */
    public void  addAdapter(String guo,String sheng,String shi) {
        this.guo = guo;this.sheng = sheng;this.shi = shi;


    }
    /**
     * Does not notify observers, so a caller outside this class must call notifyDataSetChanged
     * afterwards; the reload path does this itself.
     */
    public void addAll(ArrayList<Jingli_Bean> list,String accountId) {
        accountId1 = accountId;
        this.list = list;
    }


    @Override
    public int getCount() {

        // Before addAll is called the list is null and the adapter reports zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; callers must pass a position below getCount().
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // View-holder pattern: child views are looked up once per inflated row and cached in its
        // tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jingli, null);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.words = (TextView)convertView.findViewById(R.id.words);
            holder.update = (TextView) convertView.findViewById(R.id.update);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            holder.view = (View) convertView.findViewById(R.id.view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Jingli_Bean bean = list.get(position);

        // The entry date is epoch milliseconds; for example, a day in March 2016 is shown as
        // "2016.03".
        final long time1 = bean.getDate();
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM");
        Date d1 = new Date(time1);
        //赋值时间
        final String t1 = format.format(d1);
        holder.date.setText(t1);
        //赋值城市
        holder.address.setText(bean.getAddress());
        //印象
        holder.words.setText("“" + bean.getWords() + "”");

        accountId = sp.getString("user_name", "");

        // The divider view is hidden on the first row only, so it appears only between entries.
        if (position == 0){
            holder.view.setVisibility(View.INVISIBLE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }

        // Visitors looking at someone else's list get neither button.
        if (!accountId.equals(accountId1)){
            holder.update.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
        }




        holder.update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each click inflates a fresh dialog layout and points the shared date, city and
                // editText fields at it.
                final View view = LayoutInflater.from(context).inflate(R.layout.dialog_jingli_layout,null);

                token = sp.getString("token","");
                accountId = sp.getString("user_name","");


                date = (TextView) view.findViewById(R.id.date);
                city = (TextView) view.findViewById(R.id.city);
                editText = (EditText) view.findViewById(R.id.impress);

                // Prefills the dialog with the entry's current month, place and words, so
                // unchanged fields are sent back as they are.
                date.setText(t1);
                city.setText(bean.getAddress());
                editText.setText(bean.getWords());
                new AlertDialog.Builder(context)
                        .setView(view)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                // Rejects the dialog while the date or city view still shows its
                                // placeholder text or the impression is empty; nothing is sent in
                                // that case.
                                if (date.getText().toString().equals("年/月")
                                        || city.getText().toString().equals("请选择你去过的城市")
                                        || editText.getText().toString().equals("")) {

                                    toast("时间，城市和印象不能为空");
                                }else{

                                    // Any value not chosen in this dialog falls back to the
                                    // entry's stored one; the bean must therefore carry its own
                                    // country, province and city.
                                    if (time == 0){
                                        time = time1;
                                    }
                                    if (sheng == null){
                                        sheng = bean.getSheng();
                                    }
                                    if (shi == null){
                                        shi = bean.getShi();
                                    }
                                    if (guo == null){
                                        guo = bean.getGuo();
                                    }

                                    // A new request queue is created for every edit.
                                    RequestQueue queue = Volley.newRequestQueue(context);
                                    final StringRequest request = new StringRequest(
                                            Request.Method.POST,
                                            "http://203.0.113.10/app/experience/edit",
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {

                                                    JSONObject jsonObject = null;
                                                    try {
                                                        jsonObject = new JSONObject(response);
                                                        int responseCode = jsonObject.getInt("code");


                                                        // Only code 1 counts as success; any other code, or
                                                        // a body that is not JSON, shows nothing.
                                                        if (responseCode == 1){

                                                            toast("修改成功");

                                                            // Refetches the whole list from the server instead
                                                            // of patching the one row.
                                                            getListviewJsonData();
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }




                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {

                                                    toast("网络有问题");

                                                }
                                            }

                                    ){
                                        @Override
                                        protected Map<String, String> getParams() {
                                            Map<String, String> map = new HashMap<>();

                                            map.put("token",token);
                                            map.put("accountId",accountId);
                                            map.put("experienceId",bean.getExperienceId());
                                            map.put("city",shi);
                                            map.put("country",guo);
                                            map.put("province",sheng);
                                            // Sent as epoch milliseconds in decimal text.
                                            map.put("date",String.valueOf(time));
                                            map.put("words",editText.getText().toString());

                                            return map;
                                        }
                                    };

                                    queue.add(request);



                                }

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();


                // These listeners are set after show() and work on the dialog's own views. The
                // context must be an Activity, or the cast throws. The picked city comes back to
                // the hosting Activity under request code 333.
                city.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,Activity_City2.class);
                        intent.putExtra("TAG","1");
                        intent.putExtra("TAG2",date.getId());
                        ((Activity) context).startActivityForResult(intent,333);
                    }
                });

                // Opens the month picker, which writes both the shared time field and this
                // dialog's date text.
                date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        date(date);

                    }
                });







            }
        });

        // Delete asks for confirmation first; only the confirm button sends the request.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The token is read at click time, so a token changed since the row was drawn is
                // still used.
                token = sp.getString("token","");


                new AlertDialog.Builder(context)
                        .setTitle("是否删除这项旅行经历？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                RequestQueue queue=Volley.newRequestQueue(context);
                                final StringRequest request = new StringRequest(
                                        Request.Method.POST,
                                        "http://203.0.113.10/app/experience/delete",
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                JSONObject jsonObject = null;
                                                try {
                                                    jsonObject = new JSONObject(response);
                                                    int responseCode = jsonObject.getInt("code");

                                                    if (responseCode == 1){
                                                        toast("删除成功");
                                                        getListviewJsonData();
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }



                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                toast("网络有问题");

                                            }
                                        }
                                ){
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> map = new HashMap<>();

                                        map.put("token",token);
                                        // Delete needs only the token and the entry id, with no
                                        // account id.
                                        map.put("experienceId",bean.getExperienceId());

                                        return map;
                                    }
                                };

                                // A success reloads the list the same way edit does.
                                queue.add(request);

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();






            }
        });






        return convertView;
    }

    /**
     * Caches a row's child views; view is the divider hidden on the first row.
     */
    class ViewHolder {
        TextView date,words,address,update,delete;
        View view;
    }

    /**
     * Shows a DatePicker dialog. On confirm it stores the chosen day in time and writes it into tv
     * as yyyy-MM, for example "2016-03". A day not before the current moment is refused with a
     * toast.
     */
    private void date(final TextView tv){

        View view = LayoutInflater.from(context).inflate(R.layout.common_datetime, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);


        new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        Calendar calendar = Calendar.getInstance();
                        // Calendar.set changes only the date, so the current time of day is kept.
                        // Picking today gives a moment just before currentTimeMillis and is
                        // accepted; picking tomorrow is refused.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

                        time = calendar.getTimeInMillis();

                        long currTime = System.currentTimeMillis();


                        if (currTime <= time) {
                            toast("选定的时间不能晚于当前时间");
                        } else {
                            tv.setText(sdf.format(calendar.getTime()));
                        }


                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();

        // Hides the calendar pane of the picker.
        datePicker.setCalendarViewShown(false);

    }

    private void toast(String s){

        Toast.makeText(context,s,Toast.LENGTH_SHORT).show();

    }

    /**
     * Reloads the first page, at most 20 entries, for the logged-in account. It rebuilds list from
     * the "travelExperience" array and redraws.
     */
    private void getListviewJsonData(){



        RequestQueue queue=Volley.newRequestQueue(context);



        final StringRequest request = new StringRequest(
                Request.Method.POST,
                "http://203.0.113.10/app/experience/getByAccountId",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            int responseCode = jsonObject.getInt("code");

                            if (responseCode == 1){

                                count = jsonObject.getInt("count");
                                // A fresh list is created even when count is 0, so an empty result
                                // clears every row.
                                list = new ArrayList<Jingli_Bean>();
                                if (count > 0){



                                    JSONArray ja = jsonObject.getJSONArray("travelExperience");

                                    for (int i = 0; i < ja.length(); i++) {
                                        Jingli_Bean bean = new Jingli_Bean();

                                        JSONObject jb = ja.getJSONObject(i);

                                        bean.setAccountId(jb.getString("accountId"));
                                        bean.setExperienceId(jb.getString("experienceId"));
                                        bean.setDate(jb.getLong("date"));
                                        // Entries whose country is "中国" show province and city;
                                        // all others show country and city. For example, country
                                        // "France" with city "Paris" gives "France Paris".
                                        if (jb.getString("country").equals("中国")){
                                            bean.setAddress(jb.getString("province")+" "+jb.getString("city"));
                                        }else {
                                            bean.setAddress(jb.getString("country")+" "+jb.getString("city"));
                                        }

                                        bean.setWords(jb.getString("words"));

                                        list.add(bean);
                                    }


                                }


                                // Passes the logged-in account as owner, so after a reload the
                                // rows count as the viewer's own and keep their buttons.
                                addAll(list,accountId);

                                Jingli_Adapter.this.notifyDataSetChanged();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }




                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        toast("网络有问题");

                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("accountId",accountId);
                // The reload fetches only page 1 with 20 items, so entries beyond the twentieth
                // are not shown after a reload.
                map.put("num","20");
                map.put("pageNum","1");

                return map;
            }
        };

        queue.add(request);


    }

}
