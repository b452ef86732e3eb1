/*
 * Binds a list of sign-in records to list rows, each showing the poster's avatar, gender icon,
 * nickname, words, a shortened address, time, date and up to three photo thumbnails. Rows are
 * reused through a ViewHolder kept as the view's tag. The token and account id read from the
 * "userInfo" preferences decide whether the delete control shows and which profile screen an
 * avatar tap opens. A confirmed delete posts the sign-in id with the token; on code 1 it reloads
 * the account's first page, caching each record locally and replacing the adapter's list before
 * refreshing.
 */
package com.evveza.yuepai.find.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.squareup.picasso.Picasso;
import com.evveza.yuepai.R;
import com.evveza.yuepai.find.bean.Sign_List_Bean;
import com.evveza.yuepai.plan.activity.Activity_User_Penster;
import com.evveza.yuepai.plan.activity.UserInfoActivity;
import com.evveza.yuepai.ui.ImageBrowseActivity;
import com.evveza.yuepai.view.CircleImageView;
import com.evveza.yuepai.view.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sign_list_Adapter extends BaseAdapter {
    /**
     * Null until addLv or a successful reload assigns it; getCount treats null as an empty list.
     */
    private ArrayList<Sign_List_Bean> list;
    private Context context;
    /**
     * Shared by every bind and reassigned on each getView call, so it refers to the holder of the
     * row most recently bound.
     */
    private ViewHolder holder;
    private SharedPreferences sp;
    /**
     * Local database file "sign_list.db", written only by the reload, which caches each fetched
     * sign-in there.
     */
    private DbUtils db;
    private int width;
    int height;
    /**
     * Refreshed from preferences on every getView call; the delete request and the reload read
     * whatever values the latest bind stored.
     */
    private String token, accountId;

    public Sign_list_Adapter(Context context) {
        // The database is opened once here so that every later reload can save into the same file.
        db = DbUtils.create(context, "sign_list.db");
        this.context = context;
    }


    /**
     * Keeps the given list by reference and does not refresh the view, so callers must follow with
     * notifyDataSetChanged, as the reload does.
     */
    public void addLv(ArrayList<Sign_List_Bean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are simply positions, so they change whenever the list is replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Preferences are read again on each bind, so a login change shows up on the next rows
        // drawn.
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Inflates and looks up child views only when no recycled row is offered; a recycled row
        // brings its holder back through its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_footprint, null);
            holder = new ViewHolder();
            holder.HHmm = (TextView) view.findViewById(R.id.HHmm);
            holder.HHmm1 = (TextView) view.findViewById(R.id.HHmm1);
            holder.nickName = (TextView) view.findViewById(R.id.nickName);
            holder.words = (TextView) view.findViewById(R.id.words);
            holder.adress = (TextView) view.findViewById(R.id.adress);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.heng = view.findViewById(R.id.heng);
            holder.sex = (ImageView) view.findViewById(R.id.sex);
            holder.userImg = (CircleImageView) view.findViewById(R.id.userImg);
            holder.img1 = (RoundedImageView) view.findViewById(R.id.img1);
            holder.img2 = (RoundedImageView) view.findViewById(R.id.img2);
            holder.img3 = (RoundedImageView) view.findViewById(R.id.img3);
            holder.linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
            holder.divider = view.findViewById(R.id.b);
            holder.all = (RelativeLayout) view.findViewById(R.id.all);
            holder.delete = (TextView) view.findViewById(R.id.dele);

            // Crop mode and a corner radius of 20 never vary per item, so they are set once when
            // the row is inflated.
            holder.img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.img1.setCornerRadius(20);
            holder.img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.img2.setCornerRadius(20);
            holder.img3.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.img3.setCornerRadius(20);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        width = wm.getDefaultDisplay().getWidth();


        token = sp.getString("token", "");
        accountId = sp.getString("user_name", "");
        // Final so that every listener below captures this row's record rather than a later
        // position.
        final Sign_List_Bean item = list.get(i);
        // only the owner of a sign-in may delete it
        if (!accountId.equals(item.getAccountId())) {
            // INVISIBLE rather than GONE keeps the control's space, so rows line up whether or not
            // the viewer owns them.
            holder.delete.setVisibility(View.INVISIBLE);
        } else {
            holder.delete.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on each bind, so a recycled row deletes the sign-in it
        // currently shows, not the one it first held.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setTitle("您确定要删除该签到足迹吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Each confirmed delete builds its own request queue.
                        RequestQueue queue = Volley.newRequestQueue(context);
                        StringRequest post = new StringRequest(Request.Method.POST, "http://203.0.113.1/app/sign/delete", new Response.Listener<String>() {

                            @Override
                            public void onResponse(String s) {

                                try {
                                    JSONObject obj = new JSONObject(s);
                                    // Only code 1 counts as success; any other code is ignored
                                    // silently, and a body that is not JSON is only printed.
                                    if (obj.getInt("code") == 1) {
                                        toast("删除成功");
                                        // After a delete the list is rebuilt from the server
                                        // rather than by removing the row locally.
                                        getListviewJsonData();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                toast("网络有问题");
                            }
                        }) {

                            // Sent as form fields: the token stored at the latest bind and this
                            // row's signId.
                            protected Map<String, String> getParams() {
                                Map<String, String> map = new HashMap<>();
                                map.put("token", token);
                                map.put("signId", item.getSignId());

                                return map;
                            }
                        };
                        queue.add(post);

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        holder.userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the viewer's own avatar opens Activity_User_Penster; any other account
                // opens UserInfoActivity. Both receive the row's accountId as "accountId".
                if (item.getAccountId().equals(sp.getString("user_name", ""))) {
                    Intent intent = new Intent(context, Activity_User_Penster.class);
                    intent.putExtra("accountId", item.getAccountId());
                    context.startActivity(intent);
                } else {
                    Intent it = new Intent(context, UserInfoActivity.class);
                    it.putExtra("accountId", item.getAccountId());
                    context.startActivity(it);
                }

            }
        });
        // createTime is treated as epoch milliseconds and shown as hour and minute in the device's
        // default time zone; the date line below formats the same value.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date d1 = new Date(item.getCreateTime());
        String t1 = sdf.format(d1);
        holder.HHmm.setText(t1);
        holder.nickName.setText(item.getNickName());
        holder.words.setText(item.getWords());
        // Only the string "1" selects the male icon; every other value, including an empty one,
        // gets the female icon.
        if (item.getGender().equals("1")) {
            holder.sex.setImageResource(R.mipmap.head_male);
        } else {
            holder.sex.setImageResource(R.mipmap.head_female);
        }
        String address = item.getAddress();
        // The text before the first comma is taken as the country; with no comma, shang stays
        // empty and the address is left as it is.
        int aa = address.indexOf(",");
        String shang = "";
        if (aa != -1) {
            shang = address.substring(0, aa);
        }
        // for domestic addresses drop the country and collapse the doubled municipality name
        if (shang.equals("中国")) {
            address = address.substring(aa + 1, address.length());
            int bb = address.indexOf(",");
            String shen = address.substring(0, bb);
            switch (shen) {
                case "北京市":
                    address = address.replace("北京市,北京市,", "北京市");
                    break;
                case "天津市":
                    address = address.replace("天津市,天津市,", "天津市");
                    break;
                case "上海市":
                    address = address.replace("上海市,上海市,", "上海市");
                    break;
                case "重庆市":
                    address = address.replace("重庆市,重庆市,", "重庆市");
                    break;

            }
        }


        // Any commas left become spaces, so "广东省,深圳市" is shown as "广东省 深圳市".
        address = address.replace(",", " ");

        holder.adress.setText(address);
        // Formats as year.month.day, for example 2020.01.05.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
        Date d2 = new Date(item.getCreateTime());
        String t2 = sdf1.format(d2);
        holder.date.setText(t2);

        // The server may send the literal text "null" for a missing avatar, which is why it is
        // checked before loading.
        if (!item.getUserImg().equals("null") && item.getUserImg() != "" && !item.getUserImg().isEmpty()) {
            Picasso.with(context).load(item.getUserImg()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(holder.userImg);
        }

        // images holds comma-separated URLs. The text "null" hides the whole thumbnail strip.
        if (!item.getImages().equals("null")) {
            final String[] imgUrl = item.getImages().split(",");

            // Splitting an empty string gives one empty element, not zero, so the empty check on
            // the first element is what hides the strip in that case.
            if (imgUrl.length > 0) {
                if (!imgUrl[0].equals("")) {
                    holder.linearLayout.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(imgUrl[0]).placeholder(R.mipmap.defult).into(holder.img1);
                } else {
                    holder.linearLayout.setVisibility(View.GONE);
                }
                // Extra thumbnails appear only when present. Example: "a,b" shows img1 and img2
                // and makes img3 INVISIBLE, which keeps the first two in their slots.
                if (imgUrl.length > 1) {
                    if (!imgUrl[1].equals("")) {
                        holder.img2.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(imgUrl[1]).placeholder(R.mipmap.defult).into(holder.img2);
                    }
                } else {
                    holder.img2.setVisibility(View.INVISIBLE);
                }
                if (imgUrl.length > 2) {
                    if (!imgUrl[2].equals("")) {
                        holder.img3.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(imgUrl[2]).placeholder(R.mipmap.defult).into(holder.img3);
                    }
                } else {
                    holder.img3.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.linearLayout.setVisibility(View.GONE);
            }

        } else {
            holder.linearLayout.setVisibility(View.GONE);
        }
        // Each thumbnail passes its fixed index, 0 to 2, so the browser opens on the tapped image.
        holder.img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageBrowse(0, item);
            }
        });
        holder.img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageBrowse(1, item);
            }
        });
        holder.img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageBrowse(2, item);
            }
        });
        return view;
    }

    /**
     * Splits the same images string again, so clickPosition indexes into the full URL list, which
     * is sent as "infos". FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an
     * Activity.
     */
    void imageBrowse(int clickPosition, Sign_List_Bean item) {
        String[] imgs = item.getImages().split(",");
        ArrayList<String> imgUrls = new ArrayList<>();
        for (int i = 0; i < imgs.length; i++) {
            imgUrls.add(imgs[i]);
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("infos", imgUrls);
        intent.putExtra("clickPosition", clickPosition);
        intent.setClass(context, ImageBrowseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void getListviewJsonData() {
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // Always fetches page 1 with 10 entries for the accountId stored at the latest bind,
        // whatever page the list showed before.
        String url = String.format("http://203.0.113.1/app/sign/getList?accountId=%s&pageNum=%d&num=%d", accountId, 1, 10);
        JsonObjectRequest json = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {

                    int code = jsonObject.getInt("code");
                    if (code == 1) {

                        JSONArray array = jsonObject.getJSONArray("sign");
                        // The field is replaced with a fresh list as soon as code 1 arrives; the
                        // view refresh below runs only when the array has entries.
                        list = new ArrayList<>();

                        if (array.length() > 0) {
                            for (int ii = 0; ii < array.length(); ii++) {
                                JSONObject obj = array.getJSONObject(ii);

                                Sign_List_Bean bean = new Sign_List_Bean();
                                bean.setAccountId(obj.getString("accountId"));
                                bean.setAddress(obj.getString("address"));
                                bean.setCreateTime(obj.getLong("createTime"));
                                bean.setGender(obj.getString("gender"));
                                bean.setImages(obj.getString("images"));
                                bean.setLat(obj.getLong("lat"));
                                bean.setLng(obj.getLong("lng"));
                                bean.setSignId(obj.getString("signId"));
                                bean.setWords(obj.getString("words"));
                                bean.setNickName(obj.getString("nickName"));
                                bean.setUserImg(obj.getString("userImg"));
                                // replace any cached copy of this sign-in
                                db.delete(bean.getClass(), WhereBuilder.b("signId", "==", bean.getSignId()));
                                db.save(bean);
                                list.add(bean);
                            }
                            addLv(list);
                            notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast; list and view stay as they were.
                toast("网络有问题");
            }
        });
        requestQueue.add(json);

    }

    /**
     * Shows a short toast on the adapter's context; both request callbacks use it.
     */
    private void toast(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Caches each row's child views so that recycled rows skip repeated findViewById lookups.
     */
    class ViewHolder {
        TextView HHmm, nickName, words, adress, date, HHmm1, delete;
        View heng, divider;
        ImageView sex;
        CircleImageView userImg;
        RoundedImageView img1, img2, img3;
        LinearLayout linearLayout;
        RelativeLayout all;
    }
}
