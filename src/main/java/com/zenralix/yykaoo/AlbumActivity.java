/*
 * Lets the user pick several .png/.jpg files from the public DCIM and Pictures folders and upload
 * them to one position (INDEX) of a medical record. onCreate scans both folders recursively into
 * dataList, sorts it newest first, and restores any preselected paths from the dataList extra.
 * toggle keeps selectedDataList and the thumbnail strip in step, and the grid's toggle buttons
 * read their state from the same list. The OK button hands the selection to HttpResult.addCaseImg,
 * and the reply on mHandler decides which screens to notify before closing.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ab.view.ioc.AbIocView;
import com.zenralix.yykaoo.bean.AppMedicalRecord;
import com.zenralix.yykaoo.entity.CaseDetailEntity;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.Constant;
import com.zenralix.yykaoo.util.ImageUtil;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;
import com.zenralix.yykaoo.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 类描述： 本地相册（DCIM、Pictures）多选图片，选好后直接上传到病例的第 INDEX 项
 */
public class AlbumActivity extends BaseActivity {

	@AbIocView(id = R.id.iv_left, click = "mOnClick")
	private ImageView iv_left;// 返回
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.myGrid)
	private GridView myGrid;// 本地图片
	@AbIocView(id = R.id.selected_image_layout)
	private LinearLayout selected_image_layout;// 已选图片
	@AbIocView(id = R.id.ok_button, click = "mOnClick")
	private Button ok_button;// 上传

	private static final int THUMB = 120;// 缩略图边长 px
	private List<String> dataList = new ArrayList<String>();// 本地图片路径
	/**
	 * Kept in the same order as the children of selected_image_layout, so index i in one is index
	 * i in the other.
	 */
	private ArrayList<String> selectedDataList = new ArrayList<String>();// 已选图片路径
	private int index = 0;
	private String type = "";
	private String medicalRecordId = "";
	private AlbumGridAdapter mAdapter;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only a successful reply closes this screen; a failure shows the server message and
			// keeps the selection for another try.
			case HttpConstant.URL_SAVE_IMAGE:// 上传完成，同 UploadImgActivity
				CaseDetailEntity caseDetailEntity = (CaseDetailEntity) msg.obj;
				if (null != caseDetailEntity) {
					if (caseDetailEntity.isSuccess()) {
						AppMedicalRecord appMedicalRecord = caseDetailEntity.getAppMedicalRecord();
						if (null != appMedicalRecord) {
							medicalRecordId = appMedicalRecord.getMedicalRecordId() + "";
						}
						// A TYPE containing MY or UPDATE first notifies the matching case list.
						// Then, with ADDIMG, an AddImageActivity is already open and refreshes
						// from add_caseimg_active; otherwise a new AddImageActivity opens on the
						// returned record. An empty TYPE skips all of this and only closes.
						if (!StringUtil.isEmpty(type)) {
							if (type.contains("MY")) {
								sendBroadcast(new Intent("my_case_active").putExtra("CASE", appMedicalRecord)
										.putExtra("FLAG", "ADDIMG"));
							} else if (type.contains("UPDATE")) {
								sendBroadcast(new Intent("case_active").putExtra("CASE", appMedicalRecord)
										.putExtra("FLAG", "ADDIMG"));
							}
							if (type.contains("ADDIMG")) {
								sendBroadcast(new Intent("add_caseimg_active").putExtra("CASE", appMedicalRecord)
										.putExtra("FLAG", "ADDIMG"));
							} else {
								startActivity(new Intent(AlbumActivity.this, AddImageActivity.class)
										.putExtra("INDEX", index).putExtra("TYPE", type)
										.putExtra("medicalRecordId", medicalRecordId).putExtra("CASE", appMedicalRecord));
							}
						}
						finish();
					} else {
						showToast(caseDetailEntity.getMsg());
					}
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
		setContentView(R.layout.activity_album);
		BaseApplication.getInstance().add(this);

		index = getIntent().getIntExtra("INDEX", 0);
		type = getIntent().getStringExtra("TYPE");
		medicalRecordId = getIntent().getStringExtra("medicalRecordId");
		Bundle bundle = getIntent().getExtras();
		// getStringArrayList gives null when the extra is absent, so it is checked before addAll.
		if (null != bundle && null != bundle.getStringArrayList("dataList")) {
			selectedDataList.addAll(bundle.getStringArrayList("dataList"));
		}
		tv_title.setText(getResources().getString(R.string.my_albums));

		findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		// The comparison takes rhs before lhs, so larger modification times come first; a file
		// that cannot be read gives 0 from lastModified and sorts last.
		Collections.sort(dataList, new Comparator<String>() {// 新的在前
			@Override
			public int compare(String lhs, String rhs) {
				return Long.compare(new File(rhs).lastModified(), new File(lhs).lastModified());
			}
		});
		mAdapter = new AlbumGridAdapter();
		myGrid.setAdapter(mAdapter);
		// Thumbnails for preselected paths are added directly rather than through toggle, so those
		// paths stay selected and are not added to the list twice.
		for (String path : selectedDataList) {
			addSelected(path);
		}
		refreshButton();
	}

	/**
	 * 递归查找 .png/.jpg 图片（与 UploadImgActivity 接受的格式相同）
	 */
	private void findImages(File dir) {
		// listFiles gives null for a missing or unreadable folder, which quietly ends this branch.
		File[] files = null == dir ? null : dir.listFiles();
		if (null == files) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			if (file.isDirectory()) {
				findImages(file);
			} else if (name.endsWith(".png") || name.endsWith(".PNG") || name.endsWith(".jpg") || name.endsWith(".JPG")) {
				dataList.add(file.getAbsolutePath());
			}
		}
	}

	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.ok_button:// 上传已选图片
			if (selectedDataList.isEmpty()) {
				showToast("请选择图片");
			} else {
				String access_token = (String) SharedPreferencesUtil.getData(this, "accessToken", "");
				// The index goes to the server both as text and as the key into img_case_titles,
				// so the upload also carries that position's title.
				HttpResult httpResult = new HttpResult(this, mHandler, "加载中...");
				// 压缩标志位,index 为 7 时不压缩
				httpResult.addCaseImg(index != 7, selectedDataList, access_token, medicalRecordId, index + "",
						Constant.img_case_titles[index]);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 选中/取消一张图片
	 */
	private void toggle(String path) {
		// Removal uses the same index for the list and the strip. For example, with [a, b, c]
		// selected, tapping b removes index 1 from both, leaving [a, c] and their thumbnails in
		// step.
		if (selectedDataList.contains(path)) {
			int i = selectedDataList.indexOf(path);
			selectedDataList.remove(i);
			selected_image_layout.removeViewAt(i);
		} else {
			selectedDataList.add(path);
			addSelected(path);
		}
		// The grid refresh updates the toggle states, and the button label then shows the new
		// count.
		mAdapter.notifyDataSetChanged();
		refreshButton();
	}

	/**
	 * 底部已选栏加一张缩略图，点它取消选择
	 */
	private void addSelected(final String path) {
		ImageView imageView = new ImageView(this);
		// 56 dp converted to pixels: at density 2 this is 112 px, with a 14 px right margin (size
		// / 8).
		int size = (int) (56 * getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.rightMargin = size / 8;
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// THUMB caps the decoded size at 120 px whatever the view size.
		ImageUtil.display(this, path, imageView, THUMB, THUMB);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(path);
			}
		});
		selected_image_layout.addView(imageView);
	}

	private void refreshButton() {
		ok_button.setText("完成(" + selectedDataList.size() + ")");
	}

	private class AlbumGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.activity_select_imageview, parent,
						false);
			}
			final String path = dataList.get(position);
			ImageView image_view = (ImageView) convertView.findViewById(R.id.image_view);
			ToggleButton toggle_button = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			ImageUtil.display(AlbumActivity.this, path, image_view, THUMB, THUMB);
			// The checked state comes from selectedDataList on every bind; otherwise a recycled
			// cell would keep the previous path's state.
			toggle_button.setChecked(selectedDataList.contains(path));
			toggle_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(path);
				}
			});
			return convertView;
		}
	}
}
