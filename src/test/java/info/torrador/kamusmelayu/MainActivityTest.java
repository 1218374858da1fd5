/*
 * Robolectric tests that drive MainActivity through its search box, result list, word menu and
 * lifecycle, and check the rows, toasts, speech, clipboard, database and ad state that result.
 * Each test gets a freshly set-up activity from the field initialisers, since JUnit builds a new
 * instance for every test method. search types a prefix, waits for the list's cursor to change,
 * lays out the list and reads each row as "word : meaning". openMenu builds on search to click the
 * first row and return the dialog it opens.
 */
package info.torrador.kamusmelayu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	private MainActivity activity = controller.get();
	private ListView list = activity.findViewById(R.id.listView1);
	private EditText inputSearch = activity.findViewById(R.id.inputSearch);

	// The list's filter runs on its own thread: wait, bounded, for the cursor it hands to the list.
	private List<String> search(String text) throws InterruptedException {
		Cursor before = ((SimpleCursorAdapter)list.getAdapter()).getCursor();
		inputSearch.setText(text);
		// Runs up to 500 rounds of 10 ms, roughly five seconds of sleeping. Idling the main looper
		// lets the posted cursor swap run. If the cursor never changes, the loop simply ends and
		// the old rows are read.
		for(int i = 0; i < 500 && ((SimpleCursorAdapter)list.getAdapter()).getCursor() == before; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		list.measure(0, 0);
		// A very tall layout makes the list create a child view for every row, so getChildCount
		// covers all results, such as all 43 for an empty prefix.
		list.layout(0, 0, 480, 100000);
		List<String> rows = new ArrayList<>();
		for(int i = 0; i < list.getChildCount(); i++) {
			rows.add(text(i, R.id.textViewSubject) + " : " + text(i, R.id.textViewDetail));
		}
		return rows;
	}

	private String text(int row, int id) {
		return ((TextView)list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void startsWithEmptyList() {
		assertNotNull(inputSearch);
		assertEquals(0, list.getCount());
	}

	@Test
	public void searchListsWordsStartingWithPrefix() throws InterruptedException {
		assertEquals(List.of("car : kereta", "cat : kucing", "chair : kerusi", "child : kanak-kanak", "city : bandar"), search("c"));
		assertEquals(List.of(), search("xyz"));
		assertEquals(43, search("").size());
	}

	private AlertDialog openMenu(String word) throws InterruptedException {
		search(word);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		AlertDialog menu = (AlertDialog)ShadowDialog.getLatestDialog();
		// The menu title is the clicked word prefixed by "Word:", with no space between them.
		assertEquals("Word:" + word, shadowOf(menu).getTitle().toString());
		return menu;
	}

	@Test
	public void sayItemsSpeakWordAndMeaning() throws InterruptedException {
		// Item 0 speaks and toasts the English word and item 1 its Malay meaning; the menu is
		// reopened for each item.
		String[] said = { "house", "rumah" };
		for(int item = 0; item < 2; item++) {
			shadowOf(openMenu("house")).clickOnItem(item);
			assertEquals(said[item], ShadowToast.getTextOfLatestToast());
			assertEquals(said[item], shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		}
	}

	@Test
	public void copyPutsWordAndMeaningOnClipboard() throws InterruptedException {
		shadowOf(openMenu("house")).clickOnItem(2);
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		assertEquals("house : rumah", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Text copied to clipboard", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondStartOpensTheCopiedDatabase() throws InterruptedException {
		// Destroying first lets the activity close its handle before the copied file is edited
		// directly. zebra can only be found if the new activity opens this existing copy rather
		// than copying the asset again.
		controller.pause().stop().destroy();
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(activity.getDatabasePath("kamusmelayu.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		copy.execSQL("INSERT INTO kamus (word_en, word_my) VALUES ('zebra', 'kuda belang')");
		copy.close();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = activity.findViewById(R.id.listView1);
		inputSearch = activity.findViewById(R.id.inputSearch);
		assertEquals(List.of("zebra : kuda belang"), search("ze"));
	}

	@Test
	public void stoppingShowsLoadedInterstitial() {
		InterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitial");
		assertTrue(interstitial.isLoaded());
		// Stopping is expected to show the ad, and show clears the loaded flag.
		controller.pause().stop();
		assertFalse(interstitial.isLoaded());
	}

	@Test
	public void destroyingRemovesListenerAndClosesDatabase() {
		SQLiteDatabase db = ReflectionHelpers.getField(activity, "db");
		controller.pause().stop().destroy();
		assertFalse(db.isOpen());
		assertTrue(shadowOf(inputSearch).getWatchers().isEmpty());
	}
}
