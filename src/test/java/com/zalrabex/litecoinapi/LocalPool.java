package com.zalrabex.litecoinapi;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * A pool API on 127.0.0.1 for the tests: each path answers with its body, and every request is
 * kept (path, query and POST body). Requests wait at the gate until it is opened.
 */
class LocalPool {

	final HttpServer server;
	final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	final CountDownLatch gate = new CountDownLatch(1);

	/** Paths and bodies in pairs: "/status", "{...}", "/workers", "{...}". */
	LocalPool(final String... pathsAndBodies) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				requests.add(exchange.getRequestURI() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			try {
				gate.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			String body = "Not Found";
			for (int i = 0; i < pathsAndBodies.length; i += 2) {
				if (exchange.getRequestURI().getPath().equals(pathsAndBodies[i]))
					body = pathsAndBodies[i + 1];
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	void open() {
		gate.countDown();
	}

	/** MainActivity created with that pool and key, not yet started. */
	static ActivityController<MainActivity> created(String pool, String api) {
		prefs().edit().putString("pool", pool).putString("api", api).commit();
		return Robolectric.buildActivity(MainActivity.class).create();
	}

	/**
	 * Points the pool's addresses here (pool_address2 only when given) and starts the activity. Its
	 * window is laid out before onResume fetches, as it is on a device before the reply comes.
	 */
	MainActivity resume(ActivityController<MainActivity> controller, String address, String address2) {
		prefs().edit().putString("pool_address", url(address))
				.putString("pool_address2", address2 == null ? "" : url(address2)).commit();
		return controller.start().visible().resume().get();
	}

	/**
	 * Ends a test: opens the gate and leaves the server up, so that a request still under way gets
	 * its answer and sets no retry going.
	 */
	void release() {
		open();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static String page(MainActivity activity, int id) {
		ShadowWebView.LoadData load = shadowOf((WebView) activity.findViewById(id)).getLastLoadData();
		return load == null ? "" : load.data;
	}

	/** Waits for a text on the page with that id and returns the page. */
	static String awaitPage(MainActivity activity, int id, String text) throws InterruptedException {
		await(() -> String.valueOf(page(activity, id)).contains(text));
		return page(activity, id);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

}
