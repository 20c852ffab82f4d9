package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The wire table behind the weight for product length screen. Row columns: 0 id, 1 wire type,
 * 2 size, 3 weight in pounds per 1000 ft, 4 length in thousands of feet per pound (1 / weight).
 */
public class ConversionDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "conversion.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_WIRE = "wire";

    /**
     * Wire type, size, and weight in pounds per 1000 ft, in the order the screen lists them.
     */
    private static final String[][] WIRE_ROWS = {
            {"Bare Solid Copper", "14 AWG", "12.4"},
            {"Bare Solid Copper", "12 AWG", "19.8"},
            {"Bare Solid Copper", "10 AWG", "31.4"},
            {"Bare Solid Copper", "8 AWG", "50.0"},
            {"Bare Solid Copper", "6 AWG", "79.5"},
            {"Bare Solid Copper", "4 AWG", "126.4"},
            {"Bare Solid Copper", "2 AWG", "200.9"},
            {"Bare Stranded Copper", "8 AWG", "51.0"},
            {"Bare Stranded Copper", "6 AWG", "81.0"},
            {"Bare Stranded Copper", "4 AWG", "129.0"},
            {"Bare Stranded Copper", "2 AWG", "205.0"},
            {"Bare Stranded Copper", "1/0 AWG", "326.0"},
            {"Bare Stranded Copper", "2/0 AWG", "411.0"},
            {"Bare Stranded Copper", "4/0 AWG", "653.0"},
            {"Bare Stranded Aluminum", "6 AWG", "24.6"},
            {"Bare Stranded Aluminum", "4 AWG", "39.1"},
            {"Bare Stranded Aluminum", "2 AWG", "62.2"},
            {"Bare Stranded Aluminum", "1/0 AWG", "98.9"},
            {"Bare Stranded Aluminum", "2/0 AWG", "124.7"},
            {"Bare Stranded Aluminum", "4/0 AWG", "198.3"}
    };

    public ConversionDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_WIRE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "wire_type TEXT NOT NULL, size TEXT NOT NULL, weight REAL NOT NULL, length REAL NOT NULL)");
        for (String[] row : WIRE_ROWS) {
            double weight = Double.parseDouble(row[2]);
            ContentValues values = new ContentValues();
            values.put("wire_type", row[0]);
            values.put("size", row[1]);
            values.put("weight", weight);
            values.put("length", 1 / weight);
            db.insert(TABLE_WIRE, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WIRE);
        onCreate(db);
    }

    /**
     * Column 0: each wire type once, in the order of its first row.
     */
    public Cursor queryWireTypes() {
        return getReadableDatabase().rawQuery(
                "SELECT wire_type FROM " + TABLE_WIRE + " GROUP BY wire_type ORDER BY MIN(_id)", null);
    }

    /**
     * The rows of one wire type, in size order.
     */
    public Cursor queryByWireType(String wireType) {
        return getReadableDatabase().rawQuery(
                "SELECT _id, wire_type, size, weight, length FROM " + TABLE_WIRE + " WHERE wire_type = ? ORDER BY _id",
                new String[]{wireType});
    }
}
