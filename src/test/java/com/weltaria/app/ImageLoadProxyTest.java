/*
 * Checks each ImageLoadProxy form by loading into fresh ImageViews and sampling pixels once Glide
 * has finished. A LocalHttp server on loopback serves an 8x8 red PNG. GifResource is prepended to
 * Glide's registry so that the integer GIF_ID resolves to in-memory bytes. Native graphics mode
 * gives bitmaps real pixels that getPixel can read. Glide is torn down after each test, so the
 * registry change and its caches do not carry over to the next test.
 */
package com.weltaria.app;

import com.weltaria.common.StandInRule;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.editor.filters.effects.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.*;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.signature.ObjectKey;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadProxyTest {
	/**
	 * Only GifResource.handles accepts this id, so every load of it goes through the registered
	 * loader.
	 */
	private static final int GIF_ID = 0x7f7f0001;
	private final Context app = RuntimeEnvironment.getApplication();
	private LocalHttp http;

	@Before
	public void startServer() throws Exception {
		http = new LocalHttp();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the served image keeps its exact red pixels.
		redBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
		http.files.put("/red.png", png.toByteArray());
		// prepend places this loader ahead of Glide's built-in Integer loaders, so it is asked
		// first about each integer model.
		Glide.get(app).getRegistry().prepend(Integer.class, InputStream.class, new GifResource());
	}

	@After
	public void stop() {
		// Tearing Glide down also drops the prepended loader along with the singleton.
		Glide.tearDown();
		http.stop();
	}

	private static Bitmap redBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		return bitmap;
	}

	private ImageView view() {
		ImageView view = new ImageView(app);
		// Fixed 32x32 layout params give Glide a target size, which puts the centre sample point
		// at 16,16.
		view.setLayoutParams(new ViewGroup.LayoutParams(32, 32));
		return view;
	}

	private static int pixel(ImageView view, int x, int y) {
		// Returns 0 for any drawable that is not a bitmap, such as a placeholder, so the waits
		// keep polling until the loaded bitmap replaces it.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y) : 0;
	}

	@Test
	public void everyLoadFormSetsTheImageWithItsTransform() throws Exception {
		ImageView res = view(), url = view(), thumb = view(), placeholder = view(), circleUrl = view(),
				circleBitmap = view(), cornerUrl = view(), cornerId = view(), gif = view();
		ImageLoadProxy.load(app, res, R.drawable.ic_launcher);
		ImageLoadProxy.load(app, url, http.url("/red.png"));
		ImageLoadProxy.load(app, thumb, http.url("/red.png"), http.url("/red.png?thumbnail"));
		ImageLoadProxy.load(app, placeholder, http.url("/red.png"), R.drawable.ic_launcher);
		// Checked right away: the placeholder is expected to be set while the URL is still
		// loading.
		assertNotNull(placeholder.getDrawable());
		ImageLoadProxy.loadCircle(app, circleUrl, http.url("/red.png"), R.drawable.ic_launcher);
		ImageLoadProxy.loadCircle(app, circleBitmap, redBitmap(), R.drawable.ic_launcher);
		ImageLoadProxy.loadCorner(app, cornerUrl, http.url("/red.png"), 8);
		ImageLoadProxy.loadCorner(app, cornerId, R.drawable.ic_launcher, 8);
		ImageLoadProxy.loadGifOnce(app, gif, GIF_ID);
		// The centre stays red under every transform, so a red centre shows that the network or
		// bitmap image has arrived.
		for (ImageView view : new ImageView[] {url, thumb, placeholder, circleUrl, circleBitmap, cornerUrl}) {
			StandInRule.waitFor(() -> pixel(view, 16, 16) == Color.RED);
		}
		StandInRule.waitFor(() -> res.getDrawable() != null && cornerId.getDrawable() != null && gif.getDrawable() instanceof GifDrawable);
		// An untransformed load keeps even the corner pixel red.
		assertEquals(Color.RED, pixel(url, 0, 0));
		// The circle and 8-pixel rounded-corner transforms should leave the corner pixel fully
		// transparent.
		for (ImageView view : new ImageView[] {circleUrl, circleBitmap, cornerUrl, cornerId}) {
			assertEquals(0, Color.alpha(pixel(view, 0, 0)));
		}
	}

	/** GIF_ID as a one-pixel GIF: the app ships no GIF resource. */
	private static class GifResource implements ModelLoaderFactory<Integer, InputStream>, ModelLoader<Integer, InputStream>, DataFetcher<InputStream> {
		public ModelLoader<Integer, InputStream> build(MultiModelLoaderFactory factory) { return this; }
		public void teardown() { }
		/**
		 * Uses the integer model as the cache key and this same object as the fetcher.
		 */
		public LoadData<InputStream> buildLoadData(Integer model, int width, int height, Options options) { return new LoadData<>(new ObjectKey(model), this); }
		/**
		 * Only GIF_ID is claimed; other integers, such as drawable ids, fall through to Glide's
		 * other loaders.
		 */
		public boolean handles(Integer model) { return model == GIF_ID; }
		public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
			// Creates a new stream on every call. A ByteArrayInputStream holds no system resource,
			// so cleanup has nothing to close.
			callback.onDataReady(new ByteArrayInputStream(Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==")));
		}
		public void cleanup() { }
		public void cancel() { }
		public Class<InputStream> getDataClass() { return InputStream.class; }
		public DataSource getDataSource() { return DataSource.LOCAL; }
	}
}
