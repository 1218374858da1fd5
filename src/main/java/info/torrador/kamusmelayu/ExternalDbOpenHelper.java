/*
 * Copies the named asset into the app's database path the first time, then opens that path
 * read-only on each call. The copy is written to a sibling file and moved into place only once
 * complete, so an interrupted copy never leaves a partial file that the exists check would accept.
 */
package info.torrador.kamusmelayu;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Opens the dictionary bundled in assets, copied to the app's database path on first start. */
public class ExternalDbOpenHelper {

	private final Context context;
	private final String dbName;

	public ExternalDbOpenHelper(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
	}

	public SQLiteDatabase openDataBase() {
		File dbFile = context.getDatabasePath(dbName);
		if(!dbFile.exists()) {
			dbFile.getParentFile().mkdirs();
			File partFile = new File(dbFile.getPath() + ".part");
			try(InputStream in = context.getAssets().open(dbName)) {
				// Replaces any .part file left behind by an earlier failed copy.
				Files.copy(in, partFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				Files.move(partFile.toPath(), dbFile.toPath());
			}catch(IOException e) {
				throw new RuntimeException("Failed to copy database " + dbName, e);
			}
		}
		return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}
}
