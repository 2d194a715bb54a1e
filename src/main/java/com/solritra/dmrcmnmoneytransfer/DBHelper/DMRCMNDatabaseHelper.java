/*
 * Opens the app's SQLite database, named by the app name and versioned from the shared settings.
 * It offers three table operations: a bulk insert of bank rows inside one transaction, a generic
 * query returning a cursor, and a delete of every row in a table.
 */
package com.solritra.dmrcmnmoneytransfer.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.DatabaseHelper;
import com.norvalia.GetSet.CommonGeSe;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNBankGeSe;

import java.util.ArrayList;

public class DMRCMNDatabaseHelper extends SQLiteOpenHelper {
    public DMRCMNDatabaseHelper(Context context) {
        super(context, CommonGeSe.GeSe.INSTANCE.getApp_name(), null, CommonGeSe.GeSe.INSTANCE.getDb_version());
    }

    /**
     * onCreate and onUpgrade do nothing, so this class never builds or migrates tables; it only
     * works on tables already in the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Reuses one compiled statement for every row, so either all rows are stored or none are. If
     * any row throws, for example because bindString rejects a null name or IFSC code, the
     * transaction stays unmarked and endTransaction rolls back every row.
     */
    public void insertimwBank(Context c, String Table, ArrayList<DMRCMNBankGeSe> list) {
        // This second helper is used only for its column-name constants.
        DatabaseHelper helper = new DatabaseHelper(c, CommonGeSe.GeSe.INSTANCE.getApp_name(), null, CommonGeSe.GeSe.INSTANCE.getDb_version());
        SQLiteDatabase db = this.getWritableDatabase();


        String sqlInsertShop = "INSERT INTO " + Table + " ( " + helper.COLUMN_BANKID + "," + helper.COLUMN_BANKNAME + "," + helper.COLUMN_IFSC + "," + helper.COLUMN_ACC_VER + ") VALUES ( ?, ?, ?, ?)";
        try {
            db.beginTransactionNonExclusive();  // Start transaction in non exclusive mode

            SQLiteStatement statement = db.compileStatement(sqlInsertShop);
            for (int i = 0; i < list.size(); i++) {
                statement.bindString(1, "" + list.get(i).getBankId());
                statement.bindString(2, list.get(i).getBankName());
                statement.bindString(3, list.get(i).getIFSCCode());
                statement.bindString(4, "" + list.get(i).getAccountVerification());
                statement.execute();
                statement.clearBindings(); // clear the bindings
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // The database is closed after every insert, so the next call reopens it.
            db.close();
        }
    }

    /**
     * Returns null when the query throws; otherwise the caller owns the cursor and must close it.
     */
    public Cursor GetDetail(String table, String columns[], String where, String whereArgs[], String orderby) {

        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.query(table, columns, where, whereArgs, null, null, orderby);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public int DeleteAllRows(String Table) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The where clause "1" matches every row, so the count returned is the number of rows
        // removed.
        return db.delete(Table, "1", null);
    }
}
