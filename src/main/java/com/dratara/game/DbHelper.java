/*
 * Stores one SaveData as a Java-serialized blob in the row named "save" of DbHelper2's table, and
 * restores that blob into a record the caller already holds. open() must come first, because
 * readSave and writeSave both use the database field it sets. writeSave deletes the old row and
 * then inserts the new one, so repeated saves leave a single row.
 */
package com.dratara.game;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps the SaveData record, serialized, as the one row of DbHelper2's table.
 */
public final class DbHelper {

    /**
     * Both the query in readSave and the delete in writeSave match this key, which keeps the save
     * to one row.
     */
    private static final String SAVE_NAME = "save";

    public SQLiteDatabase database;
    private final DbHelper2 helper;

    public DbHelper(Context context) {
        helper = new DbHelper2(this, context);
    }

    public final void open() {
        // The database field is null until this runs, so calling readSave or writeSave before
        // open() throws NullPointerException.
        database = helper.getWritableDatabase();
    }

    /**
     * Fills the record from the saved row and returns the number of saved rows, 0 when there is none.
     */
    public final int readSave(SaveData data) throws IOException, ClassNotFoundException {
        Cursor cursor = database.query(DbHelper2.DATABASE_TABLE, new String[] { "bindata" },
                "name = ?", new String[] { SAVE_NAME }, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                // Only the first row is read. Deserialization failures reach the caller as
                // IOException or ClassNotFoundException.
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
                data.copyFrom((SaveData) in.readObject());
            }
            // The count comes back even when no row was found, and then data is left untouched.
            // After any writeSave the count is 1.
            return cursor.getCount();
        } finally {
            // The finally block closes the cursor even when readObject throws.
            cursor.close();
        }
    }

    public final void writeSave(SaveData data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(data);
            // Closing flushes the object stream's buffered bytes into the byte array, so
            // toByteArray returns the complete blob.
            out.close();
            ContentValues values = new ContentValues();
            values.put("name", SAVE_NAME);
            values.put("bindata", bytes.toByteArray());
            database.delete(DbHelper2.DATABASE_TABLE, "name = ?", new String[] { SAVE_NAME });
            database.insert(DbHelper2.DATABASE_TABLE, null, values);
        } catch (IOException ex) {
            // The delete runs only after serialization succeeds, so a failed write is logged and
            // the previous row stays in place.
            Logger.getLogger(DbHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
