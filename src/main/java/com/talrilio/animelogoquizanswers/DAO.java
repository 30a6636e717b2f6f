/*
 * Wraps the SQLite database that DataBaseHandler creates and opens. Quote queries join quotes to
 * azer on qu_author = _auid and return cursors already moved to their first row, which the caller
 * must close. The database field is set only by open(), so callers open before querying.
 * getSettings and updateSetting open on their own, while getcategory closes the database when
 * done. Quiz data comes from azer: categories, per-category questions with distractors, and
 * counts.
 */
package com.talrilio.animelogoquizanswers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DAO {

    // Table Name
    private static final String TABLE_QUOTES = "quotes";
    /**
     * Rows with _auid, answer, category and au_picture, referenced from quotes through qu_author.
     */
    private static final String TABLE_AUTHORS = "azer";
    private static final String TABLE_SETTINGS = "settings";

    // quote Columns
    private static final String QU_FAVORITE = "qu_favorite";
    private static final String QU_LEVNUM = "levelnum";
    private static final String QU_ID = "_quid";
    private static final String QU_AUTHOR = "qu_author";

    // Authors Columns
    private static final String AU_ID = "_auid";
    private static final String KEY_ANSWER = "answer";
    private static final String KEY_CATEGORYNAME = "category";


    // Database initialization
    private SQLiteDatabase database;
    private DataBaseHandler dbHandler;

    /**
     * A createDataBase IOException becomes an Error and an SQLException is rethrown; the database
     * field stays unset until open().
     */
    public DAO(Context context) {
        dbHandler = new DataBaseHandler(context);

        try {
            dbHandler.createDataBase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }

        try {
            dbHandler.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }


        Log.e("path2", context.getDatabasePath("SuccessQuotes").toString());
    }

    /**
     * num is placed straight into the SQL text, so it must be a numeric level; on an empty result
     * the cursor is after the last row, so check getCount before reading.
     */
    public Cursor getQuotes(String num) {
        String query = "SELECT * FROM quotes"
                + " JOIN azer ON qu_author = _auid" + " WHERE levelnum = "
                + num;
        Cursor myCursor = database.rawQuery(query, null);
        myCursor.moveToFirst();
        return myCursor;
    }

    /**
     * Only rows whose qu_favorite equals 1 match, so addOrRemoveFavorites must be passed "1" to
     * mark a favorite.
     */
    public Cursor getFavoriteQuotes() {
        String query = "SELECT * FROM quotes"
                + " JOIN azer ON qu_author = _auid" + " WHERE qu_favorite = 1";
        Cursor myCursor = database.rawQuery(query, null);
        myCursor.moveToFirst();
        return myCursor;
    }

    public Cursor getAuthorQuotes(String auid) {
        String query = "SELECT * FROM quotes"
                + " JOIN azer ON qu_author = _auid" + " WHERE qu_author = ?";
        Cursor myCursor = database.rawQuery(query, new String[]{auid});
        myCursor.moveToFirst();
        return myCursor;
    }

    public Cursor getOneQuote(String quoteId) {
        String query = "SELECT * FROM quotes"
                + " JOIN azer ON qu_author = _auid" + " WHERE _quid = ?";
        Cursor myCursor = database.rawQuery(query, new String[]{quoteId});
        myCursor.moveToFirst();
        return myCursor;
    }

    /**
     * Returns one QuizPojo per distinct category, with only the category name set. It closes the
     * database at the end, so open() must run again before any other query through this DAO.
     */
    public List<QuizPojo> getcategory() {
        List<QuizPojo> categoryList = new ArrayList<QuizPojo>();
        String selectQuery = "SELECT DISTINCT " + KEY_CATEGORYNAME + " FROM " + TABLE_AUTHORS;

        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                QuizPojo record = new QuizPojo();
                record.setCategory_name(cursor.getString(0));

                categoryList.add(record);

            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();

        return categoryList;
    }


    /**
     * Each question uses three distractor answers drawn from the whole table, not just the
     * category. At least three distinct answers must exist besides the character's own id, or
     * otherAnswers.get(2) throws.
     */
    public List<QuizPojo> getquestion(String cat_name) {


        List<QuizPojo> questionlist = new ArrayList<QuizPojo>();
        // Columns come back as 0 _auid, 1 au_picture, 2 answer, which the getString indexes below
        // depend on; row order is shuffled on every call.
        String selectQuery2 = "SELECT DISTINCT " + AU_ID + " ," + "au_picture" + ", " + KEY_ANSWER + " FROM " + TABLE_AUTHORS + " where " + KEY_CATEGORYNAME + "= ?" + "ORDER BY RANDOM()";

        Cursor cursor2 = database.rawQuery(selectQuery2, new String[]{cat_name});


        if (cursor2.moveToFirst()) {
            do {
                QuizPojo record = new QuizPojo();

                String characterId = cursor2.getString(0);

                // Runs one extra query per character, over every other id in the table.
                String selectQuery = "SELECT DISTINCT " + KEY_ANSWER + " FROM " + TABLE_AUTHORS + " where " + AU_ID + "!= ? ORDER BY RANDOM()";

                Cursor cursor = database.rawQuery(selectQuery, new String[]{characterId});

                List<String> otherAnswers = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    String otherAnswer = cursor.getString(cursor.getColumnIndex(KEY_ANSWER));
                    otherAnswers.add(otherAnswer);
                }
                cursor.close();

                // The picture column becomes the question; option4 and the answer both take the
                // character's own answer.
                record.set_question(cursor2.getString(1));


                record.set_option1(otherAnswers.get(0));
                record.set_option2(otherAnswers.get(1));
                record.set_option3(otherAnswers.get(2));
                record.set_option4(cursor2.getString(2));
                record.set_answer(cursor2.getString(2));

                questionlist.add(record);

            } while (cursor2.moveToNext());
        }
        cursor2.close();


        return questionlist;
    }

    /**
     * Counts every azer row, including repeated answers, by loading them all.
     */
    public int getCharactersCount() {
        String countQuery = "SELECT * FROM " + TABLE_AUTHORS;
        Cursor cursor = database.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * Counts distinct answers rather than rows: a category whose rows have answers A, A and B
     * gives 2.
     */
    public int getcategorycount(String cat_name) {
        String selectQueryans = "SELECT DISTINCT " + KEY_ANSWER + " FROM " + TABLE_AUTHORS + " where " + KEY_CATEGORYNAME + "= ?";

        Cursor cursor2 = database.rawQuery(selectQueryans, new String[]{cat_name});
        int count = cursor2.getCount();
        cursor2.close();
        return count;
    }


    /**
     * Does not call open(), so the database must already be open; isFavorite is written as given.
     */
    public void addOrRemoveFavorites(String quoteId, String isFavorite) {
        ContentValues row = new ContentValues();
        row.put(QU_FAVORITE, isFavorite);
        database.update(TABLE_QUOTES, row, QU_ID + "=?", new String[]{quoteId});
    }

    /**
     * Opens first, then writes setting into column col of every settings row, since the where
     * clause is null.
     */
    public void updateSetting(String col, String setting) {
        this.open();
        ContentValues row = new ContentValues();
        row.put(col, setting);
        database.update(TABLE_SETTINGS, row, null, null);
    }

    /**
     * Opens on its own; the caller must close the returned cursor.
     */
    public Cursor getSettings() {
        this.open();
        String query = "SELECT * FROM " + TABLE_SETTINGS;
        Cursor myCursor = database.rawQuery(query, null);
        myCursor.moveToFirst();
        return myCursor;
    }

    /**
     * Assigns the handle that every query method uses, taken from DataBaseHandler.
     */
    public void open() throws SQLException {
        database = dbHandler.getReadableDatabase();
    }

    /**
     * Closes through the helper; the database field still points at the closed handle until open()
     * runs again.
     */
    public void closeDatabase() {
        dbHandler.close();
    }
}
