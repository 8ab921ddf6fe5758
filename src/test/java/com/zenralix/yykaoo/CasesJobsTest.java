/*
 * Robolectric tests that drive the medical-record screens (MyCaseActivity in MY and PAY modes,
 * CaseDetailActivity, UpdateCaseActivity, UploadImgActivity, AddImageActivity, AlbumActivity and
 * the two big-image screens) and the ImageManagerUtil cache against the test server from
 * TestSupport. Each test logs in with its own phone number, builds activities from intents
 * carrying TYPE, SN, INDEX, medicalRecordId and CASE extras, clicks views, idles the main looper
 * and reads the next started intent. Results are checked both on screen and on the server through
 * server(). Records and orders are seeded through the app's own HttpResult calls in call(), which
 * waits on a main-looper Handler for the reply whose what matches. Asynchronous work is always
 * awaited with waitFor conditions, never with fixed delays.
 */
package com.zenralix.yykaoo;

import static com.zenralix.yykaoo.TestSupport.login;
import static com.zenralix.yykaoo.TestSupport.server;
import static com.zenralix.yykaoo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.zenralix.yykaoo.bean.AppMedicalRecord;
import com.zenralix.yykaoo.entity.CaseDetailEntity;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.ImageFileCache;
import com.zenralix.yykaoo.util.ImageManagerUtil;
import com.zenralix.yykaoo.util.ImageUtil;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Medical records and their images: a test for each screen and mode, then the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CasesJobsTest {

	// ---------------------------------------------------------------- MY mode

	@Test
	public void myModeSavesRecordWithImagesInTwoSlotsThenAnotherAndListsBoth() throws Exception {
		// A phone number used by no other test gives a fresh account, so record and order counts
		// for this token start at zero.
		String token = login("13900070101");
		MyCaseActivity my = myCase("MY", "");
		fill(my, "张三", "45", 1, "杭州", "咳嗽两周");
		assertEquals("亲人", text(my, R.id.tv_relation));
		// Empty slots open UploadImgActivity; shoot builds that screen from the started intent and
		// fakes a camera result in it, once per slot and once per format.
		shoot(click(my, R.id.iv_img1, UploadImgActivity.class), Bitmap.CompressFormat.JPEG);
		shoot(click(my, R.id.iv_img3, UploadImgActivity.class), Bitmap.CompressFormat.PNG);
		// the second upload went to the record the first one made (its id came back in the ADDIMG broadcast)
		AppMedicalRecord record = (AppMedicalRecord) click(my, R.id.iv_img3, AddImageActivity.class)
				.getSerializableExtra("CASE");
		// Prefixing with "" turns the numeric id into the String form the server helpers and
		// intent extras use.
		String first = "" + record.getMedicalRecordId();
		// One image position for each of the two slots that got a photo.
		assertEquals(2, record.getAppMedicalRecordImagePositions().size());
		// The uploads already hold a record id, but the server counts no record for this token
		// until the form itself is saved.
		assertEquals(0, server().recordCount(token));

		((CheckBox) my.findViewById(R.id.cb_sex)).setChecked(true); // 女
		// Save sends the form; the history list is refilled once the server answers, hence the
		// wait on its row count.
		my.findViewById(R.id.iv_save).performClick();
		waitFor(() -> historyCount(my) == 1);
		// Both uploads stayed on the first record's id after the save.
		assertEquals(2, server().imageCount(first));
		assertEquals("", text(my, R.id.et_name));
		assertFalse("the emptied form is 男 again", ((CheckBox) my.findViewById(R.id.cb_sex)).isChecked());
		// After the form is cleared, slot 1 is empty again, so a tap opens the upload screen
		// rather than the picture screen.
		assertNotNull(click(my, R.id.iv_img1, UploadImgActivity.class));

		// Returns from the history view to the add-case form.
		my.findViewById(R.id.rl_add_case).performClick();
		fill(my, "王五", "60", 0, "北京", "");
		my.findViewById(R.id.iv_save).performClick();
		// clear() forgets the saved record, so this form makes a second record instead of overwriting
		waitFor(() -> historyCount(my) == 2);
		// Two records prove the second save did not reuse the first record's id.
		assertEquals(2, server().recordCount(token));
		assertEquals("张三", record(token, first).getName());
		// The checkbox set before the first save is stored as gender "female".
		assertEquals("female", record(token, first).getGender());

		View row = row((AbPullListView) my.findViewById(R.id.lv_list), 1);
		assertEquals("张三", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.ll_right).getVisibility());
		row.findViewById(R.id.ll_left).performClick();
		// The row's click posts its work, so the looper must run before the started activity can
		// be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent detail = shadowOf(my).getNextStartedActivity();
		assertEquals(CaseDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the id as a String extra named medicalRecordId.
		assertEquals(first, detail.getStringExtra("medicalRecordId"));
	}

	@Test
	public void myModeEmptyHistoryShowsPanel() {
		login("13900070102");
		MyCaseActivity my = myCase("MY", "");
		my.findViewById(R.id.rl_history_case).performClick();
		// The empty-history panel appears only once the list request has answered, so the test
		// waits for it rather than checking at once.
		waitFor(() -> my.findViewById(R.id.view_num).getVisibility() == View.VISIBLE);
		assertEquals(my.getString(R.string.null_case), text(my, R.id.tv_hint));
		assertEquals(0, historyCount(my));
	}

	// ---------------------------------------------------------------- PAY mode

	@Test
	public void payModeAddsNewRecordToOrderThenFailedVideoTestDialog() {
		String token = login("13900070201");
		// k = 0 books the last slot of D1012; the other PAY tests use k = 1 and 2 so they never
		// compete for a slot.
		String sn = paidOrder(token, 0);
		MyCaseActivity my = myCase("PAY", sn);
		// In PAY mode the title changes to the select-case text.
		assertEquals(my.getString(R.string.title_select_case), text(my, R.id.tv_title));
		fill(my, "赵六", "8", 1, "广州", "发热");
		my.findViewById(R.id.iv_save).performClick();
		waitFor(() -> "testedfailure".equals(server().orderStatus(sn, "videoStatus")));
		// The saved record is attached to the order even though the video test did not pass.
		assertEquals("completed", server().orderStatus(sn, "medicalRecordStatus"));
		assertNotNull(server().orderStatus(sn, "medicalRecordId"));

		// The latest dialog is the one shown for the failed video test; its confirm button opens
		// MySubscribeActivity and closes this screen.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MySubscribeActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		assertTrue(my.isFinishing());
	}

	@Test
	public void payModePicksRecordFromHistoryThenVideoTestPasses() {
		String token = login("13900070202");
		// Saved first, so it becomes row 1 once the second record is listed above it.
		String older = saveRecord(token, "钱七", new int[0]);
		saveRecord(token, "孙八", new int[0]);// listed first, the default pick
		String sn = paidOrder(token, 1);
		// Declaring a camera lets the video test pass, and the order ends as testedcomplete.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		MyCaseActivity my = myCase("PAY", sn);
		my.findViewById(R.id.rl_history_case).performClick();
		// Both rows must be loaded before row 1 can be picked.
		waitFor(() -> historyCount(my) == 2);
		AbPullListView list = (AbPullListView) my.findViewById(R.id.lv_list);
		// ll_right is the pick column; tapping it on row 1 chooses the older record instead of the
		// default first row.
		row(list, 1).findViewById(R.id.ll_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// rows bound again (as on a scroll) keep the mark on the picked row
		assertEquals(R.drawable.pitchon_btn, resId((ImageView) row(list, 1).findViewById(R.id.iv_pitchon)));
		assertEquals(R.drawable.unpitchon_btn, resId((ImageView) row(list, 0).findViewById(R.id.iv_pitchon)));
		// Save in PAY mode attaches the picked record to the order and runs the video test.
		my.findViewById(R.id.iv_save).performClick();

		waitFor(my::isFinishing);
		// The order holds the older record's id, not the default pick.
		assertEquals(older, server().orderStatus(sn, "medicalRecordId"));
		assertEquals("testedcomplete", server().orderStatus(sn, "videoStatus"));
		Intent test = shadowOf(my).getNextStartedActivity();
		assertEquals(VideoTestActivity.class.getName(), test.getComponent().getClassName());
		// The video test screen is told it runs for an order.
		assertEquals("ORDER", test.getStringExtra("TYPE"));
	}

	// ---------------------------------------------------------------- CaseDetailActivity

	@Test
	public void caseDetailShowsRecordOpensSlotImagesEditAndAttachesInPayMode() {
		String token = login("13900070301");
		// Positions are 0-based while slot views are 1-based: two images at position 0 fill
		// iv_img1, one at position 4 fills iv_img5, and iv_img2 stays empty.
		String id = saveRecord(token, "周九", new int[] { 0, 0, 4 });
		String sn = paidOrder(token, 2);
		CaseDetailActivity detail = detail("PAY", sn, id);
		assertEquals("周九", text(detail, R.id.tv_name));
		// saveRecord always sends age "50" and relation "yourself", which the detail screen shows
		// as 本人.
		assertEquals("50", text(detail, R.id.tv_age));
		assertEquals("本人", text(detail, R.id.tv_relation));

		// A slot that holds pictures opens the picture screen in DETAIL mode.
		Intent slot = click(detail, R.id.iv_img1, AddImageActivity.class);
		assertEquals("DETAIL", slot.getStringExtra("TYPE"));
		// The record's id goes along, not the literal "medicalRecordId"
		assertEquals(id, slot.getStringExtra("medicalRecordId"));
		assertNotNull(click(detail, R.id.iv_img5, AddImageActivity.class));
		detail.findViewById(R.id.iv_img2).performClick();
		// An empty slot on the detail screen shows a toast instead of opening the upload screen.
		assertEquals("该项没有病历图片！", ShadowToast.getTextOfLatestToast());

		// The edit button passes the loaded record itself as the CASE extra.
		Intent edit = click(detail, R.id.iv_right, UpdateCaseActivity.class);
		assertEquals(id, "" + ((AppMedicalRecord) edit.getSerializableExtra("CASE")).getMedicalRecordId());

		// The bottom bar that attaches the record to the order is visible in PAY mode.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());
		detail.findViewById(R.id.iv_save).performClick();
		// Attaching from the detail screen runs the same video test as the form; with no camera
		// declared it ends as testedfailure.
		waitFor(() -> "testedfailure".equals(server().orderStatus(sn, "videoStatus")));
		assertEquals(id, server().orderStatus(sn, "medicalRecordId"));
	}

	// ---------------------------------------------------------------- UpdateCaseActivity

	@Test
	public void updateCaseSavesEditsAndDeletes() {
		String token = login("13900070401");
		// Position 2 puts one image into slot iv_img3, so slot 3 opens the picture screen and slot
		// 4 opens the upload screen.
		String id = saveRecord(token, "吴十", new int[] { 2 });
		CaseDetailActivity detail = detail("MY", "", id);
		// The edit screen is built from the intent the detail screen started, so it receives the
		// CASE extra exactly as the app sends it.
		UpdateCaseActivity update = Robolectric.buildActivity(UpdateCaseActivity.class,
				click(detail, R.id.iv_right, UpdateCaseActivity.class)).setup().get();
		assertEquals("吴十", text(update, R.id.et_name));
		assertNotNull(click(update, R.id.iv_img3, AddImageActivity.class));
		assertNotNull(click(update, R.id.iv_img4, UploadImgActivity.class));

		((EditText) update.findViewById(R.id.et_name)).setText("吴十一");
		update.findViewById(R.id.iv_save).performClick();
		// Saving finishes the edit screen and the detail screen that opened it, so stale details
		// are never shown.
		waitFor(update::isFinishing);
		assertTrue(detail.isFinishing());
		// Still one record: the edit overwrote it rather than adding a new one.
		assertEquals(1, server().recordCount(token));
		assertEquals("吴十一", record(token, id).getName());

		// A fresh detail screen loads the renamed record before the second edit screen is opened.
		UpdateCaseActivity again = Robolectric.buildActivity(UpdateCaseActivity.class,
				click(detail("MY", "", id), R.id.iv_right, UpdateCaseActivity.class)).setup().get();
		// tv_right deletes the record; the screen finishes once the server answers.
		again.findViewById(R.id.tv_right).performClick();
		waitFor(again::isFinishing);
		assertEquals(0, server().recordCount(token));
	}

	// ---------------------------------------------------------------- UploadImgActivity

	@Test
	public void uploadImgTakesPhotoUnderImageFileCacheAndUploadsKeepingCtUncompressed() throws Exception {
		String token = login("13900070501");
		String id = saveRecord(token, "郑一", new int[0]);
		// INDEX 7 is the slot whose photos are uploaded without re-encoding; UPDATE mode uploads
		// to the existing record at once.
		UploadImgActivity up = upload(id, 7, "UPDATE");
		assertEquals(View.VISIBLE, up.findViewById(R.id.ll_how_camera).getVisibility());
		File shot = shoot(up, Bitmap.CompressFormat.PNG);
		// shoot returns the file written at the camera's EXTRA_OUTPUT path, so this checks that
		// the screen points the camera into the ImageFileCache directory.
		assertEquals(new ImageFileCache().getDirectory(), shot.getParent());
		assertEquals(1, server().imageCount(id));

		Intent next = shadowOf(up).getNextStartedActivity();
		assertEquals(AddImageActivity.class.getName(), next.getComponent().getClassName());
		AppMedicalRecord record = (AppMedicalRecord) next.getSerializableExtra("CASE");
		// The source URL of the first image in the first position; its bytes are compared with the
		// file taken, which holds only if the upload sent the file unchanged.
		String source = record.getAppMedicalRecordImagePositions().get(0).getAppMedicalRecordImages().get(0).getSource();
		// INDEX 7 (CT/核磁) goes up as taken; other slots are re-encoded as JPEG
		assertTrue(Arrays.equals(Files.readAllBytes(shot.toPath()), fetch(source)));

		UploadImgActivity album = upload(id, 0, "UPDATE");
		// native_picture opens the album for a result and hands on the record id.
		album.findViewById(R.id.native_picture).performClick();
		ShadowActivity.IntentForResult open = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(AlbumActivity.class.getName(), open.intent.getComponent().getClassName());
		assertEquals(id, open.intent.getStringExtra("medicalRecordId"));
		// The upload screen closes as soon as it has opened the album.
		assertTrue(album.isFinishing());
	}

	@Test
	public void uploadImgRefusesGifShot() {
		String token = login("13900070502");
		String id = saveRecord(token, "王二", new int[0]);
		UploadImgActivity up = upload(id, 0, "UPDATE");
		// A mounted external storage lets the camera button start the capture intent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		up.findViewById(R.id.camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(up).getNextStartedActivityForResult();
		// The result handler reads the shot's path from the "picPath" preference, so overwriting
		// it makes the returned photo a .gif file.
		SharedPreferencesUtil.saveData(up, "picPath", new ImageFileCache().getDirectory() + "/shot.gif");
		shadowOf(up).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals("选择图片文件不正确", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server().imageCount(id));
		// A refused file leaves the screen open for another try, with nothing uploaded.
		assertFalse(up.isFinishing());
	}

	// ---------------------------------------------------------------- AddImageActivity

	@Test
	public void addImageListsSlotAddsMoreDeletesAndMagnifies() throws Exception {
		String token = login("13900070601");
		// Two images at position 3, so the picture screen for INDEX 3 lists two.
		String id = saveRecord(token, "冯三", new int[] { 3, 3 });
		AddImageActivity add = Robolectric.buildActivity(AddImageActivity.class, new Intent().putExtra("INDEX", 3)
				.putExtra("TYPE", "MY").putExtra("medicalRecordId", id).putExtra("CASE", record(token, id))).setup().get();
		GridView grid = (GridView) add.findViewById(R.id.gv_imgs);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("肾功能", text(add, R.id.tv_title));

		// In MY mode the add button opens the upload screen in MYADDIMG mode.
		Intent more = click(add, R.id.tv_add, UploadImgActivity.class);
		assertEquals("MYADDIMG", more.getStringExtra("TYPE"));
		UploadImgActivity up = Robolectric.buildActivity(UploadImgActivity.class, more).setup().get();
		shoot(up, Bitmap.CompressFormat.JPEG);
		// The new photo reaches the open grid through a broadcast, so the count grows without the
		// grid being rebuilt.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		assertNull("answered by broadcast, not a new screen", shadowOf(up).getNextStartedActivity());

		item(grid, 0).findViewById(R.id.iv_del).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// The server also holds two after the delete, matching the grid.
		assertEquals(2, server().imageCount(id));

		item(grid, 1).findViewById(R.id.iv_img).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping image 1 opens the big-image screen at NUM 1.
		Intent big = shadowOf(add).getNextStartedActivity();
		assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(1, big.getIntExtra("NUM", -1));
		// The picture list is handed over through the static BigImageActivity.mDatas, not the
		// intent.
		assertEquals(2, BigImageActivity.mDatas.size());

		// DETAIL mode is read-only: no add button and no delete button on the items.
		AddImageActivity view = Robolectric.buildActivity(AddImageActivity.class, new Intent().putExtra("INDEX", 3)
				.putExtra("TYPE", "DETAIL").putExtra("medicalRecordId", id).putExtra("CASE", record(token, id))).setup().get();
		GridView detailGrid = (GridView) view.findViewById(R.id.gv_imgs);
		assertEquals(View.GONE, view.findViewById(R.id.tv_add).getVisibility());
		assertEquals(View.GONE, item(detailGrid, 0).findViewById(R.id.iv_del).getVisibility());
	}

	// ---------------------------------------------------------------- AlbumActivity

	@Test
	public void albumPicksLocalPhotosAndUploadsThem() throws Exception {
		String token = login("13900070701");
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// One photo in a subfolder and one directly in DCIM, both in formats the album should
		// list.
		File a = photo(new File(dcim, "Camera/cases_a.jpg"), Bitmap.CompressFormat.JPEG);
		File b = photo(new File(dcim, "cases_b.png"), Bitmap.CompressFormat.PNG);
		Intent intent = new Intent().putExtra("INDEX", 1).putExtra("TYPE", "MY").putExtra("medicalRecordId", "")
				.putStringArrayListExtra("dataList", new ArrayList<String>());
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
		album.findViewById(R.id.ok_button).performClick();
		// OK with nothing selected only shows a toast and uploads nothing.
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

		GridView grid = (GridView) album.findViewById(R.id.myGrid);
		for (File f : new File[] { a, b }) {
			// The adapter's items are absolute file paths, so each photo is found by its path
			// before its toggle is tapped.
			item(grid, index(grid.getAdapter(), f.getAbsolutePath())).findViewById(R.id.toggle_button).performClick();
		}
		// Each selected photo adds a thumbnail to the selected strip.
		assertEquals(2, ((LinearLayout) album.findViewById(R.id.selected_image_layout)).getChildCount());
		album.findViewById(R.id.ok_button).performClick();
		waitFor(album::isFinishing);

		Intent next = shadowOf(album).getNextStartedActivity();
		assertEquals(AddImageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("INDEX", -1));
		assertEquals("the picture screen keeps the album's mode", "MY", next.getStringExtra("TYPE"));
		// Both photos went up under the id the next screen received.
		assertEquals(2, server().imageCount(next.getStringExtra("medicalRecordId")));
	}

	// ---------------------------------------------------------------- BigImageActivity, BigImageOneActivity

	@Test
	public void bigImageSwipesWithToastsAtEitherEndAndTapCloses() throws Exception {
		String url = server().url() + "/img/dept/";
		// mDatas must be set before the screen is built, because the screen reads it as its
		// picture list.
		BigImageActivity.mDatas = Arrays.asList(url + "1.png", url + "2.png", url + "3.png");
		BigImageActivity big = Robolectric.buildActivity(BigImageActivity.class,
				new Intent().putExtra("NUM", 0)).setup().get();
		ViewPager pager = (ViewPager) big.findViewById(R.id.theme_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// a drag that does not turn the page: at either end the screen says so
		pager.beginFakeDrag();
		pager.endFakeDrag();
		assertEquals("已是第一张", ShadowToast.getTextOfLatestToast());
		// Jumping to the last page without animation, then dragging again, reports the last page.
		pager.setCurrentItem(2, false);
		pager.beginFakeDrag();
		pager.endFakeDrag();
		assertEquals("已是最后一张", ShadowToast.getTextOfLatestToast());

		// A tap on a page closes the screen.
		pager.getChildAt(0).performClick();
		assertTrue(big.isFinishing());
	}

	@Test
	public void bigImageOneLoadsLocalFileThroughImageUtilAndTapCloses() {
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/cases_one.jpg";
		BigImageOneActivity one = Robolectric.buildActivity(BigImageOneActivity.class,
				new Intent().putExtra("PATH", path).putExtra("TYPE", "UPDATE")).setup().get();
		View image = one.findViewById(R.id.tiv_img);
		// The tag equals the path when the load was queued on ImageManagerUtil.
		assertEquals("queued on ImageManagerUtil (not UIL)", path, image.getTag());
		image.performClick();
		assertTrue(one.isFinishing());
	}

	// ---------------------------------------------------------------- checks the form rests on

	@Test
	public void addCaseFormRefusesEmptyNameAndClampsAgeZero() {
		String token = login("13900070901");
		MyCaseActivity my = myCase("MY", "");
		// Age "0" is out of the 1 to 120 range, and relation 2 is the third choice.
		fill(my, "", "0", 2, "成都", "");
		// The field is clamped to 1 and a toast names the allowed range.
		assertEquals("1", text(my, R.id.et_age));
		assertEquals("年龄范围：1~120岁", ShadowToast.getTextOfLatestToast());
		my.findViewById(R.id.iv_save).performClick();
		// Save checks the name before sending anything, so no record is made.
		assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server().recordCount(token));
	}

	@Test
	public void deletingASlotsOnlyPictureShowsItsAddButtonAgainInBothForms() throws Exception {
		String token = login("13900070902");
		MyCaseActivity my = myCase("MY", "");
		// Two slots get pictures so the test can show that deleting one leaves the other alone.
		shoot(click(my, R.id.iv_img1, UploadImgActivity.class), Bitmap.CompressFormat.JPEG);
		shoot(click(my, R.id.iv_img3, UploadImgActivity.class), Bitmap.CompressFormat.JPEG);
		deleteOnlyPicture(my, R.id.iv_img3);
		assertEmptySlot(my, R.id.iv_img3);
		assertNotNull("a slot with a picture keeps it", click(my, R.id.iv_img1, AddImageActivity.class));

		// Positions 2 and 5 fill slots iv_img3 and iv_img6 of the edit form.
		String id = saveRecord(token, "陈四", new int[] { 2, 5 });
		UpdateCaseActivity update = Robolectric.buildActivity(UpdateCaseActivity.class,
				click(detail("MY", "", id), R.id.iv_right, UpdateCaseActivity.class)).setup().get();
		deleteOnlyPicture(update, R.id.iv_img3);
		// The delete on the edit form reaches the server at once: one image is left.
		assertEquals(1, server().imageCount(id));
		assertEmptySlot(update, R.id.iv_img3);
		assertNotNull("a slot with a picture keeps it", click(update, R.id.iv_img6, AddImageActivity.class));
	}

	@Test
	public void pictureScreenOpenedByAnUploadOnTheRecordFormKeepsThatFormCurrent() throws Exception {
		login("13900070903");
		MyCaseActivity my = myCase("MY", "");
		// The upload screen opened from the form's slot 2 opens the picture screen once its photo
		// is up.
		UploadImgActivity up = Robolectric.buildActivity(UploadImgActivity.class,
				click(my, R.id.iv_img2, UploadImgActivity.class)).setup().get();
		shoot(up, Bitmap.CompressFormat.JPEG);
		// The picture screen the upload started, built as the app would open it.
		AddImageActivity opened = Robolectric.buildActivity(AddImageActivity.class,
				shadowOf(up).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) opened.findViewById(R.id.gv_imgs);
		shoot(click(opened, R.id.tv_add, UploadImgActivity.class), Bitmap.CompressFormat.JPEG);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// A second picture screen opened from the form lists what the first one added, so the
		// form's own data was updated too.
		GridView listed = (GridView) Robolectric.buildActivity(AddImageActivity.class,
				click(my, R.id.iv_img2, AddImageActivity.class)).setup().get().findViewById(R.id.gv_imgs);
		assertEquals("the form lists the photo added on the opened screen", 2, listed.getAdapter().getCount());

		// Each pass waits for the slot to show a picture, then deletes the first item; left is the
		// count expected to remain, 1 then 0.
		for (int left : new int[] { 1, 0 }) {
			waitFor(() -> slotImage(my, R.id.iv_img2) == -1); // a loaded bitmap, not a resource
			item(grid, 0).findViewById(R.id.iv_del).performClick();
			waitFor(() -> grid.getAdapter().getCount() == left);
		}
		assertEmptySlot(my, R.id.iv_img2);
	}

	// ---------------------------------------------------------------- ImageManagerUtil

	@Test
	public void sizedImageIsNotTakenFromTheFullSizeOnDisk() {
		Context app = RuntimeEnvironment.getApplication();
		// Any doctor photo works; each test uses different ones so cached copies from other tests
		// do not interfere.
		String url = doctorPhoto(0);
		ImageView plain = new ImageView(app);
		ImageView sized = new ImageView(app);
		ImageUtil.display(app, url, plain);
		waitFor(() -> resId(plain) == -1);// 8x8, kept on disk under the plain url
		// Emptying the memory cache makes the sized request look on disk, where only the full-size
		// copy from the plain request is stored.
		ImageManagerUtil.from(app, 0, 0, 0).mMemoryCache.evictAll();
		ImageUtil.display(app, url, sized, 4, 4);
		waitFor(() -> resId(sized) == -1);
		// A width of 4 means the sized image was made for its own request, not reused from the
		// 8-pixel copy.
		assertEquals(4, shown(sized).getWidth());
	}

	@Test
	public void staleReplyLeavesTheImageAViewWasGivenSince() {
		Context app = RuntimeEnvironment.getApplication();
		ImageView first = new ImageView(app);
		ImageView view = new ImageView(app);
		ImageView last = new ImageView(app);
		ImageUtil.display(app, doctorPhoto(1), first);
		waitFor(() -> resId(first) == -1);
		ImageUtil.display(app, doctorPhoto(2), view);// still loading when the view is given another url
		ImageUtil.display(app, doctorPhoto(1), view);// in memory: shown at once
		ImageUtil.display(app, doctorPhoto(3), last);// sent after the stale reply
		waitFor(() -> resId(last) == -1);
		// After photo 3 has arrived, so the late reply for photo 2 has had time to land, view
		// still shows a loaded bitmap.
		assertEquals(-1, resId(view));
	}

	// ---------------------------------------------------------------- helpers

	private static String doctorPhoto(int i) {
		// Builds the URL of the i-th doctor's photo as the test server lists them.
		return server().url() + "/img/doctor/" + server().doctorSns().get(i) + ".png";
	}

	private static Bitmap shown(ImageView view) {
		Drawable d = view.getDrawable();
		// A fading load leaves a TransitionDrawable whose layer 1 is the new image; otherwise the
		// drawable is used directly.
		return ((BitmapDrawable) (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d)).getBitmap();
	}

	/** Once the slot shows its picture, opens it and deletes its only picture. */
	private static void deleteOnlyPicture(Activity form, int slot) {
		// Waiting for the bitmap makes sure the slot already holds its picture before the picture
		// screen is opened.
		waitFor(() -> slotImage(form, slot) == -1); // a loaded bitmap, not a resource
		GridView grid = (GridView) Robolectric.buildActivity(AddImageActivity.class,
				click(form, slot, AddImageActivity.class)).setup().get().findViewById(R.id.gv_imgs);
		item(grid, 0).findViewById(R.id.iv_del).performClick();
		// The delete answers asynchronously, so the grid is waited on until empty.
		waitFor(() -> grid.getAdapter().getCount() == 0);
	}

	/** The slot shows the add button, and a tap on it opens the upload screen. */
	private static void assertEmptySlot(Activity form, int slot) {
		assertEquals(R.drawable.add_img_btn, slotImage(form, slot));
		// Tapping an empty slot opens the upload screen rather than the picture screen.
		assertNotNull(click(form, slot, UploadImgActivity.class));
	}

	private static int slotImage(Activity form, int slot) {
		return resId((ImageView) form.findViewById(slot));
	}

	/** The resource the view shows, or -1 for a loaded bitmap. */
	private static int resId(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static CaseDetailActivity detail(String type, String sn, String id) {
		CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class, new Intent()
				.putExtra("TYPE", type).putExtra("SN", sn).putExtra("medicalRecordId", id)).setup().get();
		// The name field fills only when the detail request answers, so a non-empty name means the
		// record is shown.
		waitFor(() -> !text(detail, R.id.tv_name).isEmpty());
		return detail;
	}

	private static MyCaseActivity myCase(String type, String sn) {
		return Robolectric.buildActivity(MyCaseActivity.class, new Intent().putExtra("TYPE", type).putExtra("SN", sn))
				.setup().get();
	}

	/** Fills the add-case form; relation is picked in the relation dialog (0 朋友, 1 亲人, 2 本人). */
	private static void fill(Activity a, String name, String age, int relation, String city, String descript) {
		((EditText) a.findViewById(R.id.et_name)).setText(name);
		((EditText) a.findViewById(R.id.et_age)).setText(age);
		// Relation is not typed: a dialog lists the choices, and the latest dialog is that list.
		a.findViewById(R.id.rl_relation).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_relation);
		// Position and id are both the relation index; no view is passed.
		choices.performItemClick(null, relation, relation);
		// The choice is applied through posted work, so the looper runs before the form is read.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) a.findViewById(R.id.et_city)).setText(city);
		((EditText) a.findViewById(R.id.et_case_describe)).setText(descript);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks a view and returns the intent it started, which must open cls. */
	private static Intent click(Activity a, int id, Class<?> cls) {
		a.findViewById(id).performClick();
		// Clicks may post the start of the activity, so the looper runs before the intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(a).getNextStartedActivity();
		// Failing here names the screen that opened instead of the one expected.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static UploadImgActivity upload(String id, int index, String type) {
		return Robolectric.buildActivity(UploadImgActivity.class, new Intent().putExtra("INDEX", index)
				.putExtra("TYPE", type).putExtra("medicalRecordId", id)).setup().get();
	}

	private static File shoot(Intent uploadIntent, Bitmap.CompressFormat format) throws IOException {
		// Builds the upload screen from an intent a slot or add button started, then takes the
		// photo in it.
		return shoot(Robolectric.buildActivity(UploadImgActivity.class, uploadIntent).setup().get(), format);
	}

	/** Takes a photo on the upload screen: the camera writes the file it was given, then the upload runs. */
	private static File shoot(UploadImgActivity up, Bitmap.CompressFormat format) throws IOException {
		// Without a mounted state the camera button does not start the capture intent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		up.findViewById(R.id.camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(up).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Drops the same intent from the plain started list, so later reads see only what the
		// upload started.
		shadowOf(up).getNextStartedActivity();// the same camera intent
		// Acts as the camera by writing a real image to the path the screen asked for.
		File file = photo(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), format);
		shadowOf(up).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The upload finishes the screen when the server answers.
		waitFor(up::isFinishing);
		// Runs what finishing posted, such as the next activity start or the broadcast to open
		// screens.
		shadowOf(Looper.getMainLooper()).idle();
		return file;
	}

	private static File photo(File file, Bitmap.CompressFormat format) throws IOException {
		// Makes folders such as DCIM/Camera that may not exist yet.
		file.getParentFile().mkdirs();
		// A 64x48 solid image: small, but a real decodable file in the format asked for.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 60, 40));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(format, 90, out);
		}
		return file;
	}

	private static int historyCount(MyCaseActivity my) {
		// AbPullListView's adapter counts its header and footer views too, so they are taken off
		// to get the record rows.
		return ((AbPullListView) my.findViewById(R.id.lv_list)).getAdapter().getCount()
				- ((AbPullListView) my.findViewById(R.id.lv_list)).getHeaderViewsCount()
				- ((AbPullListView) my.findViewById(R.id.lv_list)).getFooterViewsCount();
	}

	private static View row(ListView list, int i) {
		// Offsets by the header count so index 0 is the first record; a null convertView makes
		// each call build and bind a fresh row.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private static View item(GridView grid, int i) {
		return grid.getAdapter().getView(i, null, grid);
	}

	private static int index(ListAdapter adapter, Object item) {
		// Linear search comparing each adapter item with equals; a missing item fails the test
		// with its value.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (item.equals(adapter.getItem(i))) {
				return i;
			}
		}
		throw new AssertionError(item + " not listed");
	}

	private static byte[] fetch(String url) throws IOException {
		// Reads the whole body, so the bytes compare one to one with the local file.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Replies of the app's own HttpResult calls, for setting up records and orders. */
	private static Message call(int what, java.util.function.Consumer<HttpResult> request) {
		// One-element array so the handler can store the reply for the lambda to see.
		Message[] reply = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only the reply for the request's own what is kept; other messages are ignored.
				if (msg.what == what) {
					// The looper recycles a message after handling it, so a copy is kept.
					reply[0] = Message.obtain(msg);
				}
			}
		};
		// The request runs through the app's HttpResult, so seeded data takes the same path to the
		// server as data the screens send.
		request.accept(new HttpResult(RuntimeEnvironment.getApplication(), handler, ""));
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** A saved record (age 50, 本人, 杭州) with one image at each given position; returns its id. */
	private static String saveRecord(String token, String name, int[] positions) {
		CaseDetailEntity saved = (CaseDetailEntity) call(HttpConstant.URL_SAVE_CASE,
				h -> h.addCase(token, name, "50", "杭州", "头痛", "male", "yourself", "", "", "0")).obj;
		String id = "" + saved.getAppMedicalRecord().getMedicalRecordId();
		for (int position : positions) {
			// One seed file per position in the app's cache directory.
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "seed" + position + ".jpg");
			try {
				photo(f, Bitmap.CompressFormat.JPEG);
			} catch (IOException e) {
				// photo declares IOException, which this method does not, so it is rethrown as a
				// failing assertion.
				throw new AssertionError(e);
			}
			call(HttpConstant.URL_SAVE_IMAGE,
					h -> h.addCaseImg(true, Arrays.asList(f.getAbsolutePath()), token, id, "" + position, "x"));
		}
		return id;
	}

	private static AppMedicalRecord record(String token, String id) {
		// Fetches the stored record as the detail screen would, to check saved fields.
		return ((CaseDetailEntity) call(HttpConstant.URL_VIEW_CASE_DETAIL, h -> h.viewCaseDetail(token, id)).obj)
				.getAppMedicalRecord();
	}

	/** A paid outpatient order of D1012 on its slot (11 - k), so tests do not share slots. */
	private static String paidOrder(String token, int k) {
		List<String> slots = server().slotIds("D1012");
		// The reply awaited has what 20; slot index size - 1 - k counts back from the last slot,
		// so k = 0 takes the last.
		call(20, h -> h.createOrder(token, "D1012", slots.get(slots.size() - 1 - k), "1", ""));
		// The token is fresh in each test, so its only order is the one just made.
		String sn = server().orderSns(token).get(0);
		// Marks the order paid on the server so the screens treat it as ready for a record.
		server().markPaid(sn);
		return sn;
	}
}
