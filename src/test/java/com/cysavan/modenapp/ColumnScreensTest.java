/*
 * Robolectric tests that walk the column screens. Each test opens the home screen and taps a
 * column by name. It starts the screen named in the resulting intent and follows the lists down to
 * article, image, employee or web screens, checking the text the server data puts in each. The
 * helpers poll the main looper until async loads set a list's adapter or a tab page appears. Two
 * tests call the HTTP and cache helpers directly to check image loading and caching after
 * failures.
 */
package com.cysavan.modenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavan.modenapp.activity.*;
import com.cysavan.modenapp.activity.utils.*;
import com.cysavan.modenapp.contant.Constants;
import com.cysavan.modenapp.model.ArticleMasterplate;
import com.cysavan.modenapp.model.CompanyColumn;
import com.cysavan.modenapp.view.HorizontalListView;
import com.cysavan.modenapp.yimeier.w.R;
import com.nbad.imagezoom.GalleryViewPager;

import java.io.*;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** The column screens, each opened from the home screen with a column of the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class ColumnScreensTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	/**
	 * Runs up to 300 rounds. Each round advances the main looper's clock by 20 ms, so delayed
	 * posts also run, then sleeps 20 ms for background threads. The final assert fails if the
	 * condition is still false.
	 */
	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Taps the home screen's column of this name; returns the intent that it starts. */
	private static Intent home(String columnName) throws InterruptedException {
		ListView lv = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.lv);
		waitUntil(() -> lv.getAdapter() != null);
		// Clicks every row whose item equals the name. If no row matches, nothing starts, next
		// returns null, and the caller's start fails on it.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (columnName.equals(lv.getAdapter().getItem(i))) {
				lv.performItemClick(null, i, i);
			}
		}
		return next();
	}

	/**
	 * Consumes the next started intent, or returns null when there is none; it does not wait, so a
	 * tap must start its activity before this is called.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Checks that the intent targets the expected screen before building it, so a wrong template
	 * shows as a class-name mismatch rather than a cast error.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static <T extends Activity> T open(String columnName, Class<T> screen) throws InterruptedException {
		return start(screen, home(columnName));
	}

	/** Waits for the list's rows and returns the text of this row's view. */
	private static String row(Activity activity, int listId, int position, int viewId) throws InterruptedException {
		waitUntil(() -> listed(activity, listId));
		ListView lv = list(activity, listId);
		// Builds the row's view straight from the adapter, so the check does not depend on the
		// list laying out its rows.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(viewId)).getText().toString();
	}

	private static ListView list(Activity activity, int listId) {
		return activity.findViewById(listId);
	}

	private static boolean listed(Activity activity, int listId) {
		return list(activity, listId) != null && list(activity, listId).getAdapter() != null;
	}

	private static void tap(Activity activity, int listId, int position) {
		list(activity, listId).performItemClick(null, position, position);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The tab page that the tab host shows. */
	private static Activity page(ActivityGroup tabs) throws InterruptedException {
		// Polls because the host may not have a current page right after setup.
		waitUntil(() -> tabs.getLocalActivityManager().getCurrentActivity() != null);
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	private static ArticleMasterplate article(Intent intent) {
		return (ArticleMasterplate) intent.getSerializableExtra("ArticleMasterplate");
	}

	@Test
	public void tabHostShowsOneTabPerSubColumnAndSwitchesPages() throws Exception {
		TabHostActivity tabs = open("医院动态", TabHostActivity.class);
		HorizontalListView hl = tabs.findViewById(R.id.hl);
		assertEquals("诊所新址开业", row(page(tabs), R.id.lv, 0, R.id.tv_title));
		// The tab strip holds one child per sub-column, three here, and the first page lists the
		// first tab's articles.
		assertEquals(3, hl.getChildCount());
		assertEquals("医院公告", ((TextView) hl.getChildAt(1)).getText().toString());
		tap(page(tabs), R.id.lv, 0);
		DetailArticleMasterplateActivity detail = start(DetailArticleMasterplateActivity.class, next());
		assertEquals("诊所新址开业", text(detail, R.id.tv_title));
		// A dated article shows its date as yyyy-MM-dd and keeps the date line visible.
		assertEquals("2014-03-01", text(detail, R.id.tv_regtime));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_regtime).getVisibility());

		// Clicking tab 2 swaps the page to that tab's articles and turns its label red.
		hl.performItemClick(hl.getChildAt(2), 2, 2);
		assertEquals("夏季防晒小常识", row(page(tabs), R.id.lv, 0, R.id.tv_title));
		assertEquals(Color.RED, ((TextView) hl.getChildAt(2)).getCurrentTextColor());
	}

	@Test
	public void tabHostListViewStartsAtTypeAndOpensArticles() throws Exception {
		Intent intent = home("美容项目");
		// Type picks the starting tab. With 1, the first row differs from the one tab 0 shows
		// after the click below.
		intent.putExtra("Type", 1);
		TabHost_ListViewActivity tabs = start(TabHost_ListViewActivity.class, intent);
		assertEquals("玻尿酸填充", row(page(tabs), R.id.lv, 0, R.id.tv_title));
		HorizontalListView hl = tabs.findViewById(R.id.hl);
		hl.performItemClick(hl.getChildAt(0), 0, 0);
		assertEquals("光子嫩肤", row(page(tabs), R.id.lv, 0, R.id.tv_title));
		tap(page(tabs), R.id.lv, 1);
		Intent detail = next();
		assertEquals("水光注射", article(detail).getTitle());
		// Besides the article, the detail intent carries a title string extra.
		assertEquals("皮肤美容", detail.getStringExtra("title"));
	}

	@Test
	public void tabHostsOfAColumnWithoutSubColumnsOpenWithNoTabs() throws Exception {
		// A column with no sub-columns on the server. Each tab host must finish loading, closing
		// its progress dialog, and show no page.
		CompanyColumn leaf = new CompanyColumn();
		leaf.setId(3535);
		leaf.setColumnName("医院新闻");
		for (Class<? extends ActivityGroup> screen : java.util.List.of(TabHostActivity.class, TabHost_ListViewActivity.class)) {
			ActivityGroup tabs = Robolectric.buildActivity(screen, new Intent().putExtra("CompanyColumn", leaf)).setup().get();
			// The loading dialog closing marks the load as done, because no page will ever appear
			// to wait for.
			waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertNull(tabs.getLocalActivityManager().getCurrentActivity());
		}
	}

	@Test
	public void fatherIdListOpensArticlesAndArticleWithoutLogo() throws Exception {
		FatherIDListViewActivity columns = open("专家问答", FatherIDListViewActivity.class);
		assertEquals("术后护理", row(columns, R.id.lv, 1, R.id.tv_item_lv));
		tap(columns, R.id.lv, 1);
		ArticleMasterplateListView_No_PictureActivity articles = start(ArticleMasterplateListView_No_PictureActivity.class, next());
		assertEquals("术后饮食注意", row(articles, R.id.lv, 0, R.id.tv_title));
		tap(articles, R.id.lv, 0);
		DetailArticleMasterplateActivity detail = start(DetailArticleMasterplateActivity.class, next());
		assertEquals("术后饮食注意", text(detail, R.id.tv_top_titel));
		assertEquals("术后一周内忌辛辣刺激食物,忌烟酒。", text(detail, R.id.tv_content));
		// This article has neither a logo nor a date, so both views are GONE.
		assertEquals(View.GONE, detail.findViewById(R.id.iv_content).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.tv_regtime).getVisibility());
	}

	@Test
	public void columnScreensOpenedWithoutColumnSaySo() {
		// Started with no CompanyColumn extra, each of these screens toasts that the column is
		// missing.
		for (Class<? extends Activity> screen : java.util.List.of(FatherIDListViewActivity.class,
				FatherIDListView_1Activity.class, ArticleMasterplateListView_No_PictureActivity.class)) {
			Robolectric.buildActivity(screen).setup().destroy();
			assertEquals("没有该栏目信息...", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void listViewListViewOpensArticleWithItsLogo() throws Exception {
		ListView_ListView_ArticleMasterplateServiceActivity columns =
				open("特色服务", ListView_ListView_ArticleMasterplateServiceActivity.class);
		assertEquals("就诊流程", row(columns, R.id.lv, 1, R.id.tv_item_lv));
		tap(columns, R.id.lv, 1);
		ArticleMasterplateListView_No_PictureActivity articles = start(ArticleMasterplateListView_No_PictureActivity.class, next());
		assertEquals("初诊流程", row(articles, R.id.lv, 0, R.id.tv_title));
		tap(articles, R.id.lv, 0);
		DetailArticleMasterplateActivity detail = start(DetailArticleMasterplateActivity.class, next());
		ImageView logo = detail.findViewById(R.id.iv_content);
		// The logo loads in the background, so the test waits for a drawable before checking
		// visibility.
		waitUntil(() -> logo.getDrawable() != null);
		assertEquals(View.VISIBLE, logo.getVisibility());
	}

	@Test
	public void imagesStillLoadAfterMissingOnes() throws Exception {
		// Three failed fetches in a row must not stop later image downloads; doGet returns null
		// for the missing file.
		for (int i = 0; i < 3; i++) {
			assertNull(HttpHelper.instance.doGet(Constants.SERVER_URL + "files/none.png"));
		}
		ImageView image = new ImageView(RuntimeEnvironment.getApplication());
		ImageDownloader.getDefaultImageDownloader().downloadImage(Constants.SERVER_URL + "files/news.png", image);
		waitUntil(() -> image.getDrawable() != null);
	}

	@Test
	public void anImageCutOffMidwayIsNotCached() {
		String url = Constants.SERVER_URL + "files/cut.png";
		// The stream yields 64 bytes and then throws, as a connection reset midway would.
		// setInputStream must return false and leave no cache entry for the URL.
		assertFalse(CacheHelper.instance.setInputStream(url, new SequenceInputStream(new ByteArrayInputStream(new byte[64]),
				new InputStream() {
					@Override
					public int read() throws IOException {
						throw new IOException("connection reset");
					}
				})));
		assertNull(CacheHelper.instance.getInputStream(url));
	}

	@Test
	public void webClientListOpensArticleUrlInBrowser() throws Exception {
		ArticleMasterplateListView_WebClientActivity links = open("网络资源", ArticleMasterplateListView_WebClientActivity.class);
		assertEquals("健康资讯", row(links, R.id.lv, 1, R.id.tv_title));
		tap(links, R.id.lv, 1);
		Intent browser = next();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// A web-link row opens its article's URL with an ACTION_VIEW intent.
		assertEquals("http://www.example.com/news", browser.getDataString());
	}

	@Test
	public void productImagesInGalleryOrNoPicture() throws Exception {
		FatherIDListView_1Activity groups = open("案例图库", FatherIDListView_1Activity.class);
		assertEquals("面部整形", row(groups, R.id.lv, 0, R.id.tv_item_lv));
		tap(groups, R.id.lv, 0);
		FatherIDListView_2Activity products = start(FatherIDListView_2Activity.class, next());
		assertEquals("隆鼻案例", row(products, R.id.lv, 1, R.id.tv_item_lv));
		// Row 0 has three images shown in the gallery. Row 1 has none, so the gallery gets no
		// adapter and the no-picture toast shows.
		tap(products, R.id.lv, 0);
		ImagesActivity images = start(ImagesActivity.class, next());
		GalleryViewPager viewer = images.findViewById(R.id.viewer);
		waitUntil(() -> viewer.getAdapter() != null && viewer.getChildCount() > 0
				&& ((ImageView) viewer.getChildAt(0)).getDrawable() != null);
		assertEquals(3, viewer.getAdapter().getCount());
		assertEquals("双眼皮案例一", text(images, R.id.tv_top_titel));

		tap(products, R.id.lv, 1);
		ImagesActivity none = start(ImagesActivity.class, next());
		// Waits for both the title and the end of the loading progress before checking the adapter
		// and the toast.
		waitUntil(() -> "隆鼻案例一".equals(text(none, R.id.tv_top_titel)) && !none.isLoadingProgressShowing());
		assertNull(((GalleryViewPager) none.findViewById(R.id.viewer)).getAdapter());
		assertEquals(none.getString(R.string.no_picture), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreOffersSubColumnsWebsiteAndCall() throws Exception {
		MoreActivity more = open("更多", MoreActivity.class);
		assertEquals("联系方式", row(more, R.id.lv_fuwu, 1, R.id.tv_item_lv));
		more.findViewById(R.id.tv_wangzhan).performClick();
		// The website and call buttons use the company that the home screen loaded into
		// MainActivity's static field.
		assertEquals(MainActivity.company.getWapstite(), next().getDataString());
		more.findViewById(R.id.iv_top_call).performClick();
		assertEquals("tel:" + MainActivity.company.getPhone(), next().getDataString());
		tap(more, R.id.lv_fuwu, 1);
		ArticleMasterplateListView_No_PictureActivity articles = start(ArticleMasterplateListView_No_PictureActivity.class, next());
		assertEquals("联系我们", row(articles, R.id.lv, 0, R.id.tv_title));
	}

	@Test
	public void showItemsOpensSubColumnArticles() throws Exception {
		ShowItems items = open("服务项目", ShowItems.class);
		assertEquals("常见疑问", row(items, R.id.lv_items, 2, R.id.tv_item_lv));
		tap(items, R.id.lv_items, 2);
		Intent intent = next();
		// The tap passes the row's sub-column as the CompanyColumn extra.
		assertEquals("常见疑问", ((CompanyColumn) intent.getSerializableExtra("CompanyColumn")).getColumnName());
		ArticleMasterplateListView_No_PictureActivity articles = start(ArticleMasterplateListView_No_PictureActivity.class, intent);
		assertEquals("可以刷医保吗?", row(articles, R.id.lv, 0, R.id.tv_title));
	}

	@Test
	public void departmentEmployeesAndTeamOpenEmployeeDetail() throws Exception {
		DepartmentServiceActivity departments = open("科室介绍", DepartmentServiceActivity.class);
		assertEquals("整形外科", row(departments, R.id.lv, 0, R.id.tv_item_lv));
		tap(departments, R.id.lv, 0);
		DepartmentDetailListActivity employees = start(DepartmentDetailListActivity.class, next());
		// Employee rows show the job title in tv_zhiwei. The detail screen then fills name,
		// department, title and description for the same employee.
		assertEquals("主治医师", row(employees, R.id.lv, 1, R.id.tv_zhiwei));
		tap(employees, R.id.lv, 1);
		DetailEmployeeActivity employee = start(DetailEmployeeActivity.class, next());
		assertEquals("李华", text(employee, R.id.text_name));
		assertEquals("整形外科", text(employee, R.id.text_bumen));
		assertEquals("主治医师", text(employee, R.id.text_zhicheng));
		assertEquals("擅长面部轮廓整形。", text(employee, R.id.text_miaosu));

		// The team screen opens the same employee detail, and its name must match the tapped row.
		TuanduiActivity team = open("专家团队", TuanduiActivity.class);
		String name = row(team, R.id.lv_tuandui, 0, R.id.tv_name);
		tap(team, R.id.lv_tuandui, 0);
		assertEquals(name, text(start(DetailEmployeeActivity.class, next()), R.id.text_name));
	}

	@Test
	public void shangwutongLoadsConsultUrlAndQrCodeScreenShows() throws Exception {
		Shangwutong consult = open("商务通", Shangwutong.class);
		WebView web = consult.findViewById(R.id.wv_shangwutong);
		// The consult web view loads the company's configured URL.
		assertEquals(MainActivity.company.getShangwutong(), shadowOf(web).getLastLoadedUrl());
		assertEquals("http://www.example.com/shangwutong", shadowOf(web).getLastLoadedUrl());

		ImageQRCodeActivity qr = open("二维码", ImageQRCodeActivity.class);
		assertEquals("二维码", text(qr, R.id.tv_top_titel));
		// Once set up, the QR screen shows an image in imageView1.
		assertNotNull(((ImageView) qr.findViewById(R.id.imageView1)).getDrawable());
	}
}
