/*
 * Shows one image full screen in a zoomable PhotoView, identified by the "type_image" intent
 * extra. onCreate asks Utility.checkFileExists whether a local copy exists for that value. If it
 * does, the bitmap is decoded from disk and a trash button deletes it; otherwise Picasso loads the
 * value as a URL and a download button saves it. A missing or empty extra closes the screen at
 * once, and onActivityResult passes a logout request from a child screen on to this screen's
 * caller.
 */
package com.application.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.application.utility.Utility;
import com.torvaren.xtext.R;
import com.squareup.picasso.Picasso;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class ImageDetailsActivity extends BaseActivity {
    AppCompatImageView imgdtlAct_aiv_close;
    PhotoView activity_imgdtl_iv;
    AppCompatImageView imgdtlAct_aiv_download, imgdtlAct_aiv_trash;
    /**
     * Stays "" unless the intent carries "type_image"; an empty value makes onCreate finish
     * immediately.
     */
    private String imgUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_details);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("type_image")) {
            imgUrl = intent.getStringExtra("type_image");
        }
        initializeIds();
        setListeners();
        if (TextUtils.isEmpty(imgUrl)) {
            Toast.makeText(ImageDetailsActivity.this, "Missing Image Url", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // A non-null file means a local copy exists. Each branch makes one of the download and
            // trash buttons visible and hides the other, so exactly one of them shows.
            File file = Utility.checkFileExists(ImageDetailsActivity.this, imgUrl);
            if (file != null) {
                Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                activity_imgdtl_iv.setImageBitmap(bmp);
                imgdtlAct_aiv_download.setVisibility(View.GONE);
                imgdtlAct_aiv_trash.setVisibility(View.VISIBLE);
                imgdtlAct_aiv_trash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the local copy and then closes, because the displayed bitmap no
                        // longer has a file behind it.
                        Utility.deleteFile(ImageDetailsActivity.this, imgUrl);
                        finish();
                    }
                });
            } else {
                // The same drawable serves as the placeholder and the error image, so a failed
                // load looks just like one still in progress.
                Picasso.with(ImageDetailsActivity.this)
                        .load(imgUrl)
                        .placeholder(R.drawable.ic_image)
                        .error(R.drawable.ic_image)
                        .into(activity_imgdtl_iv);
                imgdtlAct_aiv_download.setVisibility(View.VISIBLE);
                imgdtlAct_aiv_trash.setVisibility(View.GONE);
                imgdtlAct_aiv_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hiding the button on the first tap means the image can be saved only
                        // once per visit to this screen.
                        imgdtlAct_aiv_download.setVisibility(View.GONE);
                        Utility.downloadFile(null, imgUrl);
                        Toast.makeText(ImageDetailsActivity.this, "File saved to gallery.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private void initializeIds() {
        imgdtlAct_aiv_close = findViewById(R.id.imgdtlAct_aiv_close);
        activity_imgdtl_iv = findViewById(R.id.activity_imgdtl_iv);
        imgdtlAct_aiv_download = findViewById(R.id.imgdtlAct_aiv_download);
        imgdtlAct_aiv_trash = findViewById(R.id.imgdtlAct_aiv_trash);
    }

    private void setListeners() {
        imgdtlAct_aiv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns RESULT_OK with "exit" = "1", the signal that both this screen and MainActivity check
     * for in onActivityResult. A logout request therefore climbs one level at a time.
     */
    private void goForLogout(){
        Intent intent=new Intent();
        intent.putExtra("exit","1");
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE with "exit" = "1" passes a logout request up the stack. Prefixing "" turns
        // a missing extra into "null", which never equals "1".
        if(requestCode==REQUEST_CODE){
            if(resultCode== Activity.RESULT_OK){
                String exit=""+data.getStringExtra("exit");
                if(exit.equals("1")){
                    goForLogout();
                }
            }
        }
    }
}
