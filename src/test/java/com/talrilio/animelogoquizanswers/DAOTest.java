/*
 * Runs DAO under Robolectric against the bundled database, with a fresh DAO opened before each
 * test. It checks fixed counts and texts of that data: categories and questions, quotes by level
 * and author, single quotes, favourites and settings. The column helper gathers one column of a
 * cursor into a set, so row order and duplicate values do not matter.
 */
package com.talrilio.animelogoquizanswers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DAOTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DAO dao;

    @Before
    public void openDatabase() {
        dao = new DAO(context);
        dao.open();
    }

    private static Set<String> column(Cursor c, String name) {
        Set<String> values = new HashSet<>();
        for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) {
            values.add(c.getString(c.getColumnIndex(name)));
        }
        return values;
    }

    @Test
    public void aSecondDaoReusesTheInstalledCopy() {
        dao.addOrRemoveFavorites("12", "1");
        DAO second = new DAO(context);
        second.open();
        // A favourite written through the first DAO is seen through a second one, which shows the
        // second open reused the copy and did not copy the asset again.
        assertEquals(Set.of("12"), column(second.getFavoriteQuotes(), "_quid"));
    }

    @Test
    public void quizGivesEachCategoryOnceAndOneQuestionPerCharacter() {
        assertEquals(12, dao.getCharactersCount());
        List<QuizPojo> categories = dao.getcategory();
        assertEquals(3, categories.size());
        assertEquals("Heroes", categories.get(0).getCategory_name());

        dao.open();
        assertEquals(4, dao.getcategorycount("Rivals"));
        Set<String> answers = new HashSet<>();
        for (QuizPojo q : dao.getquestion("Rivals")) {
            // Each question is derived from its answer, so an answer of Raiga Ikazuchi would give
            // raiga_ikazuchi.
            assertEquals(q.get_answer().toLowerCase().replace(' ', '_'), q.get_question());
            // The right answer always comes as option4, and the other three options never repeat
            // it.
            assertEquals(q.get_answer(), q.get_option4());
            Set<String> options = Set.of(q.get_option1(), q.get_option2(), q.get_option3());
            assertFalse(options.contains(q.get_answer()));
            answers.add(q.get_answer());
        }
        // Four Rivals questions with four different answers means no character is asked about
        // twice.
        assertEquals(4, answers.size());
    }

    @Test
    public void quotesComeWithTheirCharacter() {
        // Every quote returned for level 3 carries levelnum 3, and there are 26 of them.
        assertEquals(Set.of("3"), column(dao.getQuotes("3"), "levelnum"));
        assertEquals(26, dao.getQuotes("3").getCount());
        assertEquals(Set.of("Raiga Ikazuchi"), column(dao.getAuthorQuotes("7"), "answer"));
        Cursor one = dao.getOneQuote("260");
        assertEquals("Lesson 260: Train a little more every day.", one.getString(one.getColumnIndex("qu_text")));
        assertEquals("Hebi Nagare", one.getString(one.getColumnIndex("answer")));
        // An id with no quote gives an empty cursor, not an exception.
        assertEquals(0, dao.getOneQuote("261").getCount());
    }

    @Test
    public void favouritesAreAddedAndRemoved() {
        dao.addOrRemoveFavorites("40", "1");
        assertEquals(Set.of("40"), column(dao.getFavoriteQuotes(), "_quid"));
        // Flag 1 adds the quote and flag 0 removes it again, leaving no favourites.
        dao.addOrRemoveFavorites("40", "0");
        assertEquals(0, dao.getFavoriteQuotes().getCount());
    }

    @Test
    public void settingsAreReadAndUpdated() {
        // notify_me starts at 1 in every test, because Robolectric gives each test fresh app data
        // and so a fresh copy of the database.
        assertEquals(Set.of("1"), column(dao.getSettings(), "notify_me"));
        dao.updateSetting("notify_me", "0");
        assertEquals(Set.of("0"), column(dao.getSettings(), "notify_me"));
    }
}
