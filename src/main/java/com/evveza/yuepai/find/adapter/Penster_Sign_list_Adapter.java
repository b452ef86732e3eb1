/*
 * Binds one account's sign-in footprint entries to timeline rows, each showing time, words, a
 * tidied address, date and up to three images. The delete button is visible only on rows whose
 * accountId matches the stored "user_name". Confirming the dialog POSTs the token and signId to
 * the sign delete endpoint. On code 1, getListviewJsonData refetches the first page of ten
 * entries, replaces list and calls notifyDataSetChanged. The sp, token, accountId and width fields
 * are refreshed on every getView, and the delete request and reload later read those values. Rows
 * therefore must be bound before a delete can run.
 */
package com.evveza.yuepai.find.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.find.bean.Sign_List_Bean;
import com.evveza.yuepai.view.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @函数作用:书客足迹(签到列表)的适配器
 */
public class Penster_Sign_list_Adapter extends BaseAdapter {
    private Context context;
    private ViewHolder holder;
    private ArrayList<Sign_List_Bean> list;
    /**
     * Screen width in pixels, recomputed on each bind and used to cap the first image's height at
     * a third of it.
     */
    private int width;
    private SharedPreferences sp;
    /**
     * Logged-in account name from preferences; used for delete visibility and as the reload
     * query's accountId.
     */
    private String accountId;
    /**
     * Session token sent as a form parameter with delete requests.
     */
    private String token;

    /**
     * list stays null until addLv is called, and getCount reports 0 until then.
     */
    public Penster_Sign_list_Adapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the backing reference and is also called by the reload after a delete.
     */
    public void addLv(ArrayList<Sign_List_Bean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_penster_footprint, null);
            holder = new ViewHolder();
            holder.HHmm = (TextView) convertView.findViewById(R.id.HHmm);
            holder.HHmm1 = (TextView) convertView.findViewById(R.id.HHmm1);
            holder.words = (TextView) convertView.findViewById(R.id.words);
            holder.adress = (TextView) convertView.findViewById(R.id.adress);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.heng = convertView.findViewById(R.id.heng);
            holder.img1 = (RoundedImageView) convertView.findViewById(R.id.img1);
            holder.img2 = (RoundedImageView) convertView.findViewById(R.id.img2);
            holder.img3 = (RoundedImageView) convertView.findViewById(R.id.img3);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            holder.divider = convertView.findViewById(R.id.b);
            holder.all=(RelativeLayout)convertView.findViewById(R.id.all);
            holder.delete=(TextView)convertView.findViewById(R.id.dele);
            // Scale type and corner radius are set only at inflation because they persist on
            // recycled views.
            holder.img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.img1.setCornerRadius(20);
            holder.img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.img2.setCornerRadius(20);
            holder.img3.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.img3.setCornerRadius(20);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        token=sp.getString("token","");
        accountId=sp.getString("user_name","");
        final Sign_List_Bean bean = list.get(position);
        // INVISIBLE rather than GONE keeps the row layout the same whether or not the delete
        // button applies.
        if (!accountId.equals(bean.getAccountId()))
        {
            holder.delete.setVisibility(View.INVISIBLE);
        }
        else {
            holder.delete.setVisibility(View.VISIBLE);
        }
        // Reinstalled on every bind so a recycled row deletes the entry it currently shows.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                AlertDialog alert = builder.setTitle("您确定要删除该签到足迹吗？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // A new Volley queue is created for each confirmed
                                        // deletion.
                                        RequestQueue queue= Volley.newRequestQueue(context);
                                        StringRequest request=new StringRequest(Request.Method.POST, "http://203.0.113.10/app/sign/delete", new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                try {
                                                    JSONObject object=new JSONObject(response);
                                                    // Only code 1 counts as success; other codes produce
                                                    // no message, and parse errors only print a stack
                                                    // trace.
                                                    int code=object.getInt("code");
                                                    if (code==1)
                                                    {
                                                        toast("删除成功");
                                                        // Reloads the logged-in account's first page so the
                                                        // deleted entry disappears.
                                                        getListviewJsonData();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                toast("网络有问题");
                                            }
                                        }){
                                            @Override
                                            protected Map<String, String> getParams() {
                                                Map<String,String> map=new HashMap<>();
                                                map.put("token",token);
                                                map.put("signId",bean.getSignId());
                                                return map;
                                            }
                                        };
                                        queue.add(request);
                                    }
                                }).setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                }).create();// 创建
// 显示对话框
                        alert.show();
            }
        });
        // The heng view is hidden on the first row only and shown on every other row.
        if (position == 0) {
            holder.heng.setVisibility(View.INVISIBLE);
        } else {
            holder.heng.setVisibility(View.VISIBLE);
        }


        // createTime is epoch milliseconds, formatted as hours and minutes in the device's default
        // time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(bean.getCreateTime());
        String str = formatter.format(curDate);
        holder.HHmm.setText(str);

        holder.words.setText(bean.getWords());


        String adress = bean.getAddress();
        // Address is comma-separated; a first segment of 中国 is stripped. For example,
        // "中国,北京市,北京市,朝阳区" becomes "北京市,北京市,朝阳区", then the switch below collapses the repeated
        // city to "北京市朝阳区".
        int index = adress.indexOf(",");
        String country = "";
        if (index != -1) {
            country = adress.substring(0, index);
        }
        if (country.equals("中国")) {
            adress = adress.substring(index + 1, adress.length());
            index = adress.indexOf(",");
            String temp = adress.substring(0, index);
            // Only the four municipalities repeat the city name in consecutive segments; other
            // provinces are left unchanged.
            switch (temp) {
                case "北京市":

                    adress = adress.replace("北京市,北京市,", "北京市");
                    break;
                case "天津市":
                    adress = adress.replace("天津市,天津市,", "天津市");
                    break;
                case "上海市":
                    adress = adress.replace("上海市,上海市,", "上海市");
                    break;
                case "重庆市":
                    adress = adress.replace("重庆市,重庆市,", "重庆市");
                    break;
            }
        }
        // Remaining commas become spaces, e.g. "广东省,广州市" shows as "广东省 广州市".
        adress = adress.replace(",", " ");


        holder.adress.setText(adress);

        // Same timestamp as above, shown here as a calendar date.
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy.MM.dd");
        Date curDate1 = new Date(bean.getCreateTime());
        String str1 = formatter1.format(curDate1);

        holder.date.setText(str1);


        // The literal string "null" is what org.json's getString yields for a JSON null, and it
        // hides the whole image strip.
        if (bean.getImages().equals("null")) {
            holder.linearLayout.setVisibility(View.GONE);
        } else {
            // Image URLs are comma-separated. For "a,b", img1 and img2 load and img3 becomes
            // INVISIBLE. An empty string splits to [""], so the strip is hidden.
            String[] array = bean.getImages().split(",");
            if (array.length > 0) {
                if (!array[0].equals("")) {
                    holder.linearLayout.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(array[0]).into(holder.img1);
                    // For example, a 1080-pixel-wide screen caps this image at 360 pixels.
                    holder.img1.setMaxHeight(width / 3);
                } else {
                    holder.linearLayout.setVisibility(View.GONE);
                }
                if (array.length > 1) {
                    if (!array[1].equals("")) {
                        holder.img2.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(array[1]).into(holder.img2);

                    }
                } else {
                    // INVISIBLE rather than GONE keeps the remaining thumbnails at fixed
                    // positions.
                    holder.img2.setVisibility(View.INVISIBLE);
                }
                if (array.length > 2) {
                    if (!array[2].equals("")) {

                        holder.img3.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(array[2]).into(holder.img3);
                    }
                } else {
                    holder.img3.setVisibility(View.INVISIBLE);
                }

            } else {
                holder.linearLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's views in the convertView tag so recycled rows skip the lookups.
     */
    class ViewHolder {
        TextView HHmm1, HHmm, words, date, adress,delete;
        RelativeLayout all;
        View heng, divider;
        RoundedImageView img1, img2, img3;
        LinearLayout linearLayout;
    }
    /**
     * Fetches page 1 with 10 entries for the accountId field, which holds the logged-in user read
     * during binding. On code 1, it rebuilds the beans from the "sign" array.
     */
    private void getListviewJsonData() {
        RequestQueue mQueue = Volley.newRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(String.format("http://203.0.113.10/app/sign/getByAccountId?accountId=%s&pageNum=%d&num=%d", accountId, 1, 10), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                JSONArray array = jsonObject.getJSONArray("sign"); //包含全部签到的元数据数组
                                // The old list is replaced with a fresh one, not appended to.
                                list = new ArrayList<>();
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        Sign_List_Bean bean = new Sign_List_Bean();
                                        bean.setAccountId(object.getString("accountId"));
                                        bean.setAddress(object.getString("address"));
                                        bean.setCreateTime(object.getLong("createTime"));
                                        bean.setGender(object.getString("gender"));
                                        bean.setImages(object.getString("images"));
                                        bean.setLat(object.getLong("lat"));
                                        bean.setLng(object.getLong("lng"));
                                        bean.setSignId(object.getString("signId"));
                                        bean.setWords(object.getString("words"));
                                        bean.setNickName(object.getString("nickName"));
                                        bean.setUserImg(object.getString("userImg"));
                                        list.add(bean);
                                    }
                                    addLv(list);
                                    // Redraws the list with the refreshed entries, which no longer
                                    // include the deleted one.
                                    notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络有问题");
            }
        });
        mQueue.add(jsonObjectRequest);
    }
    /**
     * Short toast used for delete success and network errors.
     */
    private void toast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
