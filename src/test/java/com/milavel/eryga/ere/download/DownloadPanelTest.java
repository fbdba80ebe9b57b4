/*
 * Runs the download panel and its helpers on Robolectric's Android framework with one shared
 * Application context. Most tests build a fresh DownloadPanel, drive it through its public calls
 * or package-visible fields, and inspect the view tree with the tree and find helpers, which walk
 * every descendant and match TextViews by exact text. The network and thumbnail tests first change
 * shadowed system state or start a local HTTP server. The rating test renders a drawable into a
 * bitmap and compares pixels.
 */
package com.milavel.eryga.ere.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavel.eryga.ere.model.DownloadItem;
import com.milavel.eryga.ere.storage.FileCache;
import com.milavel.eryga.ere.text.Strings;
import com.milavel.eryga.ere.ui.RatingDrawable;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadPanelTest {
	/**
	 * Shadow state set on this context's services, such as installed packages and the active
	 * network, lasts until Robolectric resets it between tests.
	 */
	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void buildsWithAllArtIdleAndListTab() {
		DownloadPanel panel = new DownloadPanel(context);

		List<Drawable> images = new ArrayList<>();
		for (View view : tree(panel)) {
			// Both backgrounds and ImageView contents are gathered; collect skips drawables of any
			// other kind.
			collect(view.getBackground(), images);
			if (view instanceof ImageView) {
				collect(((ImageView) view).getDrawable(), images);
			}
		}
		// logo, frame, side icon, 2 side button states, 3 badges, 6 tab states, 2 button states, icon
		assertEquals(17, images.size());
		for (Drawable image : images) {
			// Every image must have decoded, so a missing bundled PNG fails here as a null bitmap.
			assertNotNull(((BitmapDrawable) image).getBitmap());
		}
		assertNotNull(find(panel, Strings.DOWNLOAD_LABEL));
		assertNotNull(find(panel, Strings.BADGE_MIDDLE));
		assertEquals(View.VISIBLE, find(panel, Strings.STATUS_IDLE).getVisibility());
		assertEquals(0, panel.tabFlipper.getDisplayedChild());
		assertTrue(panel.firstTabButton.isSelected());
	}

	@Test
	public void showsTheItemsTexts() {
		DownloadPanel panel = new DownloadPanel(context);
		panel.setTitle("Title");
		panel.setFileName("app.apk");
		panel.setSizeText("12 MB");
		panel.setInfoText("v1.2");
		panel.setStatusText("Waiting");
		// The text doubles as the failure message, naming the value that was not found.
		for (String text : Arrays.asList("Title", "app.apk", "12 MB", "v1.2", "Waiting")) {
			assertNotNull(text, find(panel, text));
		}
		panel.setDetailText("About this app");
		assertEquals("About this app", panel.detailPanel.getText().toString());
	}

	@Test
	public void tabButtonsFlipListAndDetail() {
		DownloadPanel panel = new DownloadPanel(context);
		panel.secondTabButton.performClick();
		// One click both flips the flipper and moves the selection, so exactly one tab button is
		// selected after each click.
		assertEquals(1, panel.tabFlipper.getDisplayedChild());
		assertTrue(panel.secondTabButton.isSelected());
		assertFalse(panel.firstTabButton.isSelected());
		panel.firstTabButton.performClick();
		assertEquals(0, panel.tabFlipper.getDisplayedChild());
		assertTrue(panel.firstTabButton.isSelected());
		assertFalse(panel.secondTabButton.isSelected());
	}

	@Test
	public void downloadStates() {
		DownloadPanel panel = new DownloadPanel(context);
		panel.showProgress(42);
		assertNotNull(find(panel, Strings.STATUS_DOWNLOADING));
		// The percent label holds the number followed by a percent sign. showFinished hides it
		// with GONE, not INVISIBLE.
		TextView percent = find(panel, "42%");
		assertEquals(View.VISIBLE, percent.getVisibility());
		panel.showFinished();
		assertNotNull(find(panel, Strings.STATUS_FINISHED));
		assertEquals(View.GONE, percent.getVisibility());
		panel.showReady();
		assertNotNull(find(panel, Strings.STATUS_READY));
	}

	@Test
	public void refreshStatusShowsReadyOnlyForInstalledPackage() {
		DownloadPanel panel = new DownloadPanel(context);
		DownloadItem item = item("Game", "com.example.game");
		// The same call gives idle before the package is installed in the shadow package manager
		// and ready after, so refreshStatus checks installation on every call.
		panel.refreshStatus(item);
		assertNotNull(find(panel, Strings.STATUS_IDLE));

		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.game";
		shadowOf(context.getPackageManager()).installPackage(info);
		panel.refreshStatus(item);
		assertNotNull(find(panel, Strings.STATUS_READY));
	}

	@Test
	public void clicksReachTheActionListenerWithTheirTags() {
		DownloadPanel panel = new DownloadPanel(context);
		// No listener yet: the clicks are ignored.
		panel.findViewWithTag(5).performClick();
		panel.findViewWithTag(3).performClick();

		List<Object> tags = new ArrayList<>();
		panel.setActionClickListener(v -> tags.add(v.getTag()));
		// The listener receives each clicked view, and the recorded tags keep the click order 5,
		// 1, 3.
		for (int tag : new int[] { 5, 1, 3 }) {
			panel.findViewWithTag(tag).performClick();
		}
		assertEquals(Arrays.<Object>asList(5, 1, 3), tags);
	}

	@Test
	public void itemListFollowsThePanelsCalls() {
		DownloadPanel panel = new DownloadPanel(context);
		DownloadItem chess = item("Chess", "a"), chat = item("Chat", "b"), maps = item("Maps", "c");
		panel.setItems(Arrays.asList(chess, chat));
		List<Object> actions = new ArrayList<>();
		panel.setActionClickListener(v -> actions.add(v.getTag()));
		panel.addItem(maps);
		panel.refreshList();
		assertEquals(3, panel.listPanel.getChildCount());
		assertTrue(panel.isContentVisible());

		// A row made before the listener was set reaches it too.
		panel.listPanel.findViewWithTag(chess).performClick();
		assertEquals(Arrays.<Object>asList(chess), actions);

		int[] clicked = { -1 };
		panel.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
		// "Ma" matches Maps but not Chat because matching is case-sensitive. The single row
		// reports Maps' position 2 in the full list, not 0.
		panel.setFilter("Ma");
		assertEquals(1, panel.listPanel.getChildCount());
		panel.listPanel.getChildAt(0).performClick();
		assertEquals(2, clicked[0]);
		panel.setFilter("");
		assertEquals(3, panel.listPanel.getChildCount());
		panel.setFilter(null);
		assertEquals(3, panel.listPanel.getChildCount());

		// The view mode becomes the orientation of every rebuilt row.
		panel.setViewMode(LinearLayout.VERTICAL);
		assertEquals(LinearLayout.VERTICAL,
				((LinearLayout) panel.listPanel.getChildAt(0)).getOrientation());

		panel.secondTabButton.performClick();
		// Visible content needs the list tab showing and at least one row. The detail tab fails
		// the first condition, and reset leaves no rows.
		assertFalse(panel.isContentVisible());
		panel.firstTabButton.performClick();
		panel.reset();
		assertEquals(0, panel.listPanel.getChildCount());
		assertFalse(panel.isContentVisible());
	}

	@Test
	public void layoutFollowsTheNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each check builds a new DownloadPanel after changing the shadowed active network, since
		// the panel's layout is only checked right after it is built.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(View.GONE, new DownloadPanel(context).sideButtonGroup.getVisibility());

		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
		DownloadPanel mobile = new DownloadPanel(context);
		assertEquals(View.VISIBLE, mobile.sideButtonGroup.getVisibility());
		// On mobile the view tagged 3 has no right margin. On Wi-Fi it has 5 dp, compared as 5
		// times the density, rounded.
		assertEquals(0, rightMargin(mobile));

		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"));
		float density = context.getResources().getDisplayMetrics().density;
		// Math.round(5 × density) agrees with dip2px's add-half rounding for positive values: at
		// density 2.75, 13.75 becomes 14 either way.
		assertEquals(Math.round(5 * density), rightMargin(new DownloadPanel(context)));
	}

	@Test
	public void thumbnailDownloadsIntoItsCacheFile() throws Exception {
		byte[] png;
		try (InputStream in = getClass().getResourceAsStream("/com/milavel/eryga/ere/image/0035.png")) {
			png = new byte[in.available()];
			in.read(png);
		}
		// Port 0 lets the system pick a free port, which is read back below to build the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Any path but /icon.png answers bytes that are no image, so that download must fail.
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().equals("/icon.png") ? png : new byte[3];
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		DownloadItem item = item("Icon", "d");
		item.iconUrl = base + "/icon.png";
		DownloadItem missing = item("Missing", "e");
		missing.iconUrl = base + "/broken.png";
		try {
			// The expected 100 by 120 is the size of the bundled PNG served above.
			assertBitmap(load(item), 100, 120);
			assertTrue(FileCache.getIconFile(item).exists());
			// The three-byte body does not decode, so the view gets no drawable and the cache file
			// is deleted.
			assertNull(load(missing).getDrawable());
			assertFalse(FileCache.getIconFile(missing).exists());
		} finally {
			server.stop(0);
		}
		// With the server gone, the cached file still shows at once.
		DownloadPanel panel = new DownloadPanel(context);
		// The cached file decodes on the calling thread, so no join or looper idle is needed
		// before the check.
		panel.loadThumbnail(item);
		assertBitmap((ImageView) panel.findViewById(17), 100, 120);
	}

	@Test
	public void ratingFillsStarsInProportion() {
		RatingDrawable rating = new RatingDrawable(4.5f, context);
		int width = rating.getIntrinsicWidth(), height = rating.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		rating.setBounds(0, 0, width, height);
		rating.draw(new Canvas(bitmap));
		// The star size equals the drawable's height, so the fifth star starts one star width from
		// the right edge. Pixels 2 to the left and right of its centre fall on either side of its
		// half clip, and the centre of the first, fully filled star gives the reference colour.
		int star = height, fifth = width - star, middle = height / 2;
		int filled = bitmap.getPixel(star / 2, middle);
		assertEquals(filled, bitmap.getPixel(fifth + star / 2 - 2, middle));
		assertTrue(filled != bitmap.getPixel(fifth + star / 2 + 2, middle));
	}

	private ImageView load(DownloadItem item) throws InterruptedException {
		DownloadPanel panel = new DownloadPanel(context);
		panel.loadThumbnail(item);
		// Each thread named "thumbnail", the name ThumbnailLoader gives its download threads, is
		// joined for up to five seconds. Idling the main looper afterwards runs the posted
		// setImageBitmap.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("thumbnail")) {
				thread.join(5000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return panel.findViewById(17);
	}

	private static void assertBitmap(ImageView view, int width, int height) {
		// The view must hold a BitmapDrawable, which setImageBitmap provides.
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(width, bitmap.getWidth());
		assertEquals(height, bitmap.getHeight());
	}

	private static int rightMargin(DownloadPanel panel) {
		View button = panel.findViewWithTag(3);
		return ((LinearLayout.LayoutParams) button.getLayoutParams()).rightMargin;
	}

	private static NetworkInfo network(int type, String typeName) {
		// The arguments mark the network as connected and available with subtype 0, so
		// NetworkState counts it as connected.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED);
		// Android names every network type; Robolectric's shadow leaves the name null.
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		return info;
	}

	/**
	 * These items have no iconUrl; tests that load thumbnails set it themselves.
	 */
	private static DownloadItem item(String name, String packageName) {
		DownloadItem item = new DownloadItem();
		item.name = name;
		item.packageName = packageName;
		return item;
	}

	private static void collect(Drawable drawable, List<Drawable> images) {
		// A state list counts once per state, which is how the tab and button states add up to the
		// 17.
		if (drawable instanceof StateListDrawable) {
			StateListDrawable states = (StateListDrawable) drawable;
			for (int i = 0; i < states.getStateCount(); i++) {
				images.add(states.getStateDrawable(i));
			}
		} else if (drawable instanceof BitmapDrawable) {
			images.add(drawable);
		}
	}

	private static TextView find(View root, String text) {
		for (View view : tree(root)) {
			// The first match in tree order wins when several views share a text.
			if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
				return (TextView) view;
			}
		}
		return null;
	}

	/**
	 * Returns the root and then each child's subtree in child order, including views that are gone
	 * or hidden.
	 */
	private static List<View> tree(View view) {
		List<View> views = new ArrayList<>();
		views.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views.addAll(tree(((ViewGroup) view).getChildAt(i)));
			}
		}
		return views;
	}
}
