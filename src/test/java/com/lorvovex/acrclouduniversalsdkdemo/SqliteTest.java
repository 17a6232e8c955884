/*
 * Checks the Sqlite song store. Adding keeps one row per title, every column reads back unchanged,
 * and delete removes a row by its id. song() builds a DBMusic whose links are derived from its
 * title and artist, and ShowInfoTest reuses it to start the detail screen with URLs it can
 * predict.
 */
package com.lorvovex.acrclouduniversalsdkdemo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SqliteTest {

    static DBMusic song(String title, String artist) {
        DBMusic song = new DBMusic();
        song.setTitle(title);
        song.setArtist(artist);
        song.setSpotify("https://open.spotify.com/track/" + title);
        song.setYoutube("https://www.youtube.com/watch?v=" + title);
        song.setLyrics("https://www.lyrics.com/artist/" + artist);
        song.setImage("https://backend.example/img/" + title + ".jpg");
        return song;
    }

    @Test
    public void keepsOneRowPerTitleWithEveryColumnAndDeletesOne() {
        Sqlite sqlite = new Sqlite(RuntimeEnvironment.getApplication());
        sqlite.add(song("One", "A"));
        // Same title with another artist. The asserts on size 2 and artist A show that the store
        // keeps the first row and drops this one.
        sqlite.add(song("One", "B"));
        sqlite.add(song("Two", "C"));

        List<DBMusic> all = sqlite.getall();
        assertEquals(2, all.size());
        DBMusic one = all.get(0);
        assertEquals("One", one.getTitle());
        assertEquals("A", one.getArtist());
        assertEquals("https://open.spotify.com/track/One", one.getSpotify());
        assertEquals("https://www.youtube.com/watch?v=One", one.getYoutube());
        assertEquals("https://www.lyrics.com/artist/A", one.getLyrics());
        assertEquals("https://backend.example/img/One.jpg", one.getImage());

        // delete takes the row id that the store assigned, read back through getall, rather than a
        // title.
        sqlite.delete(one.getID());
        all = sqlite.getall();
        assertEquals(1, all.size());
        assertEquals("Two", all.get(0).getTitle());
    }
}
