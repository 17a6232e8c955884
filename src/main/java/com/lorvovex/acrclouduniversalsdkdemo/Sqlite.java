/*
 * Keeps saved songs in one SQLite table, Music, with an autoincrement id and six text columns. add
 * inserts a song only when no row has the same title, getall reads every row back into DBMusic
 * objects by column index, and delete removes one row by id. getall, exist and delete close the
 * database before returning.
 */
package com.lorvovex.acrclouduniversalsdkdemo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Sqlite extends SQLiteOpenHelper
{

    private static final String TAG = "DatabaseOpenHelper";
    private static final int DATABASE_VERSION = 1; //database version
    private static final String DATABASE_NAME = "db_music"; //database name
    private static final String TABLE_NAME = "Music";
    private static final String ID = "id";
    private static final String title = "title";
    private static final String artist = "artist";
    private static final String spotify = "spotify";
    private static final String youtube = "youtube";
    private static final String lyrics = "lyrics";
    private static final String image = "image";

    /**
     * This column order fixes the indexes getall reads: 0 id, 1 title, 2 artist, 3 spotify, 4
     * youtube, 5 lyrics, 6 image.
     */
    private static final String SQL_COMMAND_CREATE_MUSIC_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    title +" TEXT," + artist +" TEXT, " + spotify+ " TEXT, " + youtube + " TEXT, " + lyrics + " TEXT, " + image + " TEXT);";

    public Sqlite(Context context)
    {
        // The helper runs onCreate the first time the database file is opened; onUpgrade runs only
        // when this version number is raised.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        try
        {
            sqLiteDatabase.execSQL(SQL_COMMAND_CREATE_MUSIC_TABLE);
        }
        catch (SQLException exception)
        {
            Log.e(TAG, "onCreate: " + exception.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1)
    {

    }
    public void add(DBMusic dbMusic)
    {
        // Duplicates are judged by title alone: a song sharing a title with a stored one is not
        // added, even with a different artist.
        if (!exist(dbMusic.getTitle())) {
            ContentValues values = new ContentValues();
            values.put(title, dbMusic.getTitle());
            values.put(artist, dbMusic.getArtist());
            values.put(spotify, dbMusic.getSpotify());
            values.put(youtube, dbMusic.getYoutube());
            values.put(lyrics, dbMusic.getLyrics());
            values.put(image, dbMusic.getImage());
            // exist closed its own handle, so a writable one is opened again for the insert.
            SQLiteDatabase db = this.getWritableDatabase();
            db.insert(TABLE_NAME, null, values);
        }
    }
    public List<DBMusic>getall(){
        List<DBMusic> list=new ArrayList<>();
        DBMusic dbMusic;
        SQLiteDatabase db=this.getReadableDatabase();
        String selectquery="SELECT * FROM "+TABLE_NAME;
        Cursor cursor=db.rawQuery(selectquery,null);
        // On an empty result the count check below stops any column from being read.
        cursor.moveToFirst();
        if (cursor.getCount()>0) {
            while (!cursor.isAfterLast()) {
                dbMusic = new DBMusic();
                // Columns are read by position, so these indexes must follow the CREATE
                // statement's order.
                dbMusic.setID(cursor.getInt(0));
                dbMusic.setTitle(cursor.getString(1));
                dbMusic.setArtist(cursor.getString(2));
                dbMusic.setSpotify(cursor.getString(3));
                dbMusic.setYoutube(cursor.getString(4));
                dbMusic.setLyrics(cursor.getString(5));
                dbMusic.setImage(cursor.getString(6));
                list.add(dbMusic);
                cursor.moveToNext();

            }
        }
        cursor.close();
        db.close();
      return list;
    }
    private boolean exist(String title) {
        boolean value = false;
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null title into the text "null", so the lookup compares against
        // that word rather than SQL NULL.
        Cursor cursor = db.rawQuery("SELECT * FROM Music WHERE title=?", new String[]{String.valueOf(title)});
        cursor.moveToFirst();
        if (cursor.getCount() > 0)
            value = true;
        cursor.close();
        db.close();
        return value;
    }

    public void delete(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        // SQLite column names ignore case, so ID matches the id column.
        db.execSQL("DELETE FROM " + "Music" + " WHERE ID = " + id);
        db.close();
    }
}
