-- Makes assets/SuccessQuotes, the database that DataBaseHandler copies on first use:
-- sqlite3 src/main/assets/SuccessQuotes < src/main/sql/SuccessQuotes.sql
-- All names and texts are made up.
PRAGMA user_version = 1;
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE azer (_auid INTEGER PRIMARY KEY, answer TEXT, category TEXT, au_picture TEXT);
INSERT INTO azer VALUES
    (1, 'Kaito Hoshi', 'Heroes', 'kaito_hoshi'), (2, 'Mira Tsuki', 'Heroes', 'mira_tsuki'),
    (3, 'Ren Arashi', 'Heroes', 'ren_arashi'), (4, 'Sora Kumo', 'Heroes', 'sora_kumo'),
    (5, 'Gendo Kuro', 'Rivals', 'gendo_kuro'), (6, 'Yami Kage', 'Rivals', 'yami_kage'),
    (7, 'Raiga Ikazuchi', 'Rivals', 'raiga_ikazuchi'), (8, 'Hebi Nagare', 'Rivals', 'hebi_nagare'),
    (9, 'Old Master Take', 'Mentors', 'master_take'), (10, 'Aunt Hana', 'Mentors', 'aunt_hana'),
    (11, 'Captain Iwa', 'Mentors', 'captain_iwa'), (12, 'Sensei Mizu', 'Mentors', 'sensei_mizu');

CREATE TABLE quotes (_quid INTEGER PRIMARY KEY, qu_text TEXT,
    qu_author INTEGER REFERENCES azer (_auid), qu_favorite INTEGER DEFAULT 0, levelnum INTEGER);
-- 260 quotes: characters in turn, 26 quotes a level over levels 1 to 10.
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 260)
INSERT INTO quotes SELECT i, 'Lesson ' || i || ': ' || CASE i % 5
        WHEN 0 THEN 'Train a little more every day.'
        WHEN 1 THEN 'A promise to a friend is worth keeping.'
        WHEN 2 THEN 'Fear is only the start of courage.'
        WHEN 3 THEN 'Even a small spark can light the night.'
        ELSE 'Losing today teaches tomorrow.' END,
    (i - 1) % 12 + 1, 0, (i - 1) / 26 + 1 FROM n;

CREATE TABLE settings (notify_me TEXT);
INSERT INTO settings VALUES ('1');
