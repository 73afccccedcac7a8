/*
 * Tests run the dictionary MIDlet inside a headless MicroEmulator and act as a user by calling
 * commandAction with the MIDlet's own commands, then read screens and item texts back. Each test
 * first calls start, which launches a new emulator and caches the MIDlet and its main form in
 * fields, and most then call toMain to leave the about screen; every later helper relies on those
 * two fields. Screen changes arrive on another thread, so shown and alert poll the display rather
 * than read it once. Persistence tests wipe the file record store and start twice with "--rms
 * file", so the second start reads what the first one wrote.
 */
package bribevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Drives the MIDlet as MicroEmulator starts it, through its commands, as a user's key presses do.
 */
public class BribevelTRENTest {

	/**
	 * Start of the text shown in place of an entry that lies outside the trial range; tests match
	 * only this prefix.
	 */
	private static final String TRIAL = "This trial version of Wordvale is restricted";

	/**
	 * Replaced on every start, so after a restart it points at the new instance.
	 */
	private BribevelTREN midlet;
	/**
	 * The form that sense reads items from and that menu and shown compare against.
	 */
	private Form main;

	static {
		// A file record store lives under user.home; a folder of the build's keeps the tests
		// apart from the user's own.
		System.setProperty( "user.home", new File( "target/home" ).getAbsolutePath() );
	}

	@Test
	public void startShowsAboutWithSerialKeptAcrossRestart() throws Exception {
		// Wiping first makes this start create a new serial, so the second start can only show the
		// same one if it was stored.
		wipeStore();
		start( "--rms", "file" );
		String about = midlet.getStringItemAbout().getText();
		assertTrue( about, about.startsWith( "\nTrial version" ) );
		// Takes everything from "Serial: " to the end, so the later contains check also covers the
		// text after the serial.
		String serial = about.substring( about.indexOf( "Serial: " ) );
		// (?s) lets .* run across line breaks; the serial must be three groups of five digits,
		// such as 12345-67890-13579, followed by a newline.
		assertTrue( about, serial.matches( "(?s)Serial: \\d{5}-\\d{5}-\\d{5}\n.*" ) );
		start( "--rms", "file" );
		assertTrue( midlet.getStringItemAbout().getText().contains( serial ) );
		toMain();
		assertEquals( "Wordvale Big TR-EN", main.getTitle() );
		assertEquals( "Word (EN->TR)", midlet.getSearchField().getLabel() );
	}

	@Test
	public void aboutFromMenuAndBack() throws Exception {
		start();
		toMain();
		midlet.commandAction( midlet.getAboutCommand(), main );
		shown( midlet.getFrmAbout() );
		midlet.commandAction( midlet.getBackCommand(), midlet.getFrmAbout() );
		shown( main );
	}

	@Test
	public void registerRefusesMissingAndWrongKeys() throws Exception {
		start();
		toMain();
		Form reg = midlet.getFrmRegister();
		midlet.commandAction( midlet.getRegCommand(), main );
		shown( reg );
		midlet.commandAction( midlet.getOkRegCommand(), reg );
		assertEquals( "Please fill in all fields.", alert().getString() );
		midlet.getTextFieldRegName().setString( "Ada" );
		// A 16-digit key is refused, yet the field is rewritten in groups of four:
		// "1234567890123456" becomes "1234-5678-9012-3456".
		midlet.getTextFieldRegKey().setString( "1234567890123456" );
		midlet.commandAction( midlet.getOkRegCommand(), reg );
		Alert wrong = alert();
		assertTrue( wrong.getString().startsWith( "Registration information is not correct!" ) );
		assertEquals( "1234-5678-9012-3456", midlet.getTextFieldRegKey().getString() );
		// Dismissing the alert, as its soft key does, leads to the main form.
		MIDletBridge.getMIDletAccess( midlet ).getDisplayAccess().commandAction( Alert.DISMISS_COMMAND, wrong );
		shown( main );
		assertTrue( menu().contains( "Register" ) );
		midlet.commandAction( midlet.getRegCommand(), main );
		shown( reg );
		midlet.commandAction( midlet.getCancelRegCommand(), reg );
		shown( main );
	}

	@Test
	public void hangmanIsRefusedInTrial() throws Exception {
		start();
		toMain();
		midlet.commandAction( midlet.getHangCommand(), main );
		assertTrue( alert().getString().startsWith( "Hangman is not available in trial version" ) );
	}

	@Test
	public void languageToggleIsSavedForRestart() throws Exception {
		wipeStore();
		start( "--rms", "file" );
		toMain();
		assertTrue( menu().contains( "Lng:Turkish" ) );
		// The toggle only records the choice; labels change after a restart, when "Word" becomes
		// "Kelime" and the menu entry becomes "Dil:English".
		midlet.commandAction( midlet.getLangTurkishCommand(), main );
		assertEquals( "Restart Wordvale to apply the changes.", alert().getString() );
		start( "--rms", "file" );
		assertEquals( "Kelime (EN->TR)", midlet.getSearchField().getLabel() );
		toMain();
		assertTrue( menu().contains( "Dil:English" ) );
		assertFalse( menu().contains( "Lng:Turkish" ) );
	}

	@Test
	public void exitDestroysTheMIDlet() throws Exception {
		start();
		toMain();
		midlet.commandAction( midlet.getExitCommand(), main );
		// Once the MIDlet is destroyed the bridge no longer holds a context for it.
		assertNull( MIDletBridge.getMIDletContext( midlet ) );
	}

	@Test
	public void searchShowsExactPrefixFlaggedAndMissingTerms() throws Exception {
		start();
		toMain();
		search( "abandon" );
		assertEquals( "abandon\n", midlet.getResultItem().getText() );
		assertEquals( "1.  v. terk etmek\n", sense( 0 ) );
		assertEquals( "3.  v. vazge\u00e7mek\n", sense( 2 ) );
		// Matching ignores case and accepts a prefix, so "ANGLO-S" finds "Anglo-Saxon" and "apr"
		// finds "April".
		search( "ANGLO-S" );
		assertEquals( "Anglo-Saxon\n", midlet.getResultItem().getText() );
		assertEquals( "2.  adj. Anglosakson\n", sense( 1 ) );
		search( "apr" );
		assertEquals( "April\n", midlet.getResultItem().getText() );
		search( "abs" );
		assertEquals( "ABS\n", midlet.getResultItem().getText() );
		// An empty search leaves the previous result in place instead of clearing it.
		search( "" );
		assertEquals( "ABS\n", midlet.getResultItem().getText() );
		search( "abz" );
		// A miss also empties the sense items, so sense(0) reads back as "".
		assertEquals( "Not found!\n", midlet.getResultItem().getText() );
		assertEquals( "", sense( 0 ) );
		search( "book" );
		assertTrue( midlet.getResultItem().getText().startsWith( TRIAL ) );
	}

	@Test
	public void nextAndPreviousStepThroughTheFile() throws Exception {
		start();
		toMain();
		search( "apple" );
		// Next and Prev step through entries in file order: apple, April, apron, then trial text;
		// stepping back from apple also shows trial text.
		midlet.commandAction( midlet.getNextCommand(), main );
		assertEquals( "April\n", midlet.getResultItem().getText() );
		midlet.commandAction( midlet.getNextCommand(), main );
		assertEquals( "apron\n", midlet.getResultItem().getText() );
		assertEquals( "1.  n. \u00f6nl\u00fck\n", sense( 0 ) );
		midlet.commandAction( midlet.getNextCommand(), main );
		assertTrue( midlet.getResultItem().getText().startsWith( TRIAL ) );
		midlet.commandAction( midlet.getPrevCommand(), main );
		assertEquals( "April\n", midlet.getResultItem().getText() );
		midlet.commandAction( midlet.getPrevCommand(), main );
		assertEquals( "apple\n", midlet.getResultItem().getText() );
		midlet.commandAction( midlet.getPrevCommand(), main );
		assertTrue( midlet.getResultItem().getText().startsWith( TRIAL ) );
	}

	@Test
	public void suggestionsListSelectAndRefuse() throws Exception {
		start();
		toMain();
		Form tip = midlet.getFrmTip();
		midlet.commandAction( midlet.getTipCommand(), main );
		// With an empty search field the suggestions command shows an alert instead of the tip
		// form.
		assertTrue( alert().getString().startsWith( "Input at least 1 letter" ) );
		midlet.getSearchField().setString( "ab" );
		midlet.commandAction( midlet.getTipCommand(), main );
		shown( tip );
		assertEquals( "Suggestions for ab:", midlet.getSuggestionsGroup().getLabel() );
		// Ten suggestions are listed for "ab"; selecting index 2 returns to the main form showing
		// "abbey".
		assertEquals( 10, midlet.getSuggestionsGroup().size() );
		midlet.getSuggestionsGroup().setSelectedIndex( 2, true );
		midlet.commandAction( midlet.getSelectCommand(), tip );
		shown( main );
		assertEquals( "abbey\n", midlet.getResultItem().getText() );
		midlet.getSearchField().setString( "bo" );
		midlet.commandAction( midlet.getTipCommand(), main );
		shown( tip );
		// Suggestions can include "book" even though searching it shows the trial text.
		assertEquals( "book", midlet.getSuggestionsGroup().getString( 0 ) );
		midlet.commandAction( midlet.getCancelCommand(), tip );
		shown( main );
		midlet.getSearchField().setString( "abz" );
		midlet.commandAction( midlet.getTipCommand(), main );
		shown( tip );
		assertEquals( "No suggestions found!", midlet.getSuggestionsGroup().getLabel() );
		// With no suggestions the tip form offers no OK command.
		assertFalse( menu().contains( "OK" ) );
	}

	@Test
	public void reverseDirectionReadsTurkishFilesAndIsSaved() throws Exception {
		wipeStore();
		start( "--rms", "file" );
		toMain();
		// The direction switch changes the label to TR->EN and makes searches read Turkish
		// entries; it is still set after the restart below.
		midlet.commandAction( midlet.getRevCommand(), main );
		assertEquals( "Word (TR->EN)", midlet.getSearchField().getLabel() );
		search( "a\u011fa\u00e7" );
		assertEquals( "a\u011fa\u00e7\n", midlet.getResultItem().getText() );
		assertEquals( "1.  n. tree\n", sense( 0 ) );
		start( "--rms", "file" );
		assertEquals( "Word (TR->EN)", midlet.getSearchField().getLabel() );
	}

	@Test
	public void abbreviationsFromMenuAndBack() throws Exception {
		start();
		toMain();
		assertTrue( menu().contains( "Abbreviations" ) );
		Form abbr = midlet.getFrmAbbreviations();
		midlet.commandAction( midlet.getAbbrCommand(), main );
		shown( abbr );
		assertTrue( midlet.getStringItemAbbr().getText().startsWith( "adj. adjective" ) );
		midlet.commandAction( midlet.getBackCommand(), abbr );
		shown( main );
	}

	/**
	 * Starts the MIDlet headless, as MicroEmulator does, and waits for its first screen.
	 */
	private void start( String... options ) throws Exception {
		List<String> args = new ArrayList<String>();
		// Options go between this flag and the MIDlet class name, which must come last.
		args.add( "--usesystemclassloader" );
		for( String option : options ) {
			args.add( option );
		}
		args.add( "bribevel.BribevelTREN" );
		Headless.main( args.toArray( new String[ 0 ] ) );
		midlet = (BribevelTREN) MIDletBridge.getCurrentMIDlet();
		main = midlet.getMainForm();
		// Every start opens on the about form, which toMain then leaves through the Back command.
		shown( midlet.getFrmAbout() );
	}

	private void toMain() throws Exception {
		midlet.commandAction( midlet.getBackCommand(), midlet.getFrmAbout() );
		shown( main );
	}

	private void search( String term ) {
		midlet.getSearchField().setString( term );
		midlet.commandAction( midlet.getOkCommand(), main );
	}

	private String sense( int index ) {
		// Senses begin at item 2 of the main form, so sense(0) reads item 2 and sense(2) reads
		// item 4.
		return ( (StringItem) main.get( 2 + index ) ).getText();
	}

	/**
	 * The labels of the commands that the device shows for the current screen.
	 */
	private List<String> menu() {
		List<String> labels = new ArrayList<String>();
		// Reads the commands attached to the device's current screen, so only commands actually
		// shown to the user are listed.
		for( Object ui : MIDletBridge.getMIDletAccess( midlet ).getDisplayAccess().getCurrentUI().getCommandsUI() ) {
			labels.add( ( (CommandUI) ui ).getCommand().getLabel() );
		}
		return labels;
	}

	/**
	 * Display.setCurrent takes effect on the host's event thread, so the screen is awaited.
	 */
	private void shown( Displayable expected ) throws InterruptedException {
		// Polls up to 250 times at 20 ms, about five seconds, before assertSame reports the screen
		// that is showing instead.
		for( int i = 0; i < 250 && midlet.getDisplay().getCurrent() != expected; i++ ) {
			Thread.sleep( 20 );
		}
		assertSame( expected, midlet.getDisplay().getCurrent() );
	}

	private Alert alert() throws InterruptedException {
		// Same bound as shown; if no alert arrives, the cast below fails on any other screen.
		for( int i = 0; i < 250 && !( midlet.getDisplay().getCurrent() instanceof Alert ); i++ ) {
			Thread.sleep( 20 );
		}
		return (Alert) midlet.getDisplay().getCurrent();
	}

	private static void wipeStore() throws Exception {
		// The emulator's store folder under the user.home set in the static block.
		Path store = new File( System.getProperty( "user.home" ), ".microemulator" ).toPath();
		if( Files.exists( store ) ) {
			// Reverse order puts deeper paths before their parents, so files are deleted before
			// the folders that hold them.
			Files.walk( store ).sorted( Comparator.reverseOrder() ).forEach( path -> path.toFile().delete() );
		}
	}
}
