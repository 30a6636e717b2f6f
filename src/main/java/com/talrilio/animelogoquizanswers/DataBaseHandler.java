/*
 * The first use copies a prebuilt SQLite file out of the assets, and later uses open that file
 * read-write by its path. SQLiteOpenHelper is used only for its constructor and close, so version
 * 1 and the empty onCreate and onUpgrade mean the helper never builds or migrates the schema.
 * createDataBase must run before openDataBase, because opening without the create flag fails when
 * the file is missing.
 */
package com.talrilio.animelogoquizanswers;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the database shipped in assets/SuccessQuotes. The first use copies it to the app's
 * database folder; later uses keep that copy, so favourites and settings survive.
 */
public class DataBaseHandler extends SQLiteOpenHelper {

    private static final String DB_NAME = "SuccessQuotes";

    private final Context context;
    private SQLiteDatabase database;

    public DataBaseHandler(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    public void createDataBase() throws IOException {
        File dbFile = context.getDatabasePath(DB_NAME);
        // Any file already there is kept as it is, so rows the app has changed are never
        // overwritten by the asset.
        if (dbFile.exists()) {
            return;
        }
        // The databases folder may not exist before the app's first database, so it is created
        // first.
        dbFile.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(DB_NAME);
        OutputStream out = new FileOutputStream(dbFile);
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.close();
        in.close();
    }

    public void openDataBase() throws SQLException {
        // The handle is kept in database so that close can release it.
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        // database is still null if openDataBase was never called, so only a handle that was
        // opened is closed before the helper closes its own.
        if (database != null) {
            database.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
