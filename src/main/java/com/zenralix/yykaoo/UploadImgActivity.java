/*
 * Lets the user add one photo to a slot of a medical case record, either by taking it with the
 * camera or by handing off to an album screen. onCreate reads the slot index, a TYPE string and
 * the record id from the launching intent, then shows a sample image for that slot. A camera click
 * runs takePhoto, which persists the target path; onActivityResult then passes control to doPhoto,
 * which resolves and checks the file path and calls addCaseImg. HttpResult posts the server reply
 * to mHandler, which notifies other screens or opens AddImageActivity, then closes this one.
 * index, type, medicalRecordId and picPath are the state shared across these steps.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.ioc.AbIocView;
import com.zenralix.yykaoo.bean.AppMedicalRecord;
import com.zenralix.yykaoo.entity.CaseDetailEntity;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.BaseUtil;
import com.zenralix.yykaoo.util.Constant;
import com.zenralix.yykaoo.util.ImageFileCache;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;
import com.zenralix.yykaoo.util.StringUtil;
import com.zenralix.yykaoo.widget.TouchImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SdCardPath")
public class UploadImgActivity extends BaseActivity implements View.OnClickListener {

	// 如何拍照
	@AbIocView(id = R.id.tv_how_camera, click = "onClick")
	private TextView tv_how_camera;

	/**
	 * Made visible only when the slot index is 7; hidden for every other slot.
	 */
	@AbIocView(id = R.id.ll_how_camera)
	private LinearLayout ll_how_camera;

	// 拍照
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	// 本地照片
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	public static final String KEY_PHOTO_PATH = "photo_path";
	public static final int RESULT = 300;

	@AbIocView(id = R.id.camera, click = "onClick")
	private TextView camera;

	@AbIocView(id = R.id.native_picture, click = "onClick")
	private TextView native_picture;

	@AbIocView(id = R.id.cancel, click = "onClick")
	private TextView cancel;

	@AbIocView(id = R.id.iv_example)
	private TouchImageView iv_example;

	// 该 Uri 是指向图片的
	private Uri photoUri;

	/**
	 * Absolute path of the image to upload, set by takePhoto for the camera and by doPhoto for a
	 * picked image.
	 */
	private String picPath;

	// 文件操作类
	private ImageFileCache fileCache = null;

	// 图片位置
	private int index = 0;

	/**
	 * Set from the TYPE extra; after a successful upload its substrings "MY", "UPDATE" and
	 * "ADDIMG" decide which broadcasts are sent and whether AddImageActivity opens.
	 */
	private String type = "";

	/**
	 * Starts as the intent's record id and is replaced by the id the server returns, so later
	 * screens receive the server's value.
	 */
	private String medicalRecordId = "";

	/**
	 * Paths passed to AlbumActivity, after getIntentArrayList removes entries containing
	 * "default".
	 */
	private ArrayList<String> dataList = new ArrayList<String>();

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			Intent intent;
			switch (msg.what) {
			case HttpConstant.URL_SAVE_IMAGE:
				// A null obj is ignored and leaves the screen open; a reply that is not successful
				// shows the server message and also keeps the screen open.
				CaseDetailEntity caseDetailEntity = (CaseDetailEntity) msg.obj;
				if (null != caseDetailEntity) {
					if (caseDetailEntity.isSuccess()) {
						AppMedicalRecord appMedicalRecord = caseDetailEntity
								.getAppMedicalRecord();
						if (null != appMedicalRecord) {
							medicalRecordId = appMedicalRecord
									.getMedicalRecordId() + "";
						}

						if (!StringUtil.isEmpty(type)) {
							// Because "MY" and "UPDATE" are checked with else-if, a type
							// containing both sends only my_case_active. For example, a type
							// containing "UPDATE" and "ADDIMG" sends case_active and
							// add_caseimg_active and opens no new screen.
							if (type.contains("MY")) {
								sendBroadcast(new Intent("my_case_active")
										.putExtra("CASE", appMedicalRecord)
										.putExtra("FLAG",
												"ADDIMG"));
							} else if (type.contains("UPDATE")) {
								sendBroadcast(new Intent("case_active")
										.putExtra("CASE", appMedicalRecord)
										.putExtra("FLAG",
												"ADDIMG"));
							}
							
							// "ADDIMG" only notifies the caller. Any other type opens
							// AddImageActivity in this upload's own mode for the same record.
							if (type.contains("ADDIMG")) {
								sendBroadcast(new Intent("add_caseimg_active")
								.putExtra("CASE", appMedicalRecord)
								.putExtra("FLAG",
										"ADDIMG"));
							} else {
								intent = new Intent(UploadImgActivity.this,
										AddImageActivity.class);
								intent.putExtra("INDEX", index);
								intent.putExtra("TYPE",
										type);
								intent.putExtra("medicalRecordId",
										medicalRecordId);
								intent.putExtra("CASE", appMedicalRecord);
								startActivity(intent);
							}
						}
						// Runs after any successful reply, including when type is empty and
						// nothing was broadcast or opened.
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
		setContentView(R.layout.activity_upload_img);
		BaseApplication.getInstance().add(this);
		fileCache = new ImageFileCache();
		// With no extras, index defaults to 0, while type and medicalRecordId are null.
		index = getIntent().getIntExtra("INDEX", 0);
		type = getIntent().getStringExtra("TYPE");
		medicalRecordId = getIntent().getStringExtra("medicalRecordId");
		// Slot 7 is special in two places: it shows the how-to link here, and it turns off
		// compression in doPhoto.
		if (index == 7) {
			ll_how_camera.setVisibility(View.VISIBLE);
		} else {
			ll_how_camera.setVisibility(View.GONE);
		}
		setExampleImg(index);
	}

	/**
	 * Maps slots 0 to 8 to their sample drawables; any other value leaves the image view
	 * unchanged.
	 */
	private void setExampleImg(int i) {
		switch (i) {
		case 0:
			iv_example.setImageResource(R.drawable.example_img1);
			break;
		case 1:
			iv_example.setImageResource(R.drawable.example_img2);
			break;
		case 2:
			iv_example.setImageResource(R.drawable.example_img3);
			break;
		case 3:
			iv_example.setImageResource(R.drawable.example_img4);
			break;
		case 4:
			iv_example.setImageResource(R.drawable.example_img5);
			break;
		case 5:
			iv_example.setImageResource(R.drawable.example_img6);
			break;
		case 6:
			iv_example.setImageResource(R.drawable.example_img7);
			break;
		case 7:
			iv_example.setImageResource(R.drawable.example_img8);
			break;
		case 8:
			iv_example.setImageResource(R.drawable.example_img9);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The default branch closes the screen, so any other view routed to this listener acts as
		// cancel.
		switch (v.getId()) {

		case R.id.tv_how_camera:
			BaseUtil.skipWebview(
					UploadImgActivity.this,
					"如何拍照",
					"http://mp.weixin.qq.com/s?__biz=MzAxMjA3MzE3NQ==&mid=233295302&idx=1&sn=3a7dceadf80bbdfd012d2dea1da827ec&scene=1&srcid=cBpl66U0bUm6IF62vHVr#wechat_redirect");
			break;
		case R.id.camera:
			takePhoto();
			break;
		// The album route passes index, type and the record id on to AlbumActivity and then
		// finishes at once; request code 0 matches neither SELECT_PIC constant, so doPhoto would
		// not resolve a path for it.
		case R.id.native_picture:
			Intent intent = new Intent(UploadImgActivity.this,
					AlbumActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("dataList", getIntentArrayList(dataList));
			intent.putExtras(bundle);
			intent.putExtra("INDEX", index);
			intent.putExtra("TYPE", type);
			intent.putExtra("medicalRecordId", medicalRecordId);
			startActivityForResult(intent, 0);
			finish();
			break;
		case R.id.cancel:
			finish();
			break;
		default:
			finish();
			break;
		}
	}

	// 去掉默认图片
	private ArrayList<String> getIntentArrayList(ArrayList<String> dataList) {
		// Keeps the original order. For example, ["a.jpg", "default_1", "b.jpg"] becomes ["a.jpg",
		// "b.jpg"].
		ArrayList<String> tDataList = new ArrayList<String>();
		for (String string : dataList) {
			if (!string.contains("default")) {
				tDataList.add(string);
			}
		}

		return tDataList;
	}

	// 下面是拍照和本地图片选择的方法部分
	// 启动拍照程序
	private void takePhoto() {
		// 是否有内存卡 是否可写
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 清空之前保存的路径
			SharedPreferencesUtil.saveData(UploadImgActivity.this, "picPath", "");
			// The path is written to preferences before the camera starts, and doPhoto reads it
			// back from there rather than from the field, so the path survives if this activity is
			// recreated meanwhile.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 文件名
			String fileName = "image_" + System.currentTimeMillis() + ".jpg";
			// 拿到被保存到内存卡的文件
			// new File(fileCache.getDirectory(), fileName)就是文件
			// Uri.fromFile将该File转为Uri对象
			photoUri = Uri.fromFile(new File(fileCache.getDirectory(), fileName));
			// Built from the same directory and file name as photoUri, so both refer to the file
			// the camera writes.
			picPath = fileCache.getDirectory() + "/" + fileName;
			SharedPreferencesUtil.saveData(UploadImgActivity.this, "picPath",
					picPath);
			// 指定照片的保存位置
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
			// 启动
			startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
		} else {
			// 提示消息
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	// 启动本地照片程序
	public void pickPhoto() {
		// Returns with request code 2, which doPhoto resolves to a file path through a media-store
		// query.
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/**
		 * 点击任意位置关闭
		 */
		finish();
		// Reached only for touches that no view consumed; finish has already been requested by
		// then.
		return super.onTouchEvent(event);
	}

	// 当获取图片返回时，在该回调函数中要处理，首先判断是否是要处理的图片的相关请求

	@Override
	@SuppressLint("SdCardPath")
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 判断请求结果是否成功
		if (resultCode == Activity.RESULT_OK) {
			// Cancelled or failed results are dropped without any message.
			doPhoto(requestCode, data);
		}
	}

	// 处理选取的图片
	public void doPhoto(int requestCode, Intent data) {
		// 判断是从哪来的
		// 从本地相册
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
			// A missing intent and a missing Uri lead to the same error toast and stop processing.
			if (data == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			// 转化为Uri对象
			photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
		}
		// 从本地相册
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
			// 转换成物理地址
			String[] projection = { MediaStore.Images.Media.DATA };
			// Looks up the DATA column to get a file path; if the cursor is null, picPath keeps
			// its earlier value.
			Cursor cursor = managedQuery(photoUri, projection, null, null, null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
				cursor.moveToFirst();
				picPath = cursor.getString(columnIndex);
				cursor.close();
			}

		}
		// 通过相机拍照
		if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
			// The stored path is cleared right after reading, so a later result cannot reuse it.
			picPath = (String) SharedPreferencesUtil.getData(
					UploadImgActivity.this, "picPath", "");
			SharedPreferencesUtil.saveData(UploadImgActivity.this, "picPath",
					"");
		}
		Log.i("TAG", "****************************" + picPath);
		// 确保拿到的照片可用
		if (picPath != null
				&& (picPath.endsWith(".png") || picPath.endsWith(".PNG")
						|| picPath.endsWith(".jpg") || picPath
						.endsWith(".JPG"))) {
			List<String> imagePaths = new ArrayList<String>();
			imagePaths.add(picPath);
			// 压缩标志位,index 为 7 时不压缩
			boolean isCompress = true;
			if (index == 7) {
				isCompress = false;
			}
			// index is sent as the position string and also selects the title from
			// Constant.img_case_titles, so it must be a valid index into that array.
			addCaseImg(isCompress, imagePaths, medicalRecordId, index + "",
					Constant.img_case_titles[index]);
		} else {
			showToast("选择图片文件不正确");
		}
	}

	private void addCaseImg(boolean isCompress, List<String> imagePaths,
			String medicalRecordId, String position, String name) {
		// Falls back to an empty token when none is stored; HttpResult shows the loading text and
		// delivers its reply to mHandler.
		String access_token = (String) SharedPreferencesUtil.getData(
				UploadImgActivity.this, "accessToken", "");
		// 初始化数据调用类
		HttpResult httpResult = new HttpResult(UploadImgActivity.this,
				mHandler, "加载中...");
		// 上传病历图片
		httpResult.addCaseImg(isCompress, imagePaths, access_token,
				medicalRecordId, position, name);
	}

}
