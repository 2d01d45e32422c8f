package com.dorvofen;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the server replacement on a free loopback port with data written for the test, and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerFixture {

	/**
	 * Computed once when the class loads.
	 */
	static final String TODAY = day(0);

	/**
	 * AsyncTask work waits here until a test calls runAll, so tests choose when requests run.
	 */
	final PausedExecutorService tasks = new PausedExecutorService();
	Process server;

	/** yyyy-MM-dd of today plus the given days. */
	static String day(int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/**
	 * owner / secret with stores 1 North (max 40) and 2 South (max 15); today and 1, 2 and 7 days
	 * ago k: North 09:00 in 10+k out 1 staff 2, 10:00 in 5 staff 3; South 09:00 in 20+k out 2 staff 1.
	 */
	static String data() {
		// Each k adds three counts. For k=2, North has in 12 at 09:00 and South has in 22.
		StringBuilder counts = new StringBuilder();
		for (int k : new int[] { 0, 1, 2, 7 }) {
			counts.append(String.format("{\"store\":1,\"time\":\"%1$s 09:00\",\"in\":%2$d,\"out\":1,\"staff\":2},"
					+ "{\"store\":1,\"time\":\"%1$s 10:00\",\"in\":5,\"out\":0,\"staff\":3},"
					+ "{\"store\":2,\"time\":\"%1$s 09:00\",\"in\":%3$d,\"out\":2,\"staff\":1},", day(-k), 10 + k, 20 + k));
		}
		// The substring drops the trailing comma the loop leaves.
		return "{\"users\":[{\"name\":\"owner\",\"password\":\"secret\",\"token\":\"YOUR_API_TOKEN\",\"stores\":[1,2]}],"
				+ "\"stores\":[{\"id\":1,\"name\":\"North\",\"max\":40},{\"id\":2,\"name\":\"South\",\"max\":15}],"
				+ "\"counts\":[" + counts.substring(0, counts.length() - 1) + "],\"queues\":["
				+ "{\"queue_id\":\"q0\",\"store\":2,\"queue\":\"Entrance\",\"number\":9,\"time\":\"" + TODAY + " 08:00\",\"status\":\"FALSE\"},"
				+ "{\"queue_id\":\"q1\",\"store\":1,\"queue\":\"Checkout\",\"number\":4,\"time\":\"" + TODAY + " 10:30\",\"status\":\"TRUE\"}]}";
	}

	@Before
	public void startServer() throws Exception {
		// SharedPF keeps a static instance. Clearing it gives each test a new one bound to the
		// current application.
		Field instance = SharedPF.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Every AsyncTask runs on tasks instead of a real thread pool.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		serve(data());
	}

	/** Starts the server replacement on the given data. */
	void serve(String data) throws Exception {
		File file = File.createTempFile("server", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
		int port;
		// Port 0 picks a free port. The socket closes so the server can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// The server's output, errors included, is discarded.
		server = new ProcessBuilder("python3", "stubs/server.py", file.getPath(), "" + port)
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Polls every 25 ms until the server accepts. After 202 failed tries, about 5 s, the last
		// error is thrown.
		for (int i = 0;; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				break;
			} catch (IOException e) {
				if (i > 200)
					throw e;
				Thread.sleep(25);
			}
		}
		// Plain http on loopback; tests rewrite the scheme or the address where needed.
		prefs().setBaseUrl("http://127.0.0.1:" + port);
	}

	void stopServer() throws InterruptedException {
		server.destroy();
		// Waits for exit so later requests find the server gone.
		server.waitFor();
	}

	@After
	public void tearDown() throws Exception {
		stopServer();
		// Tasks that were never run are dropped.
		tasks.shutdownNow();
	}

	static SharedPF prefs() {
		return SharedPF.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Saves the fixture's user as logged in, without a login request.
	 */
	static void logIn() {
		prefs().setCurrentUserName("owner");
		prefs().setCurrentUserPass("secret");
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Runs queued tasks and the main looper until neither has work left. */
	void settle() {
		// Idling can queue tasks and tasks can post to the looper. This repeats until runAll finds
		// nothing.
		do {
			shadowOf(getMainLooper()).idle();
		} while (tasks.runAll() > 0);
	}

	/** Moves the host's clock on, then settles. */
	void advance(long millis) {
		// Runs the messages that come due within the span.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	/** Posts a form straight to the server, as a check of what it holds. */
	String post(String path, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(prefs().getBaseUrl() + path).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Picks the date in a shown date picker dialog and presses its positive button. */
	static void pickDate(Dialog dialog, int year, int month, int day) {
		((android.app.DatePickerDialog) dialog).updateDate(year, month, day);
		((android.app.DatePickerDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Runs the picker's callback.
		shadowOf(getMainLooper()).idle();
	}

	/** Every view of the given type below root, in layout order. */
	static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The root itself is included, and the order is depth-first.
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	/** Types into the alert dialog's text field and presses OK. */
	static void answer(android.app.AlertDialog dialog, String text) {
		find(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(text);
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

}
