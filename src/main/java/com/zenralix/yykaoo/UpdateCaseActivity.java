/*
 * Edits an existing patient case that arrives in the intent extra "CASE": the form is filled from
 * that record, text watchers keep input within limits, and each of nine image slots opens an image
 * screen. Saving or deleting goes through HttpResult, and the reply comes back as a Message to
 * mHandler. The relation dialog's choice also comes back to mHandler. On a successful reply the
 * handler broadcasts "my_case_active" with FLAG REFRESH, closes CaseDetailActivity and finishes
 * this screen. A receiver for "case_active" with FLAG ADDIMG swaps in a new record and reruns
 * initDate. gender and relation live in fields set by listeners and the handler, and are not read
 * from views at save time.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.yykaoo.bean.AppMedicalRecord;
import com.zenralix.yykaoo.bean.AppMedicalRecordImage;
import com.zenralix.yykaoo.bean.AppMedicalRecordImagePosition;
import com.zenralix.yykaoo.entity.BaseEntity;
import com.zenralix.yykaoo.entity.CaseDetailEntity;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.BaseUtil;
import com.zenralix.yykaoo.util.Constant;
import com.zenralix.yykaoo.util.DialogUtil;
import com.zenralix.yykaoo.util.EnumUtil;
import com.zenralix.yykaoo.util.ImageLoaderUtil;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;
import com.zenralix.yykaoo.util.StringUtil;
import com.zenralix.yykaoo.widget.RoundImageView;

import java.util.List;

public class UpdateCaseActivity extends BaseActivity {
	@AbIocView(click = "mOnClick", id = R.id.iv_left)
	private ImageView iv_left;
	@AbIocView(id = R.id.rl_keyboard)
	private RelativeLayout rl_keyboard;
	@AbIocView(id = R.id.ll_bottom)
	private LinearLayout ll_bottom;

	@AbIocView(id = R.id.iv_update_sex)
	private ImageView iv_update_sex;
	@AbIocView(id = R.id.tv_character_num)
	private TextView tv_character_num;

	@AbIocView(click = "mOnClick", id = R.id.tv_right)
	private TextView tv_right;

	@AbIocView(click = "mOnClick", id = R.id.iv_save)
	private ImageView iv_save;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.cb_sex)
	private CheckBox cb_sex;
	@AbIocView(id = R.id.tv_relation)
	private TextView tv_relation;
	@AbIocView(click = "mOnClick", id = R.id.rl_relation)
	private RelativeLayout rl_relation;

	@AbIocView(id = R.id.et_name)
	private EditText et_name;
	@AbIocView(id = R.id.et_age)
	private EditText et_age;
	@AbIocView(id = R.id.et_city)
	private EditText et_city;
	@AbIocView(id = R.id.et_case_describe)
	private EditText et_case_describe;

	@AbIocView(id = R.id.iv_img1)
	private RoundImageView iv_img1;
	@AbIocView(id = R.id.iv_img2)
	private RoundImageView iv_img2;
	@AbIocView(id = R.id.iv_img3)
	private RoundImageView iv_img3;
	@AbIocView(id = R.id.iv_img4)
	private RoundImageView iv_img4;
	@AbIocView(id = R.id.iv_img5)
	private RoundImageView iv_img5;
	@AbIocView(id = R.id.iv_img6)
	private RoundImageView iv_img6;
	@AbIocView(id = R.id.iv_img7)
	private RoundImageView iv_img7;
	@AbIocView(id = R.id.iv_img8)
	private RoundImageView iv_img8;
	@AbIocView(id = R.id.iv_img9)
	private RoundImageView iv_img9;

	/**
	 * Slot index 0–8 maps to one image view here. isShows[i] is true while slot i shows an image
	 * from the record. Both arrays are built in init, and initDate indexes them, so init must run
	 * first.
	 */
	private RoundImageView[] views = null;
	private boolean[] isShows = null;

	private MyReceiver mMyReceiver;

	/**
	 * Filled only in initDate from the passed record. If no record arrived, save and delete send
	 * this empty string as the id.
	 */
	private String medicalRecordId = "";
	/**
	 * gender starts as "male" and is rewritten by the checkbox listener or the record. relation
	 * stays empty until the record or the relation dialog sets it, and save is refused while it is
	 * empty.
	 */
	private String name = "", age = "", gender = "male", relation = "",
			city = "", descript = "";
	private AppMedicalRecord appMedicalRecord = null;
	private BaseEntity baseEntity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_case);
		BaseApplication.getInstance().add(this);

		// A missing extra leaves this null, and initDate then fills nothing, so the form stays
		// blank.
		appMedicalRecord = (AppMedicalRecord) getIntent().getSerializableExtra(
				"CASE");

		// The receiver is registered after init so that a broadcast reaching initDate always finds
		// the views and isShows arrays built.
		init();
		registerMyReceiver();
	}

	private void init() {
		BaseUtil.showKeyboard(this);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(getResources().getString(R.string.btn_right_del));
		tv_title.setText(getResources().getString(R.string.title_update_case));

		rl_keyboard.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() { // 当键盘弹出隐藏的时候会 调用此方法。

					@Override
					public void onGlobalLayout() {
						// 获取当前根视图在屏幕上显示的大小
						int allHeight = rl_keyboard.getRootView().getHeight();
						int mHeight = rl_keyboard.getHeight();
						// A gap above 100 pixels between the root view and this layout is taken as
						// the soft keyboard being open. For example, 1920 − 1100 = 820, so the
						// bottom bar is hidden; when the keyboard closes the gap shrinks and the
						// bar returns.
						if (allHeight - mHeight > 100) {
							ll_bottom.setVisibility(View.GONE);
						} else {
							ll_bottom.setVisibility(View.VISIBLE);
						}

					}
				});

		// 监听性别
		cb_sex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A checked box means male and an unchecked box means female; the sex icon is
				// switched to match.
				if (isChecked) {
					gender = "male";
					iv_update_sex.setImageResource(R.drawable.sex_man_btn);
				} else {
					gender = "female";
					iv_update_sex.setImageResource(R.drawable.sex_woman_btn);
				}
			}
		});
		// 姓名监听
		et_name.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 姓名最多18个字节
				int size = temp.toString().getBytes().length;
				selectionStart = et_name.getSelectionStart();
				selectionEnd = et_name.getSelectionEnd();
				if (size > 18) {
					// Removes the character just before the cursor, taken to be the one just
					// typed. setText runs this watcher again, so the length is checked once more
					// on the shorter text.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					et_name.setText(s);
					et_name.setSelection(tempSelection);
					showToast("已达到名称输入上限！");
				}
			}
		});

		// 年龄
		et_age.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String age = s.toString();
				if (!StringUtil.isEmpty(age)) {
					// Out-of-range ages are clamped rather than rejected: 0 becomes "1" and 150
					// becomes "120". The setText call re-enters this watcher with an in-range
					// value, so it does not loop.
					int ageValue = Integer.valueOf(age);
					if (ageValue <= 0) {
						showToast("年龄范围：1~120岁");
						et_age.setText("1");
					} else if (ageValue > 120) {
						showToast("年龄范围：1~120岁");
						et_age.setText("120");
					}
				}
			}
		});

		// 添加图片
		views = new RoundImageView[9];
		views[0] = iv_img1;
		views[1] = iv_img2;
		views[2] = iv_img3;
		views[3] = iv_img4;
		views[4] = iv_img5;
		views[5] = iv_img6;
		views[6] = iv_img7;
		views[7] = iv_img8;
		views[8] = iv_img9;
		isShows = new boolean[9];
		for (int i = 0; i < 9; i++) {
			isShows[i] = false;
			final int index = i;
			views[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A slot already showing an image opens AddImageActivity with the whole
					// record. An empty slot opens UploadImgActivity with only the id and the
					// index.
					if (isShows[index]) {
						startActivity(new Intent(UpdateCaseActivity.this,
								AddImageActivity.class)
								.putExtra("INDEX", index)
								.putExtra("TYPE", "UPDATE")
								.putExtra("medicalRecordId", medicalRecordId)
								.putExtra("CASE", appMedicalRecord));
					} else {
						startActivity(new Intent(UpdateCaseActivity.this,
								UploadImgActivity.class)
								.putExtra("TYPE", "UPDATE")
								.putExtra("medicalRecordId", medicalRecordId)
								.putExtra("INDEX", index));
					}
				}
			});
		}

		// 监听case描述文字
		et_case_describe.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the current length, e.g. "42/500".
				int number = s.length();
				tv_character_num.setText(number + "/500");
				selectionStart = et_case_describe.getSelectionStart();
				selectionEnd = et_case_describe.getSelectionEnd();
				// Unlike the name, this limit counts characters; at 501 the character before the
				// cursor is deleted.
				if (temp.length() > 500) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					et_case_describe.setText(s);
					et_case_describe.setSelection(tempSelection);
					showToast("已达到最大字数！");
				}
			}
		});

		initDate();
	}

	@SuppressLint("UseSparseArrays")
	private void initDate() {
		if (appMedicalRecord != null) {
			// Concatenating with an empty string converts the record id to text for the requests
			// and extras.
			medicalRecordId = "" + appMedicalRecord.getMedicalRecordId();

			gender = appMedicalRecord.getGender();
			relation = appMedicalRecord.getRelation();
			// Any value other than "female", null included, checks the box. The listener only
			// rewrites gender if the checked state actually changes, so otherwise the record's
			// value is kept.
			if ("female".equals(gender)) {
				cb_sex.setChecked(false);
			} else {
				cb_sex.setChecked(true);
			}
			et_name.setText(appMedicalRecord.getName());
			et_age.setText(appMedicalRecord.getAge());
			tv_relation.setText(EnumUtil.getRelationStatus(appMedicalRecord
					.getRelation()));
			et_city.setText(appMedicalRecord.getCity());

			String descript_args = "";
			if (!StringUtil.isEmpty(appMedicalRecord.getDescript())) {
				descript_args = appMedicalRecord.getDescript();
			}
			et_case_describe
					.setText(descript_args.length() > 500 ? descript_args
							.substring(0, 500) : descript_args);

			// 初始化图片数据
			for (int i = 0; i < 9; i++) {
				isShows[i] = false;
				views[i].setImageResource(R.drawable.add_img_btn);
			}
			List<AppMedicalRecordImagePosition> appMedicalRecordImagePositions = appMedicalRecord
					.getAppMedicalRecordImagePositions();
			if ((appMedicalRecordImagePositions != null)
					&& (appMedicalRecordImagePositions.size() > 0)) {
				for (AppMedicalRecordImagePosition medicalRecordImage : appMedicalRecordImagePositions) {
					List<AppMedicalRecordImage> appMedicalRecordImages = medicalRecordImage
							.getAppMedicalRecordImages();
					if ((appMedicalRecordImages != null)
							&& (appMedicalRecordImages.size() > 0)) {
						// Only the first image of each position is shown. The position is used
						// directly as an index into views, so it must lie between 0 and 8.
						ImageLoaderUtil.display(appMedicalRecordImages.get(0)
								.getSource(), views[medicalRecordImage
								.getPosition()]);
						isShows[medicalRecordImage.getPosition()] = true;
					}
				}
			}
		}
	}

	@SuppressLint("UseSparseArrays")
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			this.finish();
			break;
		case R.id.rl_relation:
			String relation_str = tv_relation.getText().toString();
			// The displayed relation text is mapped back to an index so the dialog opens on the
			// current choice. The pick returns as WHAT_SELECT_RELATION.
			int index = BaseUtil.getRelation(relation_str);
			DialogUtil.showDilogRelation(this, index, Constant.relations,
					mHandler);
			break;
		case R.id.tv_right:
			delCase(medicalRecordId);
			break;
		case R.id.iv_save:
			// gender and relation are not read here because they are already held in fields.
			name = et_name.getText().toString();
			age = et_age.getText().toString();
			city = et_city.getText().toString();
			descript = et_case_describe.getText().toString();

			if (StringUtil.isEmpty(name)) {
				showToast("请输入姓名！");
				return;
			} else if (StringUtil.isEmpty(age)) {
				showToast("请输入年龄！");
				return;
			} else if (StringUtil.isEmpty(relation)) {
				showToast("请选择与患者的关系！");
				return;
			} else if (StringUtil.isEmpty(city)) {
				showToast("请输入患者居住的城市！");
				return;
			} else {
				// Reuses addCase with the current id, an empty order number and operate "0" to
				// store the edits.
				addCase(name, age, city, descript, gender, relation,
						medicalRecordId, "", "0");
			}
			break;
		}
	}

	// 处理关系
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 点击关系，传递过来的值
			case Constant.WHAT_SELECT_RELATION:
				int relationIndex = msg.arg1;
				// relation_values holds the value that is sent, and relations holds the label
				// shown, both at the same index.
				relation = Constant.relation_values[relationIndex];
				tv_relation.setText(Constant.relations[relationIndex]);
				break;
			case HttpConstant.URL_DEL_CASE:
				baseEntity = (BaseEntity) msg.obj;
				if (baseEntity != null) {
					showToast(baseEntity.getMsg());
					if (baseEntity.isSuccess()) {
						// On a successful delete, the case list is told to refresh, the detail
						// screen is closed, and this screen finishes, since the record no longer
						// exists.
						sendBroadcast(new Intent("my_case_active").putExtra(
								"FLAG", "REFRESH"));
						CaseDetailActivity.close();
						finish();

					}
				}
				break;
			case HttpConstant.URL_SAVE_CASE:
				CaseDetailEntity caseDetailEntity = (CaseDetailEntity) msg.obj;
				if (caseDetailEntity != null) {
					showToast(caseDetailEntity.getMsg());
					if (caseDetailEntity.isSuccess()) {
						// A successful save follows the same refresh-and-close path as a delete.
						sendBroadcast(new Intent("my_case_active").putExtra(
								"FLAG", "REFRESH"));
						CaseDetailActivity.close();
						finish();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	// 注册广播
	public void registerMyReceiver() {
		mMyReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// High priority lets this receiver run before lower-priority receivers of ordered
		// broadcasts.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("case_active");
		registerReceiver(mMyReceiver, filter);
	}

	// 接受广播数据
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("case_active".equals(intent.getAction())) {
				String flag = intent.getStringExtra("FLAG");
				// Only FLAG ADDIMG is acted on. The whole form is refilled from the new record,
				// which overwrites text typed but not yet saved.
				if ((!StringUtil.isEmpty(flag)) && "ADDIMG".equals(flag)) {
					appMedicalRecord = (AppMedicalRecord) intent
							.getSerializableExtra("CASE");
					initDate();
				}
			}
		}
	}

	// 关闭广播
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate so the receiver does not outlive this activity.
		unregisterReceiver(mMyReceiver);
		super.onDestroy();
	}

	/**
	 * 编辑患者病例
	 * */
	private void addCase(String name_args, String age, String city,
			String descript_args, String gender, String relation,
			String medicalRecordId, String orderSn, String operate) {
		// Reads the stored access token; an empty string is used if none is saved.
		String access_token = (String) SharedPreferencesUtil.getData(this,
				"accessToken", "");
		// mHandler is passed in, and its URL_SAVE_CASE case reports the reply and closes the
		// screen on success.
		HttpResult httpResult = new HttpResult(this, mHandler, "加载中...");
		httpResult.addCase(access_token, name_args, age, city, descript_args,
				gender, relation, medicalRecordId, orderSn, operate);
	}

	/**
	 * 删除患者病例
	 * */
	private void delCase(String medicalRecordId) {
		// Uses the same token lookup as addCase; the reply is handled by mHandler's URL_DEL_CASE
		// case.
		String access_token = (String) SharedPreferencesUtil.getData(this,
				"accessToken", "");
		HttpResult httpResult = new HttpResult(this, mHandler, "加载中...");
		httpResult.delCase(access_token, medicalRecordId);
	}

}
