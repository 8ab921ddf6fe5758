/*
 * Runs a screen for entering a new patient case and for browsing saved cases, as two tabs: the
 * sv_add_case form and the lv_list history list. Clicks are validated in mOnClick and sent through
 * HttpResult. Replies come back as Messages on mHandler, keyed by HttpConstant codes, and the same
 * handler also receives adapter row taps and relation dialog choices. A "my_case_active" broadcast
 * with FLAG "ADDIMG" or "REFRESH" keeps the image grid and the list in step with other screens. In
 * PAY mode a successful save leads to a camera check and updateVideoStatus, and a "testedcomplete"
 * result finishes the activity.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.zenralix.yykaoo.adapter.MyCaseAdapter;
import com.zenralix.yykaoo.bean.AppMedicalRecord;
import com.zenralix.yykaoo.bean.AppMedicalRecordImage;
import com.zenralix.yykaoo.bean.AppMedicalRecordImagePosition;
import com.zenralix.yykaoo.bean.AppMedicalRecordList;
import com.zenralix.yykaoo.entity.BaseEntity;
import com.zenralix.yykaoo.entity.CaseDetailEntity;
import com.zenralix.yykaoo.entity.MedicalRecordEntity;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.BaseUtil;
import com.zenralix.yykaoo.util.Constant;
import com.zenralix.yykaoo.util.DialogUtil;
import com.zenralix.yykaoo.util.ImageLoaderUtil;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;
import com.zenralix.yykaoo.util.StringUtil;
import com.zenralix.yykaoo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述： 我的病例
 */
public class MyCaseActivity extends BaseActivity {
	
	/**
	 * Root layout; its height is compared with the root view height to tell when the soft keyboard
	 * is open.
	 */
	@AbIocView(id = R.id.rl_all)
	private RelativeLayout rl_all;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;// 标题
	@AbIocView(id = R.id.iv_left, click = "mOnClick")
	private ImageView iv_left;// 返回
	@AbIocView(id = R.id.iv_save, click = "mOnClick")
	private ImageView iv_save;// 保存
	@AbIocView(id = R.id.rl_add_case, click = "mOnClick")
	private RelativeLayout rl_add_case;// 添加病例
	@AbIocView(id = R.id.iv_add_case)
	private ImageView iv_add_case;
	@AbIocView(id = R.id.rl_history_case, click = "mOnClick")
	private RelativeLayout rl_history_case;// 历史病例
	@AbIocView(id = R.id.iv_history_case)
	private ImageView iv_history_case;
	@AbIocView(id = R.id.sv_add_case)
	private ScrollView sv_add_case;// 添加病例层
	@AbIocView(id = R.id.et_name)
	private EditText et_name;// 患者姓名
	@AbIocView(id = R.id.et_age)
	private EditText et_age;// 患者年龄
	@AbIocView(id = R.id.cb_sex)
	private CheckBox cb_sex;// 患者性别
	@AbIocView(id = R.id.iv_sex)
	private ImageView iv_sex;
	@AbIocView(id = R.id.rl_relation, click = "mOnClick")
	private RelativeLayout rl_relation;// 关系
	@AbIocView(id = R.id.tv_relation)
	private TextView tv_relation;
	@AbIocView(id = R.id.et_city)
	private EditText et_city;// 城市
	/**
	 * The nine image fields are gathered into the views array in init, so slot index i maps to
	 * iv_img(i+1).
	 */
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
	@AbIocView(id = R.id.tv_character_num)
	private TextView tv_character_num;// 字符个数
	@AbIocView(id = R.id.et_case_describe)
	private EditText et_case_describe;// 病例描述
	@AbIocView(id = R.id.ll_bottom)
	private LinearLayout ll_bottom;
	
	@AbIocView(id = R.id.ll_history_case)
	private LinearLayout ll_history_case;// 历史病例

	/**
	 * view_num : 未登录
	 * 
	 */
	@AbIocView(id = R.id.view_num)
	private View view_num;
	/**
	 * 刷新
	 */
	@AbIocView(id = R.id.ll_refresh, click = "mOnClick")
	private LinearLayout ll_refresh;
	/**
	 * 提示：没有病例
	 */
	@AbIocView(id = R.id.tv_hint)
	private TextView tv_hint;
	/**
	 * History list, filled from the URL_GET_CASE reply.
	 */
	@AbIocView(id = R.id.lv_list)
	private AbPullListView lv_list;
	
	// 接收
	private MyReceiver mMyReceiver;
	
	/**
	 * Set from the "TYPE" extra, which may be null; every check uses "PAY".equals(type), so null
	 * behaves as non-PAY mode.
	 */
	private String type = "";
	/**
	 * Passed through to addCase, saveMedicalRecord, updateVideoStatus and CaseDetailActivity.
	 */
	private String sn = "";//订单编号
	/**
	 * Id of the chosen history case, used only by saveMedicalRecord; set by WHAT_SELECT_CASE, or
	 * by initDate to the first row in PAY mode.
	 */
	private String medicalRecordId = "";// 病例Id
	private String name = "";
	private String age = "";
	/**
	 * Defaults to "male" to match an unchecked cb_sex; clear restores both together.
	 */
	private String gender = "male";
	/**
	 * Holds an entry of Constant.relation_values, while tv_relation shows the label at the same
	 * index of Constant.relations.
	 */
	private String relation = "";
	private String city = "";
	private String descript = "";
	/**
	 * views and isShows are parallel arrays over slots 0 to 8; isShows[i] becomes true once
	 * refreshDate shows an image in slot i, which sends taps on that slot to AddImageActivity
	 * instead of UploadImgActivity.
	 */
	private RoundImageView[] views = null;// 病例9宫格
	private boolean[] isShows = null;// 是否有图片
	/**
	 * Either "add" or "history"; read by the layout listener and by iv_save to choose between the
	 * form and the list.
	 */
	private String pageStr = "add";
	/**
	 * True until the history tab first loads, so switching tabs again does not refetch; only
	 * ll_refresh, pull-to-refresh and the REFRESH broadcast reload after that.
	 */
	private boolean isLoaded = true;
	/**
	 * Empty for a new case; refreshDate sets it from the uploaded record, so later uploads and
	 * addCase attach to that same record.
	 */
	private String caseId = "";
	private MedicalRecordEntity medicalRecordEntity = null;
	/**
	 * Last fetched rows; the handler indexes them by adapter position, so they must match what
	 * mAdapter shows.
	 */
	private List<AppMedicalRecordList> appMedicalRecordLists = null;
	/**
	 * 适配器
	 */
	private MyCaseAdapter mAdapter;
	/**
	 * Static reference so close() can finish this screen from elsewhere; onDestroy clears it only
	 * if it still points at this instance.
	 */
	private static Activity activty;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On success it broadcasts REFRESH, which this activity's own receiver also gets and
			// which reloads the list, then clear() empties the form.
			case HttpConstant.URL_SAVE_CASE://添加病例
				CaseDetailEntity caseDetailEntity = (CaseDetailEntity) msg.obj;
				if (null != caseDetailEntity) {
					
					showToast(caseDetailEntity.getMsg());
					if (caseDetailEntity.isSuccess()) {
						sendBroadcast(new Intent("my_case_active").putExtra("FLAG", "REFRESH"));
						clear();
						// The outcome is kept in flag because the reply to updateVideoStatus is
						// handled later, in the URL_UPDATE_VIDEO_STATUS branch.
						if(!StringUtil.isEmpty(type) && "PAY".equals(type)){
							if (BaseUtil.checkCameraDevice(MyCaseActivity.this)) {
								showToast("视频测试成功");
								startActivity(VideoTestActivity.class, new String[] { "TYPE" }, new String[] { "ORDER" });
								flag = "testedcomplete";
							} else {
								DialogUtil.showDilogVideoTest(MyCaseActivity.this, mHandler);
								flag = "testedfailure";
							}
							updateVideoStatus(sn, flag);
						}
					}
				}
				break;
			case HttpConstant.URL_GET_CASE://获取病历
				medicalRecordEntity = (MedicalRecordEntity) msg.obj;
				if (null != medicalRecordEntity) {
					if (medicalRecordEntity.isSuccess()) {
						view_num.setVisibility(View.GONE);
						appMedicalRecordLists = medicalRecordEntity.getAppMedicalRecordLists();
						// The adapter is emptied and refilled with a plain Object copy of the
						// rows; an empty or null list leaves it empty.
						mAdapter.clear();
						ArrayList<Object> rows = new ArrayList<Object>();
						if(null != appMedicalRecordLists && appMedicalRecordLists.size()>0){
							for (AppMedicalRecordList appMedicalRecord : appMedicalRecordLists) {
								rows.add(appMedicalRecord);
							}
						}
						mAdapter.setList(rows, true);
						initDate();	
					} else {
						// A state of -100 shows the view_num panel instead of a toast.
						if (-100 == medicalRecordEntity.getStates()) {
							view_num.setVisibility(View.VISIBLE);
						} else {
							showToast(medicalRecordEntity.getMsg());
						}
					}
				}
				break;
			// Reply to saving a chosen history case against the order; it runs the same camera
			// check as the PAY branch above.
			case HttpConstant.URL_SAVE_MEDICAL_RECORD://保存就诊人病例
				BaseEntity baseEntity = (BaseEntity) msg.obj;
				if (null != baseEntity) {
					if (baseEntity.isSuccess()) {
						if (BaseUtil.checkCameraDevice(MyCaseActivity.this)) {
							showToast("视频测试成功");
							startActivity(VideoTestActivity.class, new String[] { "TYPE" }, new String[] { "ORDER" });
							flag = "testedcomplete";
						} else {
							DialogUtil.showDilogVideoTest(MyCaseActivity.this, mHandler);
							flag = "testedfailure";
						}
						
						updateVideoStatus(sn, flag);
					} else {
						showToast(baseEntity.getMsg());
					}
				}
				break;
			case HttpConstant.URL_UPDATE_VIDEO_STATUS://修改视频测试状态
				BaseEntity videoStatusEntity = (BaseEntity) msg.obj;
				if (null != videoStatusEntity) {
					if (videoStatusEntity.isSuccess()) {
						// Only "testedcomplete" closes the screen; "testedfailure" leaves the
						// dialog from showDilogVideoTest on screen.
						if ("testedcomplete".equals(flag)) {
							finish();
						}
						
					} else {
						showToast(videoStatusEntity.getMsg());
					}
				}
				break;
			case Constant.WHAT_CASE:
				// arg1 is the row position in appMedicalRecordLists; the detail screen gets the
				// mode, the order number, the id as a string and the record itself.
				int position = msg.arg1;
				Intent intent = new Intent(MyCaseActivity.this, CaseDetailActivity.class);
				intent.putExtra("TYPE", type);
				intent.putExtra("SN", sn);
				intent.putExtra("medicalRecordId", "" + appMedicalRecordLists.get(position).getMedicalRecordId());
				intent.putExtra("CASE", appMedicalRecordLists.get(position));
				startActivity(intent);
				break;
			case Constant.WHAT_SELECT_CASE:
				// Only remembers the tapped row's id; nothing is sent until iv_save.
				medicalRecordId = "" + appMedicalRecordLists.get(msg.arg1).getMedicalRecordId();
				break;
			case Constant.WHAT_SELECT_RELATION:
				int relation_postion = msg.arg1;
				// arg1 indexes both arrays, so arg1 = 2 stores relation_values[2] and shows
				// relations[2].
				relation = Constant.relation_values[relation_postion];
				tv_relation.setText(Constant.relations[relation_postion]);
				break;
			// Opens MySubscribeActivity and closes this screen.
			case HttpConstant.DILOG_SURE:
				startActivity(MySubscribeActivity.class);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_case_new);
		BaseApplication.getInstance().add(this);
		activty = this;

		// Read before init(), which uses type to pick the title and the save button image.
		type = getIntent().getStringExtra("TYPE");
		sn = getIntent().getStringExtra("SN");
		init();
		// Registered after init() because the receiver uses mAdapter.
		registerMyReceiver();
	}

	/**
	 * 
	 * init()(初始化)
	 * 
	 */
	private void init() {
		tv_hint.setText(getResources().getString(R.string.null_case));
		sv_add_case.setVisibility(View.VISIBLE);
		ll_history_case.setVisibility(View.GONE);
		ll_bottom.setVisibility(View.VISIBLE);
		et_city.setText(BaseApplication.cityName);
		if (!StringUtil.isEmpty(type) && "PAY".equals(type)) {
			iv_save.setImageResource(R.drawable.next_step_btn);
			tv_title.setText(getResources().getString(R.string.title_select_case));
		} else {
			iv_save.setImageResource(R.drawable.save_btn);
			tv_title.setText(getResources().getString(R.string.title_case));
		}
		// A gap above 100 px between root view height and rl_all height is taken as the keyboard
		// being open, e.g. 1920 - 1100 = 820 hides the bar; otherwise PAY mode always shows it,
		// and other modes show it only on the add tab.
		rl_all.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (rl_all.getRootView().getHeight() - rl_all.getHeight() > 100) { // 软键盘弹出时隐藏底部栏
					ll_bottom.setVisibility(View.GONE);
					
				} else {
					if(!StringUtil.isEmpty(type) && "PAY".equals(type)){
						ll_bottom.setVisibility(View.VISIBLE);
					} else {
						if ("add".equals(pageStr)) {
							ll_bottom.setVisibility(View.VISIBLE);
						} else {
							ll_bottom.setVisibility(View.GONE);
						}
					}
				}
			}
		});
		et_name.addTextChangedListener(new TextWatcher() {
			
			private CharSequence temp;//监听前的文本  
	        private int selectionStart;
	        private int selectionEnd;


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;  
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Measures bytes in the platform default charset, not characters; with UTF-8, six
				// 3-byte characters give 18 and pass, and a seventh gives 21 and is cut.
				int length = temp.toString().getBytes().length;
				Log.i("TAG", String.valueOf(length) + "********************8");
		        /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */  
		        selectionStart = et_name.getSelectionStart();  
		        selectionEnd = et_name.getSelectionEnd();

				if (length > 18) {
					// Removes the character just typed before the cursor, plus any selection, then
					// puts the cursor back at the recorded start.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					et_name.setText(s);
					et_name.setSelection(tempSelection);
					showToast("已达到名称输入上限！"); 
				}}
		});
		cb_sex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					gender = "female";
					iv_sex.setImageResource(R.drawable.sex_woman_btn);
				} else {
					gender = "male";
					iv_sex.setImageResource(R.drawable.sex_man_btn);
				}
			}
		});
		
		et_age.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String string = s.toString();
				if (!StringUtil.isEmpty(string)) {
					// Out-of-range values are rewritten, e.g. "150" becomes "120" and "0" becomes
					// "1"; setText runs this watcher again, but the clamped value passes.
					int ageValue = Integer.valueOf(string);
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

		// Slot order here defines the image position numbers used by refreshDate and by the INDEX
		// extra.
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
			// Copied into a final local so each listener keeps its own slot number.
			final int index = i;
			views[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both target screens receive caseId, which stays empty until the first upload
					// returns a record through the ADDIMG broadcast.
					if (isShows[index]) {
						// 详情界面
						startActivity(new Intent(MyCaseActivity.this, AddImageActivity.class).putExtra("INDEX", index)
								.putExtra("TYPE", "MY").putExtra("medicalRecordId", caseId).putExtra("CASE", appMedicalRecord));
					} else {
						// 上传界面
						startActivity(new Intent(MyCaseActivity.this, UploadImgActivity.class).putExtra("TYPE", "MY")
								.putExtra("medicalRecordId", caseId).putExtra("INDEX", index));
					}

				}
			});
		}
			
		et_case_describe.addTextChangedListener(new TextWatcher() {
			
			private CharSequence temp;//监听前的文本  
	        private int selectionStart;
	        private int selectionEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;  
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the current length out of 500; the cut uses temp from
				// onTextChanged and trims the character before the cursor once it goes past 500.
				int number = s.length();
				tv_character_num.setText(String.valueOf(number) + "/500"); 
		        /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */  
		        selectionStart = et_case_describe.getSelectionStart();  
		        selectionEnd = et_case_describe.getSelectionEnd();
		        if (temp.length() > 500) {  
		            s.delete(selectionStart - 1, selectionEnd);
		            int tempSelection = selectionStart;  
		            et_case_describe.setText(s);  
		            et_case_describe.setSelection(tempSelection);
		            showToast("已达到最大字数！"); 
		        }  
			}
		});
		
		
		lv_list.setPullRefreshEnable(true);
		// Only pull-to-refresh is used; all cases arrive in one request, so load-more stays off.
		lv_list.setPullLoadEnable(false);
		lv_list.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		lv_list.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		// The adapter gets mHandler so row taps arrive as WHAT_CASE and WHAT_SELECT_CASE messages.
		mAdapter = new MyCaseAdapter(this, type, mHandler);
		lv_list.setAdapter(mAdapter);
		lv_list.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				getCase("加载中...");
				// The header is stopped as soon as the request is issued, not when the reply
				// arrives.
				lv_list.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				
			}
		});
		
	}

	/**
	 * In PAY mode it preselects the first case, so saving from the history tab without tapping a
	 * row uses row 0; an empty list leaves the old id.
	 */
	private void initDate() {
		if (null != appMedicalRecordLists && appMedicalRecordLists.size() > 0) {
			if(!StringUtil.isEmpty(type) && "PAY".equals(type)){
				medicalRecordId = "" + appMedicalRecordLists.get(0).getMedicalRecordId();
			}
		}
	}

	@SuppressLint("UseSparseArrays")
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_save:// 保存
			// Non-PAY mode always adds with operate "0"; PAY mode adds with operate "1" from the
			// add tab, and from the history tab it links the selected case instead.
			boolean isAdd = true;
			String operate = "0";
			if(!StringUtil.isEmpty(type) && "PAY".equals(type)){
				operate = "1";
				if (!StringUtil.isEmpty(pageStr) && "history".equals(pageStr)) {
					isAdd = false;
				}
			}
			if (isAdd) {
				name = et_name.getText().toString();
				age = et_age.getText().toString();
				city = et_city.getText().toString();
				descript = et_case_describe.getText().toString();
				// Checks run in this order and stop at the first missing field; the description is
				// optional.
				if (StringUtil.isEmpty(name)) {
					showToast("请输入姓名！");
				} else if (StringUtil.isEmpty(age)) {
					showToast("请输入年龄！");
				} else if (StringUtil.isEmpty(relation)) {
					showToast("请选择与患者的关系！");
				} else if (StringUtil.isEmpty(city)) {
					showToast("请输入患者居住的城市！");
				} else {
					addCase(name, age, city, descript, gender, relation, caseId, sn, operate);
				}
			} else {
				saveMedicalRecord(sn, medicalRecordId);
			}
			break;
		case R.id.rl_relation:// 关系
			String relation_str = tv_relation.getText().toString();
			// Maps the shown label back to an index so the dialog opens with the current choice
			// selected.
			int index = BaseUtil.getRelation(relation_str);
			DialogUtil.showDilogRelation(this, index, Constant.relations, mHandler);
			break;
		case R.id.iv_left:// 返回
			finish();
			break;
		case R.id.rl_add_case:// 添加病例
			pageStr = "add";
			sv_add_case.setVisibility(View.VISIBLE);
			ll_history_case.setVisibility(View.GONE);
			// In PAY mode the bar is left alone because the layout listener keeps it visible
			// there.
			if(StringUtil.isEmpty(type) || !"PAY".equals(type)){
				ll_bottom.setVisibility(View.VISIBLE);
			}
			iv_add_case.setBackgroundColor(getResources().getColor(R.color.bg_top));
			iv_history_case.setBackgroundColor(getResources().getColor(R.color.line_gray));
			break;
		case R.id.rl_history_case:// 历史病例
			pageStr = "history";
			sv_add_case.setVisibility(View.GONE);
			ll_history_case.setVisibility(View.VISIBLE);
			if(StringUtil.isEmpty(type) || !"PAY".equals(type)){
				ll_bottom.setVisibility(View.GONE);
			}
			iv_add_case.setBackgroundColor(getResources().getColor(R.color.line_gray));
			iv_history_case.setBackgroundColor(getResources().getColor(R.color.bg_top));
			// Loads only on the first visit to the tab.
			if (isLoaded) {
				isLoaded = false;
				mAdapter.clear();
				getCase("加载中...");
			}
			break;
		case R.id.ll_refresh:
			// Reloads whatever the state of isLoaded.
			mAdapter.clear();
			getCase("加载中...");
			break;
		default:
			break;
		}
	}

	/**
	 * Resets every form field, caseId and appMedicalRecord, so the next image upload starts a new
	 * record; in non-PAY mode it also switches to the history tab.
	 */
	private void clear() {
		name = "";
		age = "";
		gender = "male";
		relation = "";
		city = "";
		descript = "";
		caseId = "";
		appMedicalRecord = null;
		et_name.setText("");
		et_age.setText("");
		tv_relation.setText("请选择");
		et_city.setText(BaseApplication.cityName);
		et_case_describe.setText("");
		iv_sex.setImageResource(R.drawable.sex_man_btn);
		cb_sex.setChecked(false);
		for (int i = 0; i < 9; i++) {
			isShows[i] = false;
			views[i].setImageResource(R.drawable.add_img_btn);
		}
		if(StringUtil.isEmpty(type) || !"PAY".equals(type)){
			pageStr = "history";
			sv_add_case.setVisibility(View.GONE);
			ll_history_case.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.GONE);
			iv_add_case.setBackgroundColor(getResources().getColor(R.color.line_gray));
			iv_history_case.setBackgroundColor(getResources().getColor(R.color.bg_top));
			// After an earlier visit isLoaded is already false, so the reload then comes from the
			// REFRESH broadcast sent just before clear().
			if (isLoaded) {
				isLoaded = false;
				mAdapter.clear();
				getCase("加载中...");
			}
		}
		
	}

	private void addCase(String name, String age, String city, String descript, String gender, String relation,
			String medicalRecordId, String orderSn, String operate) {
		// The token is read from the "accessToken" preference, defaulting to empty; mHandler
		// receives the reply.
		String access_token = (String) SharedPreferencesUtil.getData(this, "accessToken", "");
		HttpResult httpResult = new HttpResult(this, mHandler, "加载中...");
		httpResult.addCase(access_token, name, age, city, descript, gender, relation, medicalRecordId, orderSn, operate);
	}

	/**
	 * Last video-test outcome, "testedcomplete" or "testedfailure", read when the status update
	 * reply arrives.
	 */
	private String flag = "";
	/**
	 * 
	 * getCase()(获取病例列表)
	 * 
	 */
	private void getCase(String msg) {
		String access_token = (String) SharedPreferencesUtil.getData(this, "accessToken", "");
		HttpResult httpResult = new HttpResult(this, mHandler, msg);
		httpResult.getCase(access_token);
	}

	private void saveMedicalRecord(String sn, String medicalRecordId) {
		String access_token = (String) SharedPreferencesUtil.getData(this, "accessToken", "");
		HttpResult httpResult = new HttpResult(this, mHandler, "加载中...");
		httpResult.saveMedicalRecord(access_token, sn, medicalRecordId);
	}
	
	private void updateVideoStatus(String sn, String videoStatusSymbol){
		String access_token = (String) SharedPreferencesUtil.getData(this, "accessToken", "");
		// Passes an empty progress text.
		HttpResult httpResult = new HttpResult(this, mHandler, "");
		httpResult.updateVideoStatus(access_token, sn, videoStatusSymbol);
	}
	
	/**
	 * Does nothing when no instance is live, since onDestroy nulls the reference.
	 */
	public static void close() {
		if (activty != null) {
			activty.finish();
		}
	}

	/**
	 * Record from the last ADDIMG broadcast; its id becomes caseId in refreshDate, and clear()
	 * sets it back to null.
	 */
	private AppMedicalRecord appMedicalRecord = null;
	
	/**
	 * Resets all nine slots, then shows the first image of each position; null entries and
	 * positions outside 0 to 8 are skipped, e.g. position 9 is ignored, and a position with no
	 * images stays blank.
	 */
	private void refreshDate(){
		if (null != appMedicalRecord) {
			
			caseId = "" + appMedicalRecord.getMedicalRecordId();
			for (int i = 0; i < 9; i++) {
				isShows[i] = false;
				views[i].setImageResource(R.drawable.add_img_btn);
			}
			List<AppMedicalRecordImagePosition> appMedicalRecordImagePositions = appMedicalRecord.getAppMedicalRecordImagePositions();
			if (null != appMedicalRecordImagePositions && appMedicalRecordImagePositions.size() > 0) {
				for (AppMedicalRecordImagePosition medicalRecordImage : appMedicalRecordImagePositions) {
					if (null == medicalRecordImage) {
						continue;
					}
					int imagePosition = medicalRecordImage.getPosition();
					if (imagePosition < 0 || imagePosition >= views.length || imagePosition >= isShows.length) {
						continue;
					}
					List<AppMedicalRecordImage> appMedicalRecordImages = medicalRecordImage.getAppMedicalRecordImages();
					if (null != appMedicalRecordImages && appMedicalRecordImages.size() > 0) {
						ImageLoaderUtil.display(appMedicalRecordImages.get(0).getSource(), views[imagePosition]);
						isShows[imagePosition] = true;
					}
				}
			}
		}
	}
	

	

	/**
	 * 动态注册广播
	 */
	public void registerMyReceiver() {
		// Registered at runtime in onCreate and removed in onDestroy, so it only works while this
		// screen exists.
		mMyReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("my_case_active");
		registerReceiver(mMyReceiver, filter);
	}

	/**
	 * 实现广播接收
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("my_case_active".equals(intent.getAction())) {
				String flag = intent.getStringExtra("FLAG");
				// ADDIMG carries the updated record to redraw the grid; REFRESH reloads the
				// history list.
				if(!StringUtil.isEmpty(flag) && "ADDIMG".equals(flag)){
					appMedicalRecord = (AppMedicalRecord) intent.getSerializableExtra("CASE");
					refreshDate();
				}
				if(!StringUtil.isEmpty(flag) && "REFRESH".equals(flag)){
					mAdapter.clear();
					// Empty progress text, so the reload runs without a loading message.
					getCase("");
				}
			}
		}
	}

	// 销毁
	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy() so the receiver never outlives the activity.
		unregisterReceiver(mMyReceiver);
		if (activty == this) {
			activty = null;
		}
		super.onDestroy();
	}

}
