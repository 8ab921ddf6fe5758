/*
 * Shows the images stored under one position (INDEX) of a medical record in a grid, and lets the
 * user enlarge them and, outside DETAIL mode, delete or add more. The record arrives in the "CASE"
 * extra, and refreshDate filters its positions into images, which backs ImageGridAdapter. Grid
 * taps become Handler messages carrying the tapped position in arg1. A deletion goes to the server
 * through HttpResult, whose reply returns to the same Handler as a CaseDetailEntity. Images added
 * elsewhere come back through the add_caseimg_active broadcast, where MyReceiver replaces the
 * record and refreshes.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.yykaoo.bean.AppMedicalRecord;
import com.zenralix.yykaoo.bean.AppMedicalRecordImage;
import com.zenralix.yykaoo.bean.AppMedicalRecordImagePosition;
import com.zenralix.yykaoo.entity.CaseDetailEntity;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.Constant;
import com.zenralix.yykaoo.util.ImageLoaderUtil;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 病例某一项（INDEX）的全部图片：查看、放大、添加、删除（DETAIL 模式只能查看）
 */
public class AddImageActivity extends BaseActivity {

	@AbIocView(id = R.id.iv_left, click = "mOnClick")
	private ImageView iv_left;// 返回
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;// 标题
	@AbIocView(id = R.id.tv_add, click = "mOnClick")
	private TextView tv_add;// 添加图片
	@AbIocView(id = R.id.gv_imgs)
	private GridView gv_imgs;// 图片列表

	private int index = 0;// 图片位置 0..8
	private String type = "";// MY / UPDATE / DETAIL
	private String medicalRecordId = "";
	private AppMedicalRecord appMedicalRecord = null;
	/**
	 * Rebuilt in place by refreshDate; both the adapter and the Handler index into this list by
	 * position, so it alone decides what each grid cell shows.
	 */
	private List<AppMedicalRecordImage> images = new ArrayList<AppMedicalRecordImage>();
	private ImageGridAdapter mAdapter;
	private MyReceiver mMyReceiver;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Positions in a message are captured when the cell was drawn, so the list may have
			// shrunk since. For example, delete is tapped on position 2 of three images, then a
			// broadcast leaves two; arg1 2 >= size 2, so the stale message is dropped instead of
			// throwing.
			if ((msg.what == Constant.WHAT_DEL_CASEIMG || msg.what == Constant.WHAT_MAGNIFY_CASEIMG)
					&& msg.arg1 >= images.size()) {
				return;// 列表已变
			}
			switch (msg.what) {
			case Constant.WHAT_DEL_CASEIMG:// 删除图片
				// The server id is sent as text; the reply is handled later by the URL_DEL_IMAGE
				// case below.
				delCaseImg("" + images.get(msg.arg1).getMedicalRecordImageId());
				break;
			case HttpConstant.URL_DEL_IMAGE:// 删除图片返回
				CaseDetailEntity caseDetailEntity = (CaseDetailEntity) msg.obj;
				if (null != caseDetailEntity) {
					showToast(caseDetailEntity.getMsg());
					if (caseDetailEntity.isSuccess()) {
						// The reply carries the whole updated record, so it replaces the local
						// copy and the grid is rebuilt from it rather than having one item removed
						// locally.
						appMedicalRecord = caseDetailEntity.getAppMedicalRecord();
						// After the rebuild, the screen that opened this one gets the new record
						// with FLAG ADDIMG, on my_case_active when TYPE contains MY and on
						// case_active otherwise.
						refreshDate();
						// 通知9宫格界面
						sendBroadcast(new Intent(type.contains("MY") ? "my_case_active" : "case_active")
								.putExtra("CASE", appMedicalRecord).putExtra("FLAG", "ADDIMG"));
					}
				}
				break;
			case Constant.WHAT_MAGNIFY_CASEIMG:// 放大图片
				// BigImageActivity receives the sources through its static mDatas field, set
				// before it starts, plus the start index NUM; a single image goes instead to
				// BigImageOneActivity with its path and TYPE.
				if (images.size() > 1) {
					List<String> datas = new ArrayList<String>();
					for (AppMedicalRecordImage image : images) {
						datas.add(image.getSource());
					}
					BigImageActivity.mDatas = datas;
					startActivity(new Intent(AddImageActivity.this, BigImageActivity.class).putExtra("NUM", msg.arg1));
				} else {
					startActivity(new Intent(AddImageActivity.this, BigImageOneActivity.class)
							.putExtra("PATH", images.get(msg.arg1).getSource()).putExtra("TYPE", type));
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_images);
		BaseApplication.getInstance().add(this);

		index = getIntent().getIntExtra("INDEX", 0);
		// getStringExtra gives null when no TYPE was passed; it is reset to "" so the later
		// contains calls cannot fail.
		type = getIntent().getStringExtra("TYPE");
		if (null == type) {
			type = "";
		}
		medicalRecordId = getIntent().getStringExtra("medicalRecordId");
		appMedicalRecord = (AppMedicalRecord) getIntent().getSerializableExtra("CASE");

		// The title is looked up only for an index inside img_case_titles; any other index leaves
		// the title as laid out.
		if (index >= 0 && index < Constant.img_case_titles.length) {
			tv_title.setText(Constant.img_case_titles[index]);
		}
		tv_add.setVisibility("DETAIL".equals(type) ? View.GONE : View.VISIBLE);
		// The adapter must exist before refreshDate, which ends by notifying it.
		mAdapter = new ImageGridAdapter();
		gv_imgs.setAdapter(mAdapter);
		refreshDate();
		registerMyReceiver();
	}

	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:// 返回
			finish();
			break;
		case R.id.tv_add:// 继续添加：上传完成后由 add_caseimg_active 广播回到本界面
			// TYPE gains the suffix ADDIMG; in AlbumActivity that suffix makes a finished upload
			// broadcast add_caseimg_active back to this open screen instead of starting a new one.
			startActivity(new Intent(this, UploadImgActivity.class).putExtra("TYPE", type + "ADDIMG")
					.putExtra("medicalRecordId", medicalRecordId).putExtra("INDEX", index));
			break;
		default:
			break;
		}
	}

	/**
	 * 取出本项（position == INDEX）的图片
	 */
	private void refreshDate() {
		// Cleared first, so a null record or one with no matching position leaves an empty grid;
		// several position entries with the same number are merged in list order. The record id is
		// also taken from the record, so later additions target the id the server returned.
		images.clear();
		if (null != appMedicalRecord) {
			medicalRecordId = "" + appMedicalRecord.getMedicalRecordId();
			List<AppMedicalRecordImagePosition> positions = appMedicalRecord.getAppMedicalRecordImagePositions();
			if (null != positions) {
				for (AppMedicalRecordImagePosition position : positions) {
					if (null != position && position.getPosition() == index
							&& null != position.getAppMedicalRecordImages()) {
						images.addAll(position.getAppMedicalRecordImages());
					}
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void delCaseImg(String medicalRecordImageId) {
		// The token comes from preferences under accessToken, defaulting to "".
		String access_token = (String) SharedPreferencesUtil.getData(this, "accessToken", "");
		HttpResult httpResult = new HttpResult(this, mHandler, "加载中...");
		httpResult.delCaseImg(access_token, medicalRecordImageId);
	}

	/**
	 * 图片格子：点图片放大（what 10000），点角标删除（what 9000）
	 */
	private class ImageGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = LayoutInflater.from(AddImageActivity.this).inflate(R.layout.item_image, parent, false);
			}
			ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			ImageView iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
			ImageLoaderUtil.display(images.get(position).getSource(), iv_img);
			// Listeners are replaced on every bind because convertView is recycled; the captured
			// position always belongs to the current bind.
			iv_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHandler.obtainMessage(Constant.WHAT_MAGNIFY_CASEIMG, position, 0).sendToTarget();
				}
			});
			iv_del.setVisibility("DETAIL".equals(type) ? View.GONE : View.VISIBLE);
			iv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHandler.obtainMessage(Constant.WHAT_DEL_CASEIMG, position, 0).sendToTarget();
				}
			});
			return convertView;
		}
	}

	/**
	 * 动态注册广播：继续添加的图片上传完成
	 */
	public void registerMyReceiver() {
		mMyReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("add_caseimg_active");
		registerReceiver(mMyReceiver, filter);
	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents flagged ADDIMG replace the record; any other add_caseimg_active intent
			// is ignored.
			if ("ADDIMG".equals(intent.getStringExtra("FLAG"))) {
				appMedicalRecord = (AppMedicalRecord) intent.getSerializableExtra("CASE");
				refreshDate();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with registerMyReceiver in onCreate.
		unregisterReceiver(mMyReceiver);
		super.onDestroy();
	}
}
