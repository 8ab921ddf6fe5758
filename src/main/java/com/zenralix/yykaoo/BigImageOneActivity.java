/*
 * Shows one zoomable image whose location comes from the "PATH" extra, and closes when it is
 * tapped. The "TYPE" extra picks the loader: exactly "DETAIL" uses ImageLoaderUtil.display, while
 * any other value, including a missing one, uses ImageUtil.display with this activity as context.
 */
package com.zenralix.yykaoo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zenralix.yykaoo.util.ImageLoaderUtil;
import com.zenralix.yykaoo.util.ImageUtil;
import com.zenralix.yykaoo.util.StringUtil;
import com.zenralix.yykaoo.widget.TouchImageView;

public class BigImageOneActivity extends BaseActivity {

    private TouchImageView tiv_img;// 大图片
    /**
     * Static, so it is overwritten by each new instance's onCreate with that instance's "PATH"
     * extra, which may be null.
     */
    public static String path = "";
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image_one);
        BaseApplication.getInstance().add(this);
        path = getIntent().getStringExtra("PATH");
        type = getIntent().getStringExtra("TYPE");
        initImage();
    }

    private void initImage() {
        // With an empty path, no view is looked up, nothing is loaded and no click listener is
        // set.
        if (!StringUtil.isEmpty(path)) {
            tiv_img = (TouchImageView) findViewById(R.id.tiv_img);
            Log.i("TAG", path + "******************");
            if (StringUtil.isEmpty(type) || !"DETAIL".equals(type)) {
                ImageUtil.display(this, path, tiv_img);
            } else {
                ImageLoaderUtil.display(path, tiv_img);
            }
            tiv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

}
