/*
 * Gives read-only access to a prebuilt SQLite database shipped as an app asset and maps its
 * category, post, country and city tables into model objects. createDataBase must run before any
 * query. Otherwise getReadableDatabase creates an empty file under the same name, and the
 * existence check then skips the copy for good. Each query method opens the readable database,
 * walks a cursor, copies each column into a new model, then closes the cursor and the whole
 * helper, so every call reopens the database. DB_PATH is static, so all instances share it, and
 * each constructor rewrites it.
 */
package com.renterex.athan.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renterex.athan.config.AppConfig;
import com.renterex.athan.models.Category;
import com.renterex.athan.models.City;
import com.renterex.athan.models.Country;
import com.renterex.athan.models.Post;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.renterex.athan.config.Variables.*;

@SuppressWarnings("unused")
public class DataBaseHelper extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    public static String DB_PATH = "";
    /**
     * Used here only to reach the assets during the copy.
     */
    private final Context mContext;
    private SQLiteDatabase mDataBase;

    /**
     * Version 1 with no cursor factory. The schema comes from the copied file, not from onCreate.
     */
    public DataBaseHelper(Context context) {
        super(context, AppConfig.DB_NAME, null, 1);
        // The path is built from the files directory's parent. For example, "<app dir>/files"
        // becomes "<app dir>/databases/", which is where SQLiteOpenHelper keeps its database
        // files.
        DB_PATH = context.getFilesDir().getParentFile().getPath() + "/databases/";
        this.mContext = context;

    }


    /**
     * Copies the asset database into DB_PATH only when no file exists there yet. Later calls do
     * nothing, even if the asset has changed.
     */
    public void createDataBase() throws IOException {

        boolean mDataBaseExist = checkDataBase();
        if (!mDataBaseExist) {

            // Opening and closing once makes SQLiteOpenHelper create the databases directory, so
            // FileOutputStream can open its target. The file created here is then overwritten by
            // the copy.
            getReadableDatabase();
            close();
            try {

                InputStream mInput = mContext.getAssets().open(AppConfig.DB_NAME);
                String outFileName = DB_PATH + AppConfig.DB_NAME;
                OutputStream mOutput = new FileOutputStream(outFileName);
                // Copies in 1024-byte chunks. read returns -1 at end of stream, which ends the
                // loop.
                byte[] mBuffer = new byte[1024];
                int mLength;
                while ((mLength = mInput.read(mBuffer)) > 0) {
                    mOutput.write(mBuffer, 0, mLength);
                }
                mOutput.flush();
                mOutput.close();
                mInput.close();

            } catch (IOException mIOException) {
                // A failed copy is rethrown as an Error, which a caller's IOException handler will
                // not catch.
                throw new Error("Error Copying DataBase");
            }

        }

    }

    /**
     * Checks only that the file exists, not its size or its tables.
     */
    private boolean checkDataBase() {
        File dbFile = new File(DB_PATH + AppConfig.DB_NAME);
        return dbFile.exists();
    }

    /**
     * Closes the mDataBase field if it is set, then lets the superclass close the database that
     * getReadableDatabase opened.
     */
    @Override
    public synchronized void close() {
        if (mDataBase != null)
            mDataBase.close();

        super.close();
    }


    /**
     * Left empty so the tables in the copied file are used as they are.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * With the version fixed at 1 nothing is migrated. A changed schema has to come from a new
     * asset file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Rows come back in table order. The query has no ORDER BY, even though a ca_order column
     * exists.
     */
    public List<Category> getAllCategory() {
        List<Category> categoryList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_CATEGORY;

        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst returns false on an empty result, so an empty table yields an empty list.
        if (cursor.moveToFirst()) {
            do {
                Category c = new Category();
                c.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CATEGORY_ID)));
                c.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CATEGORY_ORDER)));
                c.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY_TITLE)));
                c.setImage(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY_IMAGE)));
                categoryList.add(c);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // Closes the helper's database after every query. The next method call opens it again.
        close();

        return categoryList;
    }


    /**
     * Maps rows the same way getPostByCategory does, but without any filter or ordering.
     */
    public List<Post> getAllPost() {
        List<Post> postList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();


        String selectQuery = "SELECT * FROM " + TABLE_POST;

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Post p = new Post();
                p.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_POST_ID)));
                p.setCategory(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_POST_CATEGORY)));
                p.setInteger(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_POST_INTEGER)));
                p.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(KEY_POST_TITLE)));
                p.setNote(cursor.getString(cursor.getColumnIndexOrThrow(KEY_POST_NOTE)));
                p.setContent(cursor.getString(cursor.getColumnIndexOrThrow(KEY_POST_CONTENT)));
                postList.add(p);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return postList;
    }

    public List<Country> getAllCountry() {
        List<Country> countryList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // The only list query that sorts, ascending by co_order.
        String selectQuery = "SELECT * FROM " + TABLE_COUNTRY + " ORDER BY " + KEY_COUNTRY_ORDER;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Country c = new Country();
                c.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COUNTRY_ID)));
                c.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COUNTRY_ORDER)));
                c.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COUNTRY_NAME)));
                c.setImage(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COUNTRY_IMAGE)));

                countryList.add(c);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();

        return countryList;
    }

    /**
     * Latitude and longitude are read as float, so they keep float precision only.
     */
    public List<City> getAllCities() {
        List<City> citiesList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_CITY;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                City c = new City();
                c.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CITY_ID)));
                c.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CITY_NAME)));
                c.setCountry(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CITY_COUNTRY)));
                c.setLatitude(cursor.getFloat(cursor.getColumnIndexOrThrow(KEY_CITY_LATITUDE)));
                c.setLongitude(cursor.getFloat(cursor.getColumnIndexOrThrow(KEY_CITY_LONGITUDE)));
                citiesList.add(c);
            } while (cursor.moveToNext());
        }

        cursor.close();
        close();

        return citiesList;
    }

    public List<City> getCitiesByCountry(int country) {
        List<City> citiesList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // For country = 3 this builds "... JOIN country ON ci_country = co_id WHERE ci_country =
        // 3". The inner join drops cities whose country row is missing. The joined country columns
        // are present in the cursor but are never read.
        String selectQuery = "SELECT * FROM " + TABLE_CITY + " JOIN " + TABLE_COUNTRY + " ON " + KEY_CITY_COUNTRY + " = " + KEY_COUNTRY_ID + " WHERE " + KEY_CITY_COUNTRY + " = " + country;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                City c = new City();
                c.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CITY_ID)));
                c.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CITY_NAME)));
                c.setCountry(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CITY_COUNTRY)));
                c.setLatitude(cursor.getFloat(cursor.getColumnIndexOrThrow(KEY_CITY_LATITUDE)));
                c.setLongitude(cursor.getFloat(cursor.getColumnIndexOrThrow(KEY_CITY_LONGITUDE)));
                citiesList.add(c);
            } while (cursor.moveToNext());
        }

        cursor.close();
        close();

        return citiesList;
    }

    public List<Post> getPostByCategory(int category) {
        List<Post> postList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();


        // For category = 2 this builds "... JOIN category ON po_category = ca_id WHERE po_category
        // = 2". Posts without a matching category row are left out.
        String selectQuery = "SELECT * FROM " + TABLE_POST + " JOIN " + TABLE_CATEGORY + " ON " + KEY_POST_CATEGORY + " = " + KEY_CATEGORY_ID + " WHERE " + KEY_POST_CATEGORY + " = " + category;

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Post p = new Post();
                p.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_POST_ID)));
                p.setCategory(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_POST_CATEGORY)));
                p.setInteger(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_POST_INTEGER)));
                p.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(KEY_POST_TITLE)));
                p.setNote(cursor.getString(cursor.getColumnIndexOrThrow(KEY_POST_NOTE)));
                p.setContent(cursor.getString(cursor.getColumnIndexOrThrow(KEY_POST_CONTENT)));
                postList.add(p);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return postList;
    }

    /**
     * Always returns a new Category object, never null.
     */
    public Category getCategory(int category) {
        Category c = new Category();
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_CATEGORY + " WHERE " + KEY_CATEGORY_ID + " = " + category;


        Cursor cursor = db.rawQuery(selectQuery, null);

        // If no row has this id, the Category is returned with whatever defaults its constructor
        // sets. Callers can tell a miss only from those values.
        if (cursor.moveToFirst()) {

            c.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CATEGORY_ID)));
            c.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CATEGORY_ORDER)));
            c.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY_TITLE)));
            c.setImage(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY_IMAGE)));

        }

        cursor.close();
        close();

        return c;
    }

    public Post getPost(int post) {
        Post p = new Post();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_POST + " WHERE " + KEY_POST_ID + " = " + post;

        Cursor cursor = db.rawQuery(selectQuery, null);
        // If no post matches, p keeps the defaults from its constructor and is still returned.
        if (cursor.moveToFirst()) {

            p.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_POST_ID)));
            p.setCategory(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_POST_CATEGORY)));
            p.setInteger(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_POST_INTEGER)));
            p.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(KEY_POST_TITLE)));
            p.setNote(cursor.getString(cursor.getColumnIndexOrThrow(KEY_POST_NOTE)));
            p.setContent(cursor.getString(cursor.getColumnIndexOrThrow(KEY_POST_CONTENT)));
        }

        cursor.close();
        close();
        return p;
    }

    public City getCity(int city) {

        City c = new City();
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_CITY + " WHERE " + KEY_CITY_ID + " = " + city;
        Cursor cursor = db.rawQuery(selectQuery, null);

        // A missing city id leaves c unfilled. It is returned rather than null.
        if (cursor.moveToFirst()) {

            c.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CITY_ID)));
            c.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CITY_NAME)));
            c.setCountry(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CITY_COUNTRY)));
            c.setLatitude(cursor.getFloat(cursor.getColumnIndexOrThrow(KEY_CITY_LATITUDE)));
            c.setLongitude(cursor.getFloat(cursor.getColumnIndexOrThrow(KEY_CITY_LONGITUDE)));
        }

        cursor.close();
        close();

        return c;
    }
}
