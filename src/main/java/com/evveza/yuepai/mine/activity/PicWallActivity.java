/*
 * Lets a user view and edit a photo wall of up to nine pictures for the account in the accountId
 * extra. onCreate looks up the views, binds listeners, then loads the wall. Server pictures land
 * as urls and ids in two index-aligned lists, while picks from the media picker come back through
 * onActivityResult as urls only. Below nine photos, photoSlot1 is an add tile and 0-based photo i
 * sits in slot i+2; at nine, every photo moves one slot left and photoSlot1 is filled too.
 * showPhotoCount draws the grid as it grows, refreshSlots redraws it after each removal, and
 * submitWall sends pictureIds back.
 */
package com.evveza.yuepai.mine.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.R;
import com.evveza.yuepai.config.ApiUrls;

import java.io.File;
import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class PicWallActivity extends AppCompatActivity {

    /**
     * Holds the same value as the literal 30 that the photoSlot1 listener passes to
     * startActivityForResult and that onActivityResult checks.
     */
    private final int requestCode=30;
    private Toolbar toolbar;
    private ImageView cancelButton;

    /**
     * Holds every photo on the wall in slot order: urls from loadWall's reply and paths from the
     * picker, in the order they arrived. Its size drives both grid-drawing methods.
     */
    ArrayList<String>selectedUrls=new ArrayList<>();
    /**
     * Holds only the picker's paths, appended in onActivityResult next to selectedUrls.
     */
    ArrayList<String>selectedPaths=new ArrayList<>();
    /**
     * Server picture ids, appended in step with their urls, so pictureIds.get(i) and
     * selectedUrls.get(i) name the same picture for each i below pictureIds.size() as long as the
     * server pictures sit at the front; picked photos add no id.
     */
    ArrayList<String>pictureIds=new ArrayList<>();
    ArrayList<File>selectedFiles=new ArrayList<>();

    /**
     * Kept equal to selectedUrls.size() after each pick or removal.
     */
    int photoCount;
    /**
     * Doubles as the add tile that opens the picker; it shows a photo only once all nine slots are
     * filled.
     */
    ImageView photoSlot1;
    /**
     * Made visible only by showPhotoCount at nine photos, and the removals hide it again.
     */
    ImageView removeButton1;

    private ImageView photoSlot2;

    private ImageView removeButton2;

    private ImageView photoSlot3;
    private ImageView removeButton3;

    private LinearLayout photoRow2;

    private ImageView photoSlot4;
    private ImageView removeButton4;
    private ImageView photoSlot5;
    private ImageView removeButton5;
    private ImageView photoSlot6;
    private ImageView removeButton6;

    private LinearLayout photoRow3;

    private ImageView photoSlot7;
    private ImageView removeButton7;
    private ImageView photoSlot8;
    private ImageView removeButton8;
    private ImageView photoSlot9;
    private ImageView removeButton9;
    Button enterButton;

    int spareCount;
    ProgressDialog progressDialog;

    private SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_wall);
        // initViews must run first, because bindClickListeners and loadWall's reply both use the
        // view fields it fills, and those fields are null until then.
        initViews();
        bindClickListeners();
        loadWall();
    }

    /**
     * 获得照片墙
     */
    private void loadWall() {
        String url= String.format(ApiUrls.getWallUrl,getIntent().getStringExtra("accountId"));
        // Method 0 is a GET in Volley. PicWallActivity$1 handles a reply and PicWallActivity$9 a
        // failure, and the reply arrives later on the main thread, after onCreate has returned.
        Volley.newRequestQueue(this).add(new JsonObjectRequest(0, url, new PicWallActivity$1(this), new PicWallActivity$9(this)));
    }

    private void bindClickListeners() {
        photoSlot1.setOnClickListener(new PicWallActivity$10(this));
        // Each remove button gets its own listener, because the list index to drop depends on
        // which slot the button sits beside and on whether nine photos are shown.
        removeButton1.setOnClickListener(new PicWallActivity$11(this));
        removeButton2.setOnClickListener(new PicWallActivity$12(this));
        removeButton3.setOnClickListener(new PicWallActivity$13(this));
        removeButton4.setOnClickListener(new PicWallActivity$14(this));
        removeButton5.setOnClickListener(new PicWallActivity$15(this));
        removeButton6.setOnClickListener(new PicWallActivity$16(this));
        removeButton7.setOnClickListener(new PicWallActivity$2(this));
        removeButton8.setOnClickListener(new PicWallActivity$3(this));
        removeButton9.setOnClickListener(new PicWallActivity$4(this));

        enterButton.setOnClickListener(new PicWallActivity$5(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 30 is the one the photoSlot1 listener uses; -1 is Activity.RESULT_OK, so a
        // cancelled pick changes nothing.
        if (requestCode==30){
            if (resultCode==-1){
                // The picker's choices come under "data" and are appended after the existing
                // photos with nothing added to pictureIds, so they sit beyond the id-bearing part
                // of the list.
                selectedUrls.addAll(data.getStringArrayListExtra("data"));
                selectedPaths.addAll(data.getStringArrayListExtra("data"));
                photoCount=selectedUrls.size();
                // showPhotoCount only turns slots on, which is enough here because picking never
                // shrinks the grid.
                showPhotoCount(photoCount);
            }
        }

    }

    /**
     * Draws the grid for count photos by binding urls and turning views visible, never hiding any.
     * Below nine, url i goes into slot i+2 and photoSlot1 stays the add tile; at nine, url i goes
     * into slot i+1 so that photoSlot1 is filled too. Example: count 4 binds urls 0 to 3 into
     * photoSlot2 to photoSlot5 and shows photoRow2. A count of 0 or above 9 changes nothing.
     */
    void showPhotoCount(int count) {
        switch (count) {
            case 0:
                break;
            case 1:
                x.image().bind(photoSlot2,selectedUrls.get(0));
                removeButton2.setVisibility(View.VISIBLE);
                photoSlot2.setVisibility(View.VISIBLE);
                break;
            case 2:
                x.image().bind(photoSlot2,selectedUrls.get(0));
                x.image().bind(photoSlot3,selectedUrls.get(1));
                photoSlot2.setVisibility(View.VISIBLE);
                photoSlot3.setVisibility(View.VISIBLE);
                removeButton2.setVisibility(View.VISIBLE);
                removeButton3.setVisibility(View.VISIBLE);
                break;
            case 3:
                x.image().bind(photoSlot2,selectedUrls.get(0));
                x.image().bind(photoSlot3,selectedUrls.get(1));
                x.image().bind(photoSlot4,selectedUrls.get(2));
                photoSlot2.setVisibility(View.VISIBLE);
                photoSlot3.setVisibility(View.VISIBLE);
                photoSlot4.setVisibility(View.VISIBLE);
                removeButton2.setVisibility(View.VISIBLE);
                removeButton3.setVisibility(View.VISIBLE);
                removeButton4.setVisibility(View.VISIBLE);
                // The third photo is the first to need slot 4, so photoRow2 is revealed here and
                // in every larger case.
                photoRow2.setVisibility(View.VISIBLE);
                break;
            case 4:
                x.image().bind(photoSlot2,selectedUrls.get(0));
                x.image().bind(photoSlot3,selectedUrls.get(1));
                x.image().bind(photoSlot4,selectedUrls.get(2));
                x.image().bind(photoSlot5,selectedUrls.get(3));
                photoSlot2.setVisibility(View.VISIBLE);
                photoSlot3.setVisibility(View.VISIBLE);
                photoSlot4.setVisibility(View.VISIBLE);
                photoSlot5.setVisibility(View.VISIBLE);
                removeButton2.setVisibility(View.VISIBLE);
                removeButton3.setVisibility(View.VISIBLE);
                removeButton4.setVisibility(View.VISIBLE);
                removeButton5.setVisibility(View.VISIBLE);
                photoRow2.setVisibility(View.VISIBLE);
                break;
            case 5:
                x.image().bind(photoSlot2,selectedUrls.get(0));
                x.image().bind(photoSlot3,selectedUrls.get(1));
                x.image().bind(photoSlot4,selectedUrls.get(2));
                x.image().bind(photoSlot5,selectedUrls.get(3));
                x.image().bind(photoSlot6,selectedUrls.get(4));
                photoSlot2.setVisibility(View.VISIBLE);
                photoSlot3.setVisibility(View.VISIBLE);
                photoSlot4.setVisibility(View.VISIBLE);
                photoSlot5.setVisibility(View.VISIBLE);
                photoSlot6.setVisibility(View.VISIBLE);
                removeButton2.setVisibility(View.VISIBLE);
                removeButton3.setVisibility(View.VISIBLE);
                removeButton4.setVisibility(View.VISIBLE);
                removeButton5.setVisibility(View.VISIBLE);
                removeButton6.setVisibility(View.VISIBLE);
                photoRow2.setVisibility(View.VISIBLE);
                break;
            case 6:
                x.image().bind(photoSlot2,selectedUrls.get(0));
                x.image().bind(photoSlot3,selectedUrls.get(1));
                x.image().bind(photoSlot4,selectedUrls.get(2));
                x.image().bind(photoSlot5,selectedUrls.get(3));
                x.image().bind(photoSlot6,selectedUrls.get(4));
                x.image().bind(photoSlot7,selectedUrls.get(5));
                photoSlot2.setVisibility(View.VISIBLE);
                photoSlot3.setVisibility(View.VISIBLE);
                photoSlot4.setVisibility(View.VISIBLE);
                photoSlot5.setVisibility(View.VISIBLE);
                photoSlot6.setVisibility(View.VISIBLE);
                photoSlot7.setVisibility(View.VISIBLE);
                removeButton2.setVisibility(View.VISIBLE);
                removeButton3.setVisibility(View.VISIBLE);
                removeButton4.setVisibility(View.VISIBLE);
                removeButton5.setVisibility(View.VISIBLE);
                removeButton6.setVisibility(View.VISIBLE);
                removeButton7.setVisibility(View.VISIBLE);
                photoRow2.setVisibility(View.VISIBLE);
                // From six photos on, slot 7 is used, so photoRow3 is shown as well.
                photoRow3.setVisibility(View.VISIBLE);
                break;
            case 7:
                x.image().bind(photoSlot2,selectedUrls.get(0));
                x.image().bind(photoSlot3,selectedUrls.get(1));
                x.image().bind(photoSlot4,selectedUrls.get(2));
                x.image().bind(photoSlot5,selectedUrls.get(3));
                x.image().bind(photoSlot6,selectedUrls.get(4));
                x.image().bind(photoSlot7,selectedUrls.get(5));
                x.image().bind(photoSlot8,selectedUrls.get(6));
                photoSlot2.setVisibility(View.VISIBLE);
                photoSlot3.setVisibility(View.VISIBLE);
                photoSlot4.setVisibility(View.VISIBLE);
                photoSlot5.setVisibility(View.VISIBLE);
                photoSlot6.setVisibility(View.VISIBLE);
                photoSlot7.setVisibility(View.VISIBLE);
                photoSlot8.setVisibility(View.VISIBLE);
                removeButton2.setVisibility(View.VISIBLE);
                removeButton3.setVisibility(View.VISIBLE);
                removeButton4.setVisibility(View.VISIBLE);
                removeButton5.setVisibility(View.VISIBLE);
                removeButton6.setVisibility(View.VISIBLE);
                removeButton7.setVisibility(View.VISIBLE);
                removeButton8.setVisibility(View.VISIBLE);
                photoRow2.setVisibility(View.VISIBLE);
                photoRow3.setVisibility(View.VISIBLE);
                break;
            case 8:
                x.image().bind(photoSlot2,selectedUrls.get(0));
                x.image().bind(photoSlot3,selectedUrls.get(1));
                x.image().bind(photoSlot4,selectedUrls.get(2));
                x.image().bind(photoSlot5,selectedUrls.get(3));
                x.image().bind(photoSlot6,selectedUrls.get(4));
                x.image().bind(photoSlot7,selectedUrls.get(5));
                x.image().bind(photoSlot8,selectedUrls.get(6));
                x.image().bind(photoSlot9,selectedUrls.get(7));
                photoSlot2.setVisibility(View.VISIBLE);
                photoSlot3.setVisibility(View.VISIBLE);
                photoSlot4.setVisibility(View.VISIBLE);
                photoSlot5.setVisibility(View.VISIBLE);
                photoSlot6.setVisibility(View.VISIBLE);
                photoSlot7.setVisibility(View.VISIBLE);
                photoSlot8.setVisibility(View.VISIBLE);
                photoSlot9.setVisibility(View.VISIBLE);
                removeButton2.setVisibility(View.VISIBLE);
                removeButton3.setVisibility(View.VISIBLE);
                removeButton4.setVisibility(View.VISIBLE);
                removeButton5.setVisibility(View.VISIBLE);
                removeButton6.setVisibility(View.VISIBLE);
                removeButton7.setVisibility(View.VISIBLE);
                removeButton8.setVisibility(View.VISIBLE);
                removeButton9.setVisibility(View.VISIBLE);
                photoRow2.setVisibility(View.VISIBLE);
                photoRow3.setVisibility(View.VISIBLE);
                break;
            // Nine fills the grid, so the add tile gives way to url 0 and removeButton1 appears.
            case 9:
                x.image().bind(photoSlot1,selectedUrls.get(0));
                x.image().bind(photoSlot2,selectedUrls.get(1));
                x.image().bind(photoSlot3,selectedUrls.get(2));
                x.image().bind(photoSlot4,selectedUrls.get(3));
                x.image().bind(photoSlot5,selectedUrls.get(4));
                x.image().bind(photoSlot6,selectedUrls.get(5));
                x.image().bind(photoSlot7,selectedUrls.get(6));
                x.image().bind(photoSlot8,selectedUrls.get(7));
                x.image().bind(photoSlot9,selectedUrls.get(8));
                photoSlot1.setVisibility(View.VISIBLE);
                photoSlot2.setVisibility(View.VISIBLE);
                photoSlot3.setVisibility(View.VISIBLE);
                photoSlot4.setVisibility(View.VISIBLE);
                photoSlot5.setVisibility(View.VISIBLE);
                photoSlot6.setVisibility(View.VISIBLE);
                photoSlot7.setVisibility(View.VISIBLE);
                photoSlot8.setVisibility(View.VISIBLE);
                photoSlot9.setVisibility(View.VISIBLE);
                removeButton1.setVisibility(View.VISIBLE);
                removeButton2.setVisibility(View.VISIBLE);
                removeButton3.setVisibility(View.VISIBLE);
                removeButton4.setVisibility(View.VISIBLE);
                removeButton5.setVisibility(View.VISIBLE);
                removeButton6.setVisibility(View.VISIBLE);
                removeButton7.setVisibility(View.VISIBLE);
                removeButton8.setVisibility(View.VISIBLE);
                removeButton9.setVisibility(View.VISIBLE);
                photoRow2.setVisibility(View.VISIBLE);
                photoRow3.setVisibility(View.VISIBLE);
                break;

        }
    }

    private void initViews() {
        preferences=getSharedPreferences("userInfo", MODE_PRIVATE);
        preferencesEditor=preferences.edit();
        toolbar=(Toolbar)findViewById(R.id.id_toolbar);
        // The title is emptied so that the toolbar shows no text once it becomes the action bar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        cancelButton=(ImageView)findViewById(R.id.cancl);
        photoSlot1=(ImageView)findViewById(R.id.img1);
        removeButton1=(ImageView)findViewById(R.id.c01);

        photoSlot2=(ImageView)findViewById(R.id.img2);
        removeButton2=(ImageView)findViewById(R.id.c02);

        photoSlot3=(ImageView)findViewById(R.id.img3);
        removeButton3=(ImageView)findViewById(R.id.c03);

        // photoRow2 and photoRow3 are revealed by showPhotoCount when the 3rd and 6th photos
        // arrive, and refreshSlots collapses them when those photos leave.
        photoRow2=(LinearLayout) findViewById(R.id.linearLayout02);

        photoSlot4=(ImageView)findViewById(R.id.img4);
        removeButton4=(ImageView)findViewById(R.id.c04);
        photoSlot5=(ImageView)findViewById(R.id.img5);
        removeButton5=(ImageView)findViewById(R.id.c05);
        photoSlot6=(ImageView)findViewById(R.id.img6);
        removeButton6=(ImageView)findViewById(R.id.c06);

        photoRow3=(LinearLayout)findViewById(R.id.linearLayout03);

        photoSlot7=(ImageView)findViewById(R.id.img7);
        removeButton7=(ImageView)findViewById(R.id.c07);
        photoSlot8=(ImageView)findViewById(R.id.img8);
        removeButton8=(ImageView)findViewById(R.id.c08);
        photoSlot9=(ImageView)findViewById(R.id.img9);
        removeButton9=(ImageView)findViewById(R.id.c09);
        // The wall reply handler disables this button if loading fails.
        enterButton=(Button)findViewById(R.id.enter);
    }

    /**
     * Redraws the grid after one removal, for a new count from 0 to 8. It rebinds urls 0 to
     * count-1 into photoSlot2 onward and hides the slot right after the last photo, which is the
     * one that just emptied. Example: count 4 binds urls 0 to 3 into slots 2 to 5 and hides
     * photoSlot6 with its button. There is no case for 9, since a removal always leaves fewer.
     */
    final void refreshSlots(int count) {
        switch (count) {
            case 0:
                // The last photo is gone, so only the add tile remains.
                removeButton2.setVisibility(View.INVISIBLE);
                photoSlot2.setVisibility(View.INVISIBLE);
                break;
            case 1:
                removeButton2.setVisibility(View.VISIBLE);
                // Every remaining slot is rebound because ArrayList.remove shifts the later urls
                // down one index, so each slot after the removed one now shows a different url.
                x.image().bind(photoSlot2,selectedUrls.get(0));
                photoSlot2.setVisibility(View.VISIBLE);
                removeButton3.setVisibility(View.INVISIBLE);
                photoSlot3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                x.image().bind(photoSlot2,selectedUrls.get(0));
                x.image().bind(photoSlot3,selectedUrls.get(1));
                removeButton3.setVisibility(View.VISIBLE);
                photoSlot3.setVisibility(View.VISIBLE);
                photoSlot4.setVisibility(View.INVISIBLE);
                removeButton4.setVisibility(View.INVISIBLE);
                // At two photos slot 4 is empty, so the whole second row is collapsed with GONE
                // rather than left as blank space.
                photoRow2.setVisibility(View.GONE);
                break;
            case 3:
                x.image().bind(photoSlot2,selectedUrls.get(0));
                x.image().bind(photoSlot3,selectedUrls.get(1));
                x.image().bind(photoSlot4,selectedUrls.get(2));
                // Slots 2 to 4 are already visible; only slot 5, freed by the removal, is hidden.
                photoSlot5.setVisibility(View.INVISIBLE);
                removeButton5.setVisibility(View.INVISIBLE);
                break;
            case 4:
                x.image().bind(photoSlot2,selectedUrls.get(0));
                x.image().bind(photoSlot3,selectedUrls.get(1));
                x.image().bind(photoSlot4,selectedUrls.get(2));
                x.image().bind(photoSlot5,selectedUrls.get(3));
                photoSlot6.setVisibility(View.INVISIBLE);
                removeButton6.setVisibility(View.INVISIBLE);
                break;
            case 5:
                x.image().bind(photoSlot2,selectedUrls.get(0));
                x.image().bind(photoSlot3,selectedUrls.get(1));
                x.image().bind(photoSlot4,selectedUrls.get(2));
                x.image().bind(photoSlot5,selectedUrls.get(3));
                x.image().bind(photoSlot6,selectedUrls.get(4));
                photoSlot7.setVisibility(View.INVISIBLE);
                removeButton7.setVisibility(View.INVISIBLE);
                photoRow3.setVisibility(View.GONE);
                break;
            case 6:
                x.image().bind(photoSlot2,selectedUrls.get(0));
                x.image().bind(photoSlot3,selectedUrls.get(1));
                x.image().bind(photoSlot4,selectedUrls.get(2));
                x.image().bind(photoSlot5,selectedUrls.get(3));
                x.image().bind(photoSlot6,selectedUrls.get(4));
                x.image().bind(photoSlot7,selectedUrls.get(5));
                photoSlot8.setVisibility(View.INVISIBLE);
                removeButton8.setVisibility(View.INVISIBLE);
                break;
            case 7:
                x.image().bind(photoSlot2,selectedUrls.get(0));
                x.image().bind(photoSlot3,selectedUrls.get(1));
                x.image().bind(photoSlot4,selectedUrls.get(2));
                x.image().bind(photoSlot5,selectedUrls.get(3));
                x.image().bind(photoSlot6,selectedUrls.get(4));
                x.image().bind(photoSlot7,selectedUrls.get(5));
                x.image().bind(photoSlot8,selectedUrls.get(6));
                photoSlot9.setVisibility(View.INVISIBLE);
                removeButton9.setVisibility(View.INVISIBLE);
                break;
            case 8:
                x.image().bind(photoSlot2,selectedUrls.get(0));
                x.image().bind(photoSlot3,selectedUrls.get(1));
                x.image().bind(photoSlot4,selectedUrls.get(2));
                x.image().bind(photoSlot5,selectedUrls.get(3));
                x.image().bind(photoSlot6,selectedUrls.get(4));
                x.image().bind(photoSlot7,selectedUrls.get(5));
                x.image().bind(photoSlot8,selectedUrls.get(6));
                x.image().bind(photoSlot9,selectedUrls.get(7));
                // Coming down from nine, the photos move back one slot to the right, so photoSlot1
                // becomes the add tile again.
                photoSlot1.setImageResource(R.mipmap.release_plan_add_images);
                removeButton1.setVisibility(View.INVISIBLE);
                break;

        }
    }

    void postRequest(RequestParams params){
        // Sends params as an xUtils POST, with PicWallActivity$6 receiving the outcome.
        x.http().post(params, new PicWallActivity$6(this));
    }

    /**
     * 上传照片墙
     */
    final void submitWall() {
        // Builds a comma-joined list of {"id":"…"} objects, cutting the trailing comma once the
        // loop reaches an id equal to the list's last one. Example: ids 7 and 9 give
        // {"id":"7"},{"id":"9"}. Only pictureIds is read, so picked photos, which carry no id, are
        // not part of this request.
        String pictures="";
        for (String id:pictureIds
                ) {
            pictures+="{\"id\":\"" + id + "\"},";
            if (id.equals(pictureIds.get(pictureIds.size() - 1))) {
                pictures=pictures.substring(0, pictures.length() - 1);
            }
        }
        // The accountId extra and the joined ids are formatted into setWallUrl and sent as a GET
        // (method 0) through a new request queue, with PicWallActivity$7 and PicWallActivity$8
        // handling the reply and the failure.
        String url=String.format(ApiUrls.setWallUrl,getIntent().getStringExtra("accountId"),pictures);
        Volley.newRequestQueue(this).add(new JsonObjectRequest(0, url, new PicWallActivity$7(this), new PicWallActivity$8(this)));
    }

}
