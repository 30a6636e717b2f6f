/*
 * Inflates the dialog layout. Only for an intent with isQOTD set to 1, it reads the stored quote
 * id, opens a DAO, fills the text and author views from one cursor row, and then closes the cursor
 * and the database. For any other intent the views keep the layout's text.
 */
package com.talrilio.animelogoquizanswers;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows one quote and its character. Opened from the notification with isQOTD=1, it shows the
 * quote of the day that AlarmReceiver stored under "QOTD".
 */
public class QuoteDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quote_dialog);
        if (getIntent().getIntExtra("isQOTD", 0) == 1) {
            String quoteId = getSharedPreferences("MyPref", MODE_PRIVATE).getString("QOTD", "");
            DAO db = new DAO(this);
            db.open();
            // The columns are read at once, as DAOTest does, because getOneQuote's cursor is
            // already on its row.
            Cursor c = db.getOneQuote(quoteId);
            ((TextView) findViewById(R.id.quote_text))
                    .setText(c.getString(c.getColumnIndex("qu_text")));
            ((TextView) findViewById(R.id.quote_author))
                    .setText(c.getString(c.getColumnIndex("answer")));
            c.close();
            db.closeDatabase();
        }
    }
}
