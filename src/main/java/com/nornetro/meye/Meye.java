/*
 * Builds a single-screen MIDlet form of logos, text and a hyperlink, where each clickable item
 * carries its own Open command that the item listener maps to a URL handed to the platform
 * browser. The constructor assembles the form, and startApp fetches the Display and shows the
 * form. Both listener methods share that Display and the main form. Errors appear on a separate
 * form whose Back command returns to the main one.
 */
package com.nornetro.meye;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import com.nornetro.utils.Constants;

public class Meye extends MIDlet implements CommandListener, ItemCommandListener {

	private Form mainForm = new Form("mEye");
	private Form errorForm;
	private StringItem launchButton;
	private Command exit;
	private Command back;
	private Command openMeyeUrlCommand;
	private Command openMeyeFreeUrlCommand;
	private Command openMADSUrlCommand;
	private ImageItem meyeLogo;
	private ImageItem meyeFreeLogo;
	private ImageItem madsLogo;
	/**
	 * Null until startApp runs, so errorForm and the Back handler depend on startApp having been
	 * called first.
	 */
	private Display display;

	public Meye() {

		// A missing or unreadable image does not abort construction; the logo is replaced by a
		// text item showing the exception.
		try {
			meyeLogo = new ImageItem(null, Image.createImage(Constants.MEYE_LOGO_PATH),
					Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER |
					Item.LAYOUT_NEWLINE_BEFORE, "Orbitline");
			mainForm.append(meyeLogo);
		} catch (java.io.IOException e) {
			mainForm.append(new StringItem(null, "Image not available: " + e));
		}

		StringItem titleSI = new StringItem("", Constants.TITLE);
		titleSI.setLayout(Item.LAYOUT_CENTER);
		mainForm.append(titleSI);

		// The three Open commands share label, type and priority, so commandAction tells them
		// apart only by reference identity.
		openMeyeUrlCommand = new Command("Open", Command.ITEM, 1);
		openMeyeFreeUrlCommand = new Command("Open", Command.ITEM, 1);
		openMADSUrlCommand =  new Command("Open", Command.ITEM, 1);
		mainForm.append("\n" + Constants.CONTENT);

		// Because openMeyeUrlCommand is the link's default command, activating the link sends it
		// to commandAction(Command, Item).
		launchButton = new StringItem(null, Constants.MEYE_URL, Item.HYPERLINK);
		launchButton.setLayout(Item.LAYOUT_EXPAND);
		launchButton.setDefaultCommand(openMeyeUrlCommand);
		launchButton.setItemCommandListener(this);
		mainForm.append(launchButton);

		exit = new Command("Quit", Command.EXIT, 1);
		back = new Command("Back", Command.BACK, 1);
		mainForm.addCommand(exit);
		mainForm.setCommandListener(this);

		mainForm.append("\n");
		mainForm.append(Constants.REGISTER_MSG);
		mainForm.append("\n");

		// If this image fails to load, no item carries openMeyeFreeUrlCommand, so that URL cannot
		// be reached from the form.
		try {
			meyeFreeLogo = new ImageItem(null, Image.createImage(Constants.MEYE_FREE_LOGO_PATH),
					Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER |
					Item.LAYOUT_NEWLINE_BEFORE, "Orbitline");
			meyeFreeLogo.setDefaultCommand(openMeyeFreeUrlCommand);
			meyeFreeLogo.setItemCommandListener(this);
			mainForm.append(meyeFreeLogo);
		} catch (java.io.IOException e) {
			mainForm.append(new StringItem(null, "Image not available: " + e));
		}

		mainForm.append(Constants.WARN_MSG + "\n");
		mainForm.append("\n");

		// Same fallback as the banner above: on failure, openMADSUrlCommand is attached to no
		// item.
		try {
			madsLogo = new ImageItem(null, Image.createImage(Constants.MADS_LOGO_PATH),
					Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER |
					Item.LAYOUT_NEWLINE_BEFORE, "Orbitline");
			madsLogo.setDefaultCommand(openMADSUrlCommand);
			madsLogo.setItemCommandListener(this);
			mainForm.append(madsLogo);
		} catch (java.io.IOException e) {
			mainForm.append(new StringItem(null, "Image not available: " + e));
		}
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		notifyDestroyed();
	}

	protected void pauseApp() {
	}

	protected void startApp() throws MIDletStateChangeException {
		display = Display.getDisplay(this);

		// A Displayable keeps a single listener, so registering it again on every start just
		// replaces it with this same object.
		mainForm.setCommandListener(this);
		display.setCurrent(mainForm);
	}

	/**
	 * Item commands other than the three Open commands are ignored.
	 */
	public void commandAction(Command c, Item i) {
		if (c == openMeyeFreeUrlCommand) {
			launchBrowser(Constants.MEYE_FREE_URL);
		} else if (c == openMeyeUrlCommand) {
			launchBrowser(Constants.MEYE_URL);
		} else if (c == openMADSUrlCommand) {
			launchBrowser(Constants.MADS_URL);
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c == exit) {
			doExit();
		} else if (c == back) {
			display.setCurrent(mainForm);
		}
	}

	private void doExit() {
		try {
			// destroyApp already calls notifyDestroyed; if it throws, the error form is set and
			// notifyDestroyed still runs below.
			destroyApp(true);
		} catch (MIDletStateChangeException e) {
			this.errorForm("Unexpected error occured - Unable to close mEye application!");
		}

		notifyDestroyed();
	}

	public void launchBrowser(String URL) {
		try {
			// If the platform cannot handle the URL it throws ConnectionNotFoundException and the
			// app stays open; otherwise the app quits right after handing off the request.
			platformRequest(URL);
			this.doExit();
		} catch (ConnectionNotFoundException ex) {
			this.errorForm("Unable to open your web browser. Please make sure it is installed in your phone!");
		}
	}

	public void errorForm(String error) {
		// A new form is built on each call, so earlier messages are not kept; its Back command
		// goes to commandAction(Command, Displayable), which restores the main form.
		errorForm = new Form("mEye Error");
		errorForm.addCommand(back);
		errorForm.setCommandListener(this);

		errorForm.append(error);

		display.setCurrent(errorForm);
	}
}
