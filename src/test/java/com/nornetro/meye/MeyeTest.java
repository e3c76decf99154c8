/*
 * Boots the Meye MIDlet in MicroEmulator's headless host, then installs the test as the bridge's
 * emulator, so the MIDlet's browser requests and destroy notices reach the test. Tests drive the
 * interface by reading the current Display and calling the command listeners MicroEmulator keeps
 * out of reach, through reflection. They then check the recorded URLs and the destroyed flag.
 * Other emulator calls forward to the host captured in start, which must run before any screen is
 * driven.
 */
package com.nornetro.meye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

import com.nornetro.utils.Constants;

/** Runs Meye in MicroEmulator's headless host; the test stands in for the phone's browser. */
public class MeyeTest implements MicroEmulator {

	/**
	 * The emulator that Headless installed, kept so that calls the test does not handle still
	 * reach it.
	 */
	private MicroEmulator host;
	/**
	 * URLs passed to platformRequest, in call order.
	 */
	private List<String> requested = new ArrayList<String>();
	private boolean destroyed;
	/**
	 * When set, platformRequest throws ConnectionNotFoundException after recording the URL, so the
	 * MIDlet takes its error path.
	 */
	private boolean noBrowser;
	private Display display;
	private Form mainForm;

	@Before
	public void start() throws Exception {
		Headless.main(new String[] { Meye.class.getName() });
		host = MIDletBridge.getMicroEmulator();
		// The host must be read before it is replaced, or host would be this test and every
		// delegating method would recurse into itself.
		MIDletBridge.setMicroEmulator(this);
		display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		mainForm = shown("mEye");
		// Reset after the main form shows, because the URL test calls start again partway through.
		requested.clear();
		destroyed = false;
	}

	@Test
	public void startShowsTheMainForm() throws Exception {
		int images = 0;
		StringBuffer text = new StringBuffer();
		// Any item that is not an ImageItem is cast to StringItem, so another item type on the
		// form would fail with ClassCastException.
		for (int i = 0; i < mainForm.size(); i++) {
			Item item = mainForm.get(i);
			if (item instanceof ImageItem) {
				images++;
			} else {
				text.append(((StringItem) item).getText());
			}
		}
		assertEquals(3, images);
		assertTrue(text.indexOf(Constants.TITLE) >= 0);
		assertTrue(text.indexOf(Constants.MEYE_URL) >= 0);
		assertNotNull(command(mainForm, "Quit"));
	}

	@Test
	public void selectingLinkBannerAndMadsOpensTheirUrlThenExits() throws Exception {
		String[] urls = { Constants.MEYE_URL, Constants.MEYE_FREE_URL, Constants.MADS_URL };
		for (int i = 0; i < urls.length; i++) {
			// Each selection destroys the MIDlet, so the second and third links need a fresh
			// launch; the first uses the run from @Before.
			if (i > 0) {
				start();
			}
			select(i);
			assertEquals(Arrays.asList(urls[i]), requested);
			assertTrue(destroyed);
		}
	}

	@Test
	public void quitDestroysTheMidlet() throws Exception {
		press(mainForm, "Quit");
		assertTrue(destroyed);
	}

	@Test
	public void noBrowserShowsTheErrorAndBackReturns() throws Exception {
		noBrowser = true;
		select(0);
		Form error = shown("mEye Error");
		assertEquals("Unable to open your web browser. Please make sure it is installed in your phone!",
				((StringItem) error.get(0)).getText());
		assertFalse(destroyed);
		press(error, "Back");
		assertSame(mainForm, shown("mEye"));
	}

	private Form shown(String title) throws Exception {
		// Polls for up to 100 × 50 ms, about five seconds, since the screen switch can lag the
		// command; on timeout the assertion below reports the wrong title.
		for (int i = 0; i < 100; i++) {
			Displayable d = display.getCurrent();
			if (d != null && title.equals(d.getTitle())) {
				break;
			}
			Thread.sleep(50);
		}
		assertEquals(title, display.getCurrent().getTitle());
		return (Form) display.getCurrent();
	}

	/** Selects the n-th item that has a default command, as the select key does. */
	private void select(int n) throws Exception {
		for (int i = 0; i < mainForm.size(); i++) {
			Item item = mainForm.get(i);
			Command open = (Command) hidden(item, Item.class, "defaultCommand");
			// Post-decrement counts only items with a default command, because && skips it
			// otherwise: for n = 1, the first such item sees 1, the second sees 0 and is chosen.
			if (open != null && n-- == 0) {
				((ItemCommandListener) hidden(item, Item.class, "commandListener")).commandAction(open, item);
				return;
			}
		}
	}

	private void press(Displayable d, String label) throws Exception {
		((CommandListener) hidden(d, Displayable.class, "listener")).commandAction(command(d, label), d);
	}

	private Command command(Displayable d, String label) throws Exception {
		// getCommands is a method, so hidden reaches it through its method fallback.
		for (Object c : (List<?>) hidden(d, Displayable.class, "getCommands")) {
			if (((Command) c).getLabel().equals(label)) {
				return (Command) c;
			}
		}
		return null;
	}

	/** Reads a field, or calls a method, that MicroEmulator keeps package-private. */
	private static Object hidden(Object o, Class<?> c, String name) throws Exception {
		// Only members declared on c itself are found, so callers pass the declaring class rather
		// than the object's own class.
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (NoSuchFieldException e) {
			Method m = c.getDeclaredMethod(name);
			m.setAccessible(true);
			return m.invoke(o);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void raise(Throwable t) throws T {
		throw (T) t;
	}

	public boolean platformRequest(String url) {
		requested.add(url);
		if (noBrowser) {
			MeyeTest.<RuntimeException>raise(new ConnectionNotFoundException());
		}
		// False tells the MIDlet it need not exit before the request is served.
		return false;
	}

	public void notifyDestroyed(MIDletContext context) {
		destroyed = true;
		// Forwarded so the real host still tears the MIDlet down.
		host.notifyDestroyed(context);
	}

	public RecordStoreManager getRecordStoreManager() {
		return host.getRecordStoreManager();
	}

	public Launcher getLauncher() {
		return host.getLauncher();
	}

	public String getAppProperty(String key) {
		return host.getAppProperty(key);
	}

	public InputStream getResourceAsStream(String name) {
		return host.getResourceAsStream(name);
	}

	public void destroyMIDletContext(MIDletContext context) {
		host.destroyMIDletContext(context);
	}

	public int checkPermission(String permission) {
		return host.checkPermission(permission);
	}
}
