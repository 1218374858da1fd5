/*
 * Lets the user search an English–Malay word table in a bundled SQLite database, listing matches
 * and offering speech and clipboard copy for each row. onCreate starts the banner and interstitial
 * ads, opens the database through ExternalDbOpenHelper, creates the speech engine and then calls
 * displayListView, which builds the list adapter. Each edit in the search box runs the adapter's
 * filter, which calls filterData for a new cursor. Tapping a row opens a context menu whose
 * actions read the row's two TextViews. onDestroy releases the database and speech engine, and
 * onStop shows the interstitial once it has loaded.
 */
package info.torrador.kamusmelayu;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {

	private static final String KEY_ID = "_id";
	/**
	 * Column names in the kamus table; the adapter maps word_en to textViewSubject and word_my to
	 * textViewDetail.
	 */
	private static final String KEY_SUBJECT = "word_en", KEY_DETAIL = "word_my";
	/**
	 * Item ids added in onCreateContextMenu and matched in onContextItemSelected.
	 */
	private static final int  POP_MENU_SAY_SUBJECT =1,POP_MENU_SAY_DETAIL =2,POP_MENU_COPY =3;
	private static final String DB_NAME = "kamusmelayu.db";
	private static String TABLE_NAME = "kamus";
	private EditText inputSearch = null;
	private SQLiteDatabase db;
	private SimpleCursorAdapter dataAdapter;

	private TextToSpeech myTTS;
	  private InterstitialAd interstitial;
	  /** Called when the activity is first created. */
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_main);

	    // Create a banner ad.
	    AdView mAdView = findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);

	    // Create an interstitial ad.
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(getResources().getString(R.string.full_ad_unit_id));
	   
	 // Create ad request.
	    AdRequest adRequestFull = new AdRequest.Builder().build();

	    // Begin loading your interstitial.
	    interstitial.loadAd(adRequestFull);
	     
	    // mListView, inputSearch and db must all be set before displayListView runs, since it and
	    // the filter it installs use them.
	    mListView = findViewById(R.id.listView1);
		inputSearch = findViewById(R.id.inputSearch);
		inputSearch.addTextChangedListener(filterListener);
		
		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
		db = dbOpenHelper.openDataBase();
		// No init listener is given; speaking calls speak directly on this engine.
		myTTS = new TextToSpeech(this, null);

		displayListView();
        
	  }

    private ListView mListView;
    /**
     * Only afterTextChanged acts: each edit passes the whole current text to the adapter's filter,
     * which reaches filterData through the provider set in displayListView.
     */
    private TextWatcher filterListener = new TextWatcher() {
    	

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
			
		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before,
				int count) {
			
		}
		
			
		@Override
		public void afterTextChanged(Editable s) {
			dataAdapter.getFilter().filter(s.toString());		
		}
    };	
    
    
	private Cursor dic_cursor;
	private static final String TAG = "KAMUS MELAYU";
	
	
	private void displayListView() {	
		
		// An initial query runs only for non-empty search text, and it matches anywhere in
		// word_en, so "at" finds both "cat" and "attic".
		if(inputSearch.getText().length()>0) {
		String sql_query = "SELECT * FROM "+TABLE_NAME+" WHERE word_en LIKE ? ORDER BY word_en ASC";
		
		dic_cursor = db.rawQuery( sql_query, new String[] { "%"+inputSearch.getText()+"%" } );
		}
		
		dataAdapter = new SimpleCursorAdapter(this,
				R.layout.listview_item,dic_cursor,
				new String[] { KEY_SUBJECT, KEY_DETAIL }, new int[] {
						R.id.textViewSubject, R.id.textViewDetail },
				SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		mListView.setAdapter(dataAdapter);
		mListView.setTextFilterEnabled(true);
		registerForContextMenu(mListView);
	

		// A plain tap turns off long-click on the row and opens the same context menu a long press
		// would.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {
			
				view.setLongClickable(false);
				view.showContextMenu();
				
			}
		});
				
		
		
		// Replaces the adapter's default filtering: each constraint becomes a fresh cursor from
		// filterData, which the adapter then shows.
		dataAdapter.setFilterQueryProvider(new FilterQueryProvider() {
			public Cursor runQuery(CharSequence constraint) {

				return filterData(constraint.toString());
			}
		});

	}
	
	/**
	 * Prefix match, sorted by word_en: "ca" becomes "ca%", matching "cat" but not "scab". Empty
	 * text gives "%", which matches every row. The text is bound as a parameter, not spliced into
	 * the SQL.
	 */
	public Cursor filterData(String query){
		String selectQuery = "SELECT * FROM " + TABLE_NAME+" WHERE word_en LIKE ? ORDER BY word_en" ;
		return db.rawQuery(selectQuery, new String[] { query + "%" });
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    
	    // The cast holds because the menu is registered on the ListView, which supplies
	    // AdapterContextMenuInfo carrying the chosen row's view.
	    AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo)menuInfo;
	    
    	TextView key_subject_vw = acmi.targetView.findViewById(R.id.textViewSubject);
    	
    	menu.setHeaderTitle("Word:"+key_subject_vw.getText().toString());
	    menu.add(Menu.NONE, POP_MENU_SAY_SUBJECT, Menu.NONE, "Say English");
	    menu.add(Menu.NONE, POP_MENU_SAY_DETAIL, Menu.NONE, "Say Malay");
	    menu.add(Menu.NONE, POP_MENU_COPY, Menu.NONE, "Copy");
	   
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
	    // Reads the words from the row's TextViews rather than querying the database again.
	    AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

	    // respond to menu item selection
	    
	    TextView key_subject_vw = acmi.targetView.findViewById(R.id.textViewSubject);
	    int clicked_action = item.getItemId();
	    String clickedText = key_subject_vw.getText().toString();
	    TextView key_detail_vw = acmi.targetView.findViewById(R.id.textViewDetail);
	    String clickedTextDetail = key_detail_vw.getText().toString();
	    
	  
	    
	    // Any exception from speech or the toast is dropped; the item counts as handled either
	    // way.
	    try{
	    switch (clicked_action) {
	    		case POP_MENU_SAY_SUBJECT:
                    showMsg(clickedText);
                    speaking(clickedText);
                    break;
                    
                case POP_MENU_SAY_DETAIL:
                	showMsg(clickedTextDetail);
                	speaking(clickedTextDetail);
                    break;
                
                
                case POP_MENU_COPY:
                	// Copies both words in one string, e.g. "cat : kucing".
                	copyText(clickedText+" : "+clickedTextDetail);
                    break;
                    
                default:
                            showMsg(clickedText);
	    		}
	    	    return true;
	    }catch(Exception e) {
	    	
	    }
	    return true;
	}


	
	
	private void speaking(String myText) {
			// QUEUE_FLUSH drops any speech still playing, so the newly chosen word is heard at
			// once.
			myTTS.speak(myText, TextToSpeech.QUEUE_FLUSH, null);
	}
	

	  
	public void copyText(String txt) {

		try {
					
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			
			// The first argument is the clip's label; only txt is the copied content.
			ClipData clip = ClipData.newPlainText("kamus_en_copy",txt);
			clipboard.setPrimaryClip(clip);
			
			showMsg("Text copied to clipboard");
		}catch(Exception e){
			showMsg("Failed to copy text to clipboard");
		}
	}

	public void showMsg(String msg)
	{
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Listener removed before the database closes so no further edit can start a query on a
		// closed database; the speech engine is then released.
		inputSearch.removeTextChangedListener(filterListener);
		db.close();
		myTTS.shutdown();
	}

	@Override
	  protected void onStop() {
	    super.onStop();
	    // The interstitial is loaded once in onCreate, so it shows on the first stop after loading
	    // finishes.
	    displayInterstitial();
	  }
	  
	  // Shows the interstitial if it has finished loading.
	  public void displayInterstitial() {
	    if (interstitial.isLoaded()) {
	      interstitial.show();
	    }
	  }
}
