/*
 * Collects a user's birthday, occupation and residence city, plus optional photo-wall images, and
 * submits them to the server. The birthday comes from a year-month-day picker and is shown as a
 * computed age. Occupation comes from a fixed option list, and the city comes back from
 * ResidenceActivity through onActivityResult. On confirm, selected images are uploaded one at a
 * time with xUtils, each success starting the next through uploadFile, and once enough ids have
 * come back submitInfo sends them to the wall endpoint with Volley. The three profile fields go in
 * a separate Volley POST that is only queued when all of them are set.
 */
package com.evveza.yuepai.mine.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.wq.photo.MediaChoseActivity;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;
import com.evveza.yuepai.mine.adapter.ImgRecyclerAdapter;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.mine.bean.ProvinceBean;
import com.evveza.yuepai.plan.adapter.OnItemClickListener;
import com.evveza.yuepai.util.ImageUtils;
import com.evveza.yuepai.util.JsonUtils;
import com.evveza.yuepai.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//补充资料
public class SupplementInfoActivity extends Activity implements OnItemClickListener{
    private SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    private Toolbar toolbar; // 标题栏
    private Button skipButton,enterButton;
    private TextView ageText,jobText,cityText;
    private ImageView addImage;
    private RecyclerView imageRecycler;
    ImgRecyclerAdapter imageAdapter;
    TimePickerView timePicker;
    OptionsPickerView optionsPicker;
    /**
     * Reassigned from the adapter's remainingSlots each time the chooser is opened.
     */
    int maxImages=9;
    /**
     * Identifies the media chooser result in onActivityResult; the city screen uses request code
     * 33 instead.
     */
    private final int pickRequestCode=99;
    ArrayList<String> selectedImages=new ArrayList<>();
    String userName="";
    /**
     * Epoch milliseconds of the picked date; 0 means nothing was picked yet, which the confirm
     * handler checks before posting.
     */
    long birthday=0;
    int age;
    /**
     * An empty string means no occupation was chosen, and the confirm handler refuses to post in
     * that case.
     */
    String occupationId="";
    /**
     * Same empty-string rule as occupationId, filled from the ResidenceActivity result.
     */
    String cityId="";
    ArrayList<ProvinceBean>occupations=new ArrayList<>();
    String jobName;
    /**
     * Built from selectedImages when an upload starts and indexed by uploadIndex to pick the next
     * file.
     */
    ArrayList<File> imageFiles=new ArrayList<>();
    /**
     * Counts successful upload responses; after each success it points at the next file in
     * imageFiles.
     */
    int uploadIndex;
    /**
     * Server ids collected across all upload responses; submitInfo joins them, and its size is
     * compared with selectedImages to decide when uploading is done.
     */
    ArrayList<String> uploadedIds=new ArrayList<>();
    /**
     * Created only when there are images to upload; the upload and wall callbacks dismiss it.
     */
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplement_info);
        initViews();
        bindListeners();
    }


    /**
     * Must run after initViews, because the pickers and imageAdapter it attaches listeners to are
     * created there.
     */
    private void bindListeners() {
        ageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePicker.show();
            }
        });
        jobText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsPicker.show();
            }
        });
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // birthday is assigned before getAge runs, so if getAge throws for a date after
                // now, birthday keeps the new value while the shown age is left as it was.
                try {
                    birthday = date.getTime();
                    age = getAge(date);
                    ageText.setText(String.valueOf(age));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        optionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2) {
                // i is the index in the first picker column, which follows the order of
                // occupations, so index 1 yields id 4120 and the name 上班族.
                occupationId=String.valueOf(occupations.get(i).getId());
                jobName=occupations.get(i).getName();
                jobText.setText(jobName);
            }
        });
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(SupplementInfoActivity.this, MediaChoseActivity.class);
                // The chooser may return 9 minus the images already held; with 3 selected it
                // allows 6 more.
                maxImages=imageAdapter.remainingSlots;
                i.putExtra("chose_mode", 1);
                i.putExtra("max_chose_count", 9-selectedImages.size());
                startActivityForResult(i, pickRequestCode);
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(SupplementInfoActivity.this,ResidenceActivity.class);
                // The result is only accepted when ResidenceActivity also replies with result code
                // 33.
                startActivityForResult(intent,33);
            }
        });
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upload chain starts only when images are selected; the profile POST below is
                // built and validated on its own whether or not images exist.
                if (selectedImages.size()>0)
                {
                    progressDialog=new ProgressDialog(SupplementInfoActivity.this);
                    progressDialog.setMessage("上传中……");
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(false);
                    progressDialog.show();
                    // The type and accountId query values go on every upload, and the first file
                    // becomes the multipart "file" part; uploadIndex is reset to 0 so the
                    // callback's first increment points at the second file.
                    RequestParams requestParams = new RequestParams(ApiUrls.uploadImagesUrl);
                    requestParams.addQueryStringParameter("type", "wall");
                    requestParams.addQueryStringParameter("accountId",getIntent().getStringExtra("accountId"));
                    requestParams.setMultipart(true);
                    if (selectedImages.size()>0)
                    {
                        imageFiles= ImageUtils.imgArray(selectedImages);
                        requestParams.addBodyParameter("file", imageFiles.get(0));
                        uploadIndex=0;
                        uploadFile(requestParams);
                    }
                }

                RequestQueue mRequestQueue = Volley.newRequestQueue(SupplementInfoActivity.this);
                StringRequest stringRequest=new StringRequest(StringRequest.Method.POST, ApiUrls.editUserUrl,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The "0" entry is cast to Double and counts as success in the
                                // range 200 to 399; otherwise the "1" entry is shown as the
                                // message.
                                HashMap<String,Object> res= JsonUtils.getRes(response);
                                if (((Double)res.get("0")>=200&&((Double)res.get("0")<400)))
                                {
                                    finish();
                                }else {
                                    Toast.makeText(SupplementInfoActivity.this,
                                            res.get("1").toString(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("TAG", volleyError.getMessage(), volleyError);
                        Toast.makeText(SupplementInfoActivity.this,"网络有问题",Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("birthday",String.valueOf(birthday));
                        map.put("occupationId",occupationId);
                        map.put("accountId",userName);
                        map.put("cityId",cityId);
                        return map;
                    }
                };
                // Checks run in the order age, occupation, city, and only the first missing one is
                // reported; the request built above is queued only when all three are set.
                if (birthday==0){
                    ToastUtil.showShort(SupplementInfoActivity.this,"请选择您的年龄");
                }else if (occupationId.equals("")){
                    ToastUtil.showShort(SupplementInfoActivity.this,"请选择您的职业");
                }else if (cityId.equals("")){
                    ToastUtil.showShort(SupplementInfoActivity.this,"请选择您的居住城市");
                }else {
                    mRequestQueue.add(stringRequest);
                }

            }
        });
    }
    /**
     * Creates the pickers and adapter that bindListeners relies on, so onCreate calls it first.
     */
    private void initViews() {
        // The editor is kept so submitInfo can store wallNumber.
        preferences = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        preferencesEditor=preferences.edit();
        toolbar= (Toolbar)findViewById(R.id.id_toolbar);
        skipButton=(Button)findViewById(R.id.skip);
        ageText=(TextView)findViewById(R.id.age);
        jobText=(TextView)findViewById(R.id.jobs);
        cityText=(TextView)findViewById(R.id.city);
        addImage=(ImageView)findViewById(R.id.add);
        imageRecycler=(RecyclerView)findViewById(R.id.img);
        enterButton=(Button)findViewById(R.id.enter);
        imageAdapter=new ImgRecyclerAdapter(this,addImage);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        // Thumbnails scroll as a single horizontal strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecycler.setLayoutManager(linearLayoutManager);
        imageRecycler.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(this);
        timePicker=new TimePickerView(SupplementInfoActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar=Calendar.getInstance();
        // If the current year is Y, the selectable years are Y-100 through Y-1.
        timePicker.setRange(calendar.get(Calendar.YEAR)-100,calendar.get(Calendar.YEAR)-1);//年份设置范围
        timePicker.setTime(new Date(315504000L*1000L));// 默认生日 1980-01-01（UTC+8）
        timePicker.setTitle("选择生日");
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        optionsPicker =new OptionsPickerView(SupplementInfoActivity.this);
        // The numeric ids are what the server receives as occupationId, and the insertion order
        // sets the picker index used in onOptionsSelect.
        occupations.add(new ProvinceBean(3153,"学生","job","其他数据"));
        occupations.add(new ProvinceBean(4120,"上班族","job","其他数据"));
        occupations.add(new ProvinceBean(4121,"创业者","job","其他数据"));
        occupations.add(new ProvinceBean(4122,"自由职业","job","其他数据"));
        occupations.add(new ProvinceBean(4123,"待业","job","其他数据"));
        occupations.add(new ProvinceBean(4124,"退休","job","其他数据"));
        occupations.add(new ProvinceBean(4125,"其他","job","其他数据"));
        optionsPicker.setPicker(occupations);
        optionsPicker.setCyclic(false);
        optionsPicker.setTitle("选择职业");
        // Sent as accountId in the profile POST.
        userName=getIntent().getStringExtra("user_name");
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK.
        if (requestCode==pickRequestCode&&resultCode==-1)
        {
            // After this assignment selectedImages refers to the adapter's own list object, so the
            // new paths are appended to that list before it is passed to addList.
            if (imageAdapter.imagePaths!=null)
            {
                selectedImages=imageAdapter.imagePaths;
            }
            selectedImages.addAll(data.getStringArrayListExtra(
                    "data"));

            // Reaching exactly 9 images hides the add button so no further chooser can be opened.
            if (selectedImages.size()==9)
            {
                addImage.setVisibility(View.GONE);
            }
            imageAdapter.addList(selectedImages);
            imageAdapter.notifyDataSetChanged();
        }else if (resultCode==33&&requestCode==33)
        {
            cityId=data.getStringExtra("cityId");
            cityText.setText(data.getStringExtra("city"));
        }
    }
    /**
     * Joins uploadedIds into comma-separated {"id":"…"} objects and trims the trailing comma when
     * the last id is reached; for ids a and b the result is {"id":"a"},{"id":"b"}, which is
     * formatted into the wall URL together with the user name.
     */
    final void submitInfo()
    {//设置照片墙
        String params = "";
        for (String id: uploadedIds) {
            params+= "{\"id\":\""+id+"\"},";
            if (id.equals(uploadedIds.get(uploadedIds.size()-1))){
                params = params.substring(0,params.length()-1);
            }
        }
        String url = String.format(ApiUrls.setWallUrl,getIntent().getStringExtra("user_name"),params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                HashMap<String,Object> res= JsonUtils.getRes(response);
                // On success the picture count goes both into preferences as wallNumber and into
                // the result extra picNum, and the editor is committed before the activity
                // finishes.
                if (((Double)res.get("0")>=200&&((Double)res.get("0")<400)))
                {
                    progressDialog.dismiss();
                    ToastUtil.showShort(SupplementInfoActivity.this,"修改成功");
                    preferencesEditor.putString("wallNumber",String.valueOf(uploadedIds.size()));
                    Intent intent=new Intent();
                    intent.putExtra("picNum",String.valueOf(uploadedIds.size()));
                    // Returns result code 33 with the picture count to whatever started this
                    // screen for a result.
                    setResult(33,intent);
                    preferencesEditor.commit();
                    finish();
                }else {
                    ToastUtil.showShort(SupplementInfoActivity.this,"修改失败");
                    progressDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed here too, so a network error does not leave the
                // non-cancelable dialog on screen.
                Log.e("info",error.toString());
                progressDialog.dismiss();
            }
        });
        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }
    /**
     * Posts one file and, on a success code, increments uploadIndex and collects every id in
     * resList. While fewer ids than selected images have arrived it uploads
     * imageFiles.get(uploadIndex); otherwise it calls submitInfo. With 3 images and one id per
     * response, the first success gives index 1 and 1 id, so file 1 is sent next; the third
     * success gives 3 ids and triggers submitInfo.
     */
    final void uploadFile(RequestParams params)
    {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HashMap<String,Object> res= JsonUtils.getRes(s);
                JSONObject data = null;
                try {
                    // The raw string is parsed a second time as a JSONObject, because resList is
                    // read from it rather than from the status map.
                    data = new JSONObject(s);
                if (((Double)res.get("0")>=200&&((Double)res.get("0")<400)))
                {
                    uploadIndex+=1;
                    ArrayList<DefultBean> list= JsonUtils.getList(data.getJSONArray("resList")
                            .toString(),DefultBean.class);
                    for (DefultBean bean:list
                            ) {

                        uploadedIds.add(bean.getId());
                    }
                    if (selectedImages.size()>uploadedIds.size())
                    {
                        if (uploadIndex>selectedImages.size()){
                            ToastUtil.showShort(SupplementInfoActivity.this,"修改失败");
                        }else {
                            File file=imageFiles.get(uploadIndex);
                            RequestParams requestParams = new RequestParams(ApiUrls.uploadImagesUrl);
                            requestParams.addQueryStringParameter("type", "wall");
                            requestParams.addQueryStringParameter("accountId",
                                    getIntent().getStringExtra("accountId"));
                            requestParams.setMultipart(true);
                            requestParams.addBodyParameter("file", file);
                            uploadFile(requestParams);
                        }
                    }else {
                        submitInfo();
                    }
                }
                } catch (JSONException e) {
                    // A malformed body ends the chain, so the dialog is dismissed here.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed request also ends the chain, with a toast and the dialog dismissed.
                ToastUtil.showShort(SupplementInfoActivity.this,"上传失败");
                progressDialog.dismiss();
            }
            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {
                // A cancelled request dismisses the dialog as well, so the screen is not left
                // blocked.
                progressDialog.dismiss();
            }

            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * 根据生日算年龄
     */
    public static int getAge(Date birthDay) {

        // Throws IllegalArgumentException when the current time is before the birthday.
        Calendar cal = Calendar.getInstance();
        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        // Starts from the year difference and subtracts one if this year's birthday is still
        // ahead; for example, born on day 20 of a month 34 years ago and today is day 19 of that
        // month gives 34 - 1 = 33. Calendar.MONTH is zero-based for both values, so comparing them
        // is unaffected.
        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                // monthNow==monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                // monthNow<monthBirth
                age--;
            }
        }
        // Also prints the result to standard output.
        System.out.println("age:"+age);
        return age;
    }
}
