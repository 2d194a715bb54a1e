/*
 * Keeps the app's local SQLite copy of login details, member lists, operators, banks, states,
 * patterns, groups, payment modes, OTP status and proof types, and returns cursors over them for
 * the screens that read them. The CREATE strings at the end build every table in onCreate, and
 * onUpgrade drops every table and rebuilds it. Save methods open a writable connection, insert a
 * batch (usually in one transaction through a reused compiled statement), and close that
 * connection when done. Query methods keep the connection open and hand back a Cursor that the
 * caller must close. All methods share the `database` field, so each call replaces the connection
 * the previous call left there.
 */
package com.norvalia

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteStatement

import com.norvalia.GetSet.EKOBankGeSe
import com.norvalia.GetSet.MemberListGeSe
import com.norvalia.GetSet.PatternGroupGeSe
import com.norvalia.GetSet.ServiceListGeSe
import com.norvalia.GetSet.StateData

import java.util.ArrayList

// The schema version is fixed at 36; the version argument is ignored.
open class DatabaseHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, name, factory, 36){

    /**
     * Only isTableExists assigns this, and it closes the cursor before returning, so reading it
     * anywhere else finds either a closed cursor or, before the first isTableExists call, an
     * UninitializedPropertyAccessException.
     */
    lateinit var cursor: Cursor

    /**
     * Shared connection handle that almost every method overwrites with readableDatabase or
     * writableDatabase; insertBank and the getData overloads use their own reference instead.
     */
    var database: SQLiteDatabase? = null

    /**
     * Table and column names below are spliced directly into SQL text and CREATE statements, so
     * renaming one changes the schema and every query that uses it.
     */
    @JvmField var sqtable_StateInfo = "StateInfo"
    var sqtable_UserInfo = "UserInfo"
    var sqtable_OperatorList = "OperatorList"
    var sqtable_PaymentMode = "PaymentMode"
    var sqtable_ChildUserInfo = "ChildUserInfo"
    var sqtable_PatternListInfo = "PatternListInfo"
    var sqtable_GroupListInfo = "GroupListInfo"
    var sqtable_NPPBank = "NPPBank"
    var sqtable_PSBank = "PSBank"
    @JvmField var sqtable_DMRCMNBank = "DMRCMNBank"

    var COLUMN_UserID = "UserId"
    var COLUMN_Password = "Password"
    var COLUMN_MOBILE = "MobileNumber"
    val COLUMN_OTPSTATUS = "OtpStatus"
    val COLUMN_ServiceId = "ServiceID"
    val COLUMN_PLANS_LINK = "PLANS_LINK"
    val COLUMN_OperatorId = "OperatorID"
    val COLUMN_ServiceName = "ServiceName"
    val COLUMN_SMSCode = "SMSCode"
    val COLUMN_Servicetype = "ServiceType"
    val COLUMN_Servicemode = "ServiceMode"
    val COLUMN_UB = "UBServices"
    val COLUMN_OpeCuCare = "OpeCuCare"
    val COLUMN_Remarks = "OpeRemarks"
    val COLUMN_MCODE = "MemberCode"
    val COLUMN_FIRM_NAME = "FirmName"
    val COLUMN_MNAME = "MemberName"
    val COLUMN_COMMISION = "Commision"
    val COLUMN_KYSSTATUs = "kycstatus"
    val COLUMN_KYSMSG = "kycmsg"
    val COLUMN_BALANCE = "Balance"
    val COLUMN_DMR_BALANCE = "DMRBal"
    val COLUMN_ID = "MemberId"
    var sqtable_Splashscreen = "SplashScreen"
    val COLUMN_STATE_NAME = "STATE_NAME"
    /**
     * "ID" is used by both PaymentMode and ProofDetails; only ProofDetails makes it a primary key.
     */
    @JvmField val COLUMN_PID = "ID"
    val COLUMN_PAYMENTMODE = "PaymentMode"
    val COLUMN_PATTERNID = "PatternID"
    val COLUMN_PATTERNAME = "PatternName"
    val COLUMN_GROUPID = "GroupID"
    val COLUMN_GROUPNAME = "GroupName"
    val COLUMN_Splash = "SplashScreen"
    var sqtable_OTPStatus = "OTPStatus1"

    /**
     * Bank column names; the bank tables all use BankID, but only EKOBank has BankCode,
     * MasterIFSC, Channels and Verifications.
     */
    @JvmField var COLUMN_BANKID = "BankID"
    @JvmField val COLUMN_BANKNAME = "BankName"
    @JvmField val COLUMN_IFSC = "IFSC"
    @JvmField val COLUMN_ACC_VER = "AccVer"
    @JvmField val COLUMN_BANKCODE = "BankCode"
    @JvmField val COLUMN_MASTERIFSC = "MasterIFSC"
    @JvmField val COLUMN_Channels = "Channels"
    @JvmField val COLUMN_Verification = "Verifications"
    @JvmField var sqtable_EKOBank = "EKOBank"

    @JvmField var COLUMN_PROOFNAME = "ProofName"
    @JvmField var sqtable_ProofDetails = "ProofDetails"


    /**
     * Runs once, when the database file is first opened and no tables exist yet. Every statement
     * uses IF NOT EXISTS, so the order of the calls does not matter, and calling it again after
     * onUpgrade is harmless.
     */
    override fun onCreate(db: SQLiteDatabase?) {

        db!!.execSQL(CREATE_TABLE_UserInfo)
        db.execSQL(CREATE_TABLE_OperatorInfo)
        db.execSQL(CREATE_TABLE_MemberInfo)
        db.execSQL(CREATE_TABLE_PaymentMode)
        db.execSQL(CREATE_TABLE_GroupListInfo)
        db.execSQL(CREATE_TABLE_PatternListInfo)
        db.execSQL(CREATE_TABLE_StateInfo)
        db.execSQL(CREATE_TABLE_Slpashscreen)
        db.execSQL(CREATE_TABLE_NPPBank)
        db.execSQL(CREATE_TABLE_PSBank)
        db.execSQL(CREATE_TABLE_OtpStatusInfo)
        db.execSQL(CREATE_TABLE_EKOBank)
        db.execSQL(CREATE_TABLE_ProofDetails)
        db.execSQL(CREATE_TABLE_DMRCMNBank)

    }

    /**
     * Runs when the file on the device was created under a lower version number than 36. It drops
     * every table, which wipes all cached data, and onCreate then rebuilds the empty schema. A new
     * table must be added both here and in onCreate, or it survives the upgrade with its old
     * columns.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

        db!!.execSQL("DROP TABLE IF EXISTS $sqtable_UserInfo")
        db.execSQL("DROP TABLE IF EXISTS $sqtable_OperatorList")
        db.execSQL("DROP TABLE IF EXISTS $sqtable_ChildUserInfo")
        db.execSQL("DROP TABLE IF EXISTS $sqtable_StateInfo")
        db.execSQL("DROP TABLE IF EXISTS $sqtable_PaymentMode")
        db.execSQL("DROP TABLE IF EXISTS $sqtable_PatternListInfo")
        db.execSQL("DROP TABLE IF EXISTS $sqtable_GroupListInfo")
        db.execSQL("DROP TABLE IF EXISTS $sqtable_Splashscreen")
        db.execSQL("DROP TABLE IF EXISTS $sqtable_NPPBank")
        db.execSQL("DROP TABLE IF EXISTS $sqtable_PSBank")
        db.execSQL("DROP TABLE IF EXISTS $sqtable_OTPStatus")
        db.execSQL("DROP TABLE IF EXISTS  $sqtable_EKOBank")
        db.execSQL("DROP TABLE IF EXISTS $sqtable_ProofDetails")
        db.execSQL("DROP TABLE IF EXISTS $sqtable_DMRCMNBank")

        onCreate(db)
    }

    /**
     * Inserts one row per call with no uniqueness, so calling it twice leaves two SplashScreen
     * rows.
     */
    open fun insertSplash(splash: String?) {

        database = this.writableDatabase

        val values = ContentValues()
        values.put(COLUMN_Splash, splash)
        database!!.insert(sqtable_Splashscreen, null, values)
        database!!.close()


    }

    /**
     * Looks up sqlite_master for an entry of that name and returns true for any match, including
     * an index or view that uses the name. It leaves a readable connection in `database`, which
     * deleteData and getTimeRecordList then go on to use.
     */
    fun isTableExists(tablename: String): Boolean {

        if (database == null)
            database = this.readableDatabase

        if (!database!!.isOpen) {
            database = this.readableDatabase
        }

        // The check needs a read-only connection, so a writable one is reopened
        if (!database!!.isReadOnly) {
            database!!.close()
            database = this.readableDatabase
        }

        // The name is bound as a parameter, so a table name containing quotes is matched
        // literally.
        val cursor = database!!.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", arrayOf(tablename))

        this.cursor = cursor

        if (this.cursor.count > 0) {
            this.cursor.close()
            return true
        }
        this.cursor.close()
        return false
    }

    /**
     * Appends every member to the table in one transaction and clears nothing first, so the caller
     * normally runs deleteData beforehand to avoid duplicate rows. The 10 placeholders map by
     * position to the column list, e.g. index 8 is Balance and 9 is DMRBal.
     */
    open fun saveCategoryRecord(table: String, memberlist: ArrayList<MemberListGeSe>) {
        database = this.writableDatabase

        val str = "INSERT INTO $table ( $COLUMN_ID,$COLUMN_MCODE,$COLUMN_MNAME,$COLUMN_FIRM_NAME,$COLUMN_MOBILE,$COLUMN_COMMISION,$COLUMN_KYSSTATUs,$COLUMN_BALANCE,$COLUMN_DMR_BALANCE,$COLUMN_KYSMSG ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?,?)"
        try {
            // A non-exclusive transaction lets other readers keep going while the batch is
            // inserted, and the whole batch is written in one commit.
            database?.beginTransactionNonExclusive()

            val sqLiteStatement = database?.compileStatement(str)
            val size = memberlist.size

            for (i in 0 until size) {
                // bindString throws IllegalArgumentException on a null value. The catch prints the
                // error, and endTransaction then runs without setTransactionSuccessful, so one
                // member with a null field rolls back the whole list.
                sqLiteStatement!!.bindString(1, memberlist[i].mid)
                sqLiteStatement.bindString(2, memberlist[i].mcode)
                sqLiteStatement.bindString(3, memberlist[i].member)
                sqLiteStatement.bindString(4, memberlist[i].firm)
                sqLiteStatement.bindString(5, memberlist[i].mobno)
                sqLiteStatement.bindString(6, memberlist[i].commision)
                sqLiteStatement.bindString(7, memberlist[i].kycstatus)
                sqLiteStatement.bindString(8, memberlist[i].balance)
                sqLiteStatement.bindString(9, memberlist[i].dmrbal)
                sqLiteStatement.bindString(10, memberlist[i].kycmsg)
                sqLiteStatement.execute()
                sqLiteStatement.clearBindings()
            }
            // Reached only if every row executed; otherwise the finally block's endTransaction
            // discards all inserts from this call.
            database?.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.endTransaction()
            database?.close()
        }
    }

    /**
     * State IDs are stored in the MemberId column, because StateInfo is created with MemberId and
     * STATE_NAME.
     */
    open fun saveState(table: String, statelist: ArrayList<StateData>) {
        database = this.writableDatabase

        val str = "INSERT INTO $table ( $COLUMN_ID,$COLUMN_STATE_NAME ) VALUES ( ?, ?)"
        try {
            database?.beginTransactionNonExclusive()

            val sqLiteStatement = database?.compileStatement(str)
            val size = statelist.size

            for (i in 0 until size) {
                // Concatenating with "" turns stateID into text; a null ID is stored as the string
                // "null" rather than rolling the batch back.
                sqLiteStatement!!.bindString(1, "" + statelist[i].stateID)
                sqLiteStatement.bindString(2, statelist[i].stateName)
                sqLiteStatement.execute()
                sqLiteStatement.clearBindings()
            }
            database?.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.endTransaction()
            database?.close()
        }
    }

    /**
     * Adds one row per call; earlier statuses for the same number are neither updated nor removed.
     */
    open fun saveOTPStatus(table: String?, mobno: String?,otp_status:String?) {
        database = this.writableDatabase
        val values = ContentValues()
        values.put(COLUMN_MOBILE, mobno)
        values.put(COLUMN_OTPSTATUS, otp_status)
        database?.insert(table, null, values)
        database?.close()
    }

    /**
     * Every pattern row is tagged with the same mobile number, e.g. two patterns for "9000000000"
     * become two rows that both carry that number. An empty list commits a transaction with no
     * rows.
     */
    open fun savePatternListInfo(table: String?, mobno: String?, pg: ArrayList<PatternGroupGeSe>) {
        database = this.writableDatabase
        val str = "INSERT INTO $table ( $COLUMN_MOBILE,$COLUMN_PATTERNID,$COLUMN_PATTERNAME) VALUES ( ?, ?, ?)"

        // Unlike saveCategoryRecord there is no try/finally here, so the transaction is committed
        // only on the normal path.
        database?.beginTransactionNonExclusive()
        val sqLiteStatement: SQLiteStatement? = database?.compileStatement(str)
        for (m in 0 until pg.size) {
            sqLiteStatement!!.bindString(1, mobno)
            sqLiteStatement.bindString(2, pg[m].patternid)
            sqLiteStatement.bindString(3, pg[m].patternname)
            sqLiteStatement.execute()
            sqLiteStatement.clearBindings()
        }
        database?.setTransactionSuccessful()
        database?.endTransaction()
        database?.close()
    }

    /**
     * Adds a new row rather than replacing one, so repeated logins build up rows unless the table
     * is cleared first.
     */
    open fun insertLoginDetail(username: String?, password: String?) {

        database = this.writableDatabase

        val values = ContentValues()
        values.put(COLUMN_UserID, username)
        values.put(COLUMN_Password, password)
        database?.insert(sqtable_UserInfo, null, values)
        database?.close()

    }

    /**
     * The DELETE runs on whatever connection isTableExists leaves in `database`, not on the
     * writable one opened here. The connection is closed only when the table exists. A missing
     * table is a no-op rather than an error.
     */
    fun deleteData(table_name: String) {
        database = this.writableDatabase
        if (isTableExists(table_name)) {
            database?.execSQL("DELETE FROM  $table_name")
            database?.close()
        }
    }

    /**
     * Returns rows whose column exactly equals `selected`, which is bound as a parameter; the
     * table and column names are concatenated. Returns null when the query raises SQLiteException,
     * and otherwise returns an open cursor that the caller must close.
     */
    open fun getParticularRecord(tablename: String, column_name: String, selected: String): Cursor? {

        var cursor: Cursor? = null

        try {

            database = this.readableDatabase

            if (database != null)
                cursor = database?.rawQuery("select * from " + tablename + " where " + column_name + " = ?", arrayOf(selected))
        } catch (sqle: SQLiteException) {
            sqle.printStackTrace()
        }

        return cursor
    }

    /**
     * Runs the caller's full SQL text with no bound arguments. Any exception, including a syntax
     * error, is printed and returns null, so callers must null-check before reading and close the
     * cursor afterwards.
     */
    open fun getData(query: String?, table_name: String?): Cursor? {

        return try {
            this.readableDatabase.rawQuery(query, null)

        } catch (e: Exception) {
            e.printStackTrace()
            null
        }


    }

    /**
     * Matches the text anywhere in the value, e.g. "123" becomes "%123%" and finds "98123456". The
     * same LIKE pattern is bound to all four placeholders, and a row is returned if any column
     * matches.
     */
    open fun getMemberList(text: String): Cursor? {
        var cursor: Cursor? = null
        try {
            database = this.readableDatabase

            val like = "%$text%"
            cursor = database!!.rawQuery("select * from $sqtable_ChildUserInfo where $COLUMN_MOBILE like ? OR " + COLUMN_MCODE + " like ? OR " + COLUMN_FIRM_NAME + " like ? OR " + COLUMN_MCODE + " like ?", arrayOf(like, like, like, like))
        } catch (sqle: SQLiteException) {
            sqle.printStackTrace()
        }

        return cursor
    }

    /**
     * Returns null when the table does not exist or the text has 3 or fewer characters, so callers
     * must handle a null cursor as "no search yet". Matching is by prefix only ("text%"), and the
     * result has just the firm, code, mobile and balance columns.
     */
    open fun getTimeRecordList(text: String, tablename: String): Cursor? {

        var cursor: Cursor? = null

        val pattern_Num = Regex("[0-9]+")
        // Regex.matches needs the whole string to match. "AB1234" fits 1–2 letters plus 1–5 digits
        // and is searched by member code, while "AB123456" (six digits) and "ABC12" (three
        // letters) fail and fall through to the firm-name search.
        val pattern_code = Regex("^[a-zA-Z]{1,2}[0-9]{1,5}")

        database = this.readableDatabase

        if (isTableExists(tablename)) {

            // For example, "987" returns null, while "9876" is all digits and searches mobile
            // numbers starting with 9876.
            if (text.length > 3) {

                // Digits search by mobile number, a short letter prefix with digits by member code, anything else by firm name
                if (pattern_Num.matches(text)) {

                    cursor = database?.rawQuery("select " + COLUMN_FIRM_NAME + "," + COLUMN_MCODE + "," + COLUMN_MOBILE + "," + COLUMN_BALANCE + " from " + tablename + " where " + COLUMN_MOBILE + " like ?", arrayOf("$text%"))
                } else if (pattern_code.matches(text)) {

                    cursor = database?.rawQuery("select " + COLUMN_FIRM_NAME + "," + COLUMN_MCODE + "," + COLUMN_MOBILE + "," + COLUMN_BALANCE + " from " + tablename + " where " + COLUMN_MCODE + " like ?", arrayOf("$text%"))
                } else {
                    cursor = database?.rawQuery("select " + COLUMN_FIRM_NAME + "," + COLUMN_MCODE + "," + COLUMN_MOBILE + "," + COLUMN_BALANCE + " from " + tablename + " where " + COLUMN_FIRM_NAME + " like ?", arrayOf("$text%"))
                }

            }
        }

        return cursor
    }

    /**
     * Returns every row of the named table, or null on SQLiteException; the cursor stays open on
     * the shared connection until the caller closes it.
     */
    open fun getRecordList(tablename: String): Cursor? {

        var cursor: Cursor? = null

        try {

            database = this.readableDatabase

            if (database != null)
                cursor = database?.rawQuery("select * from " + tablename + " ", null)
        } catch (sqle: SQLiteException) {
            sqle.printStackTrace()

        }

        return cursor
    }

    open fun getRecordListMt(tablename: String): Cursor? {
        var cursor: Cursor? = null
        try {
            database = this.readableDatabase
            if (database != null)
                cursor = database!!.rawQuery("select * from $tablename ", null)
        } catch (sqle: SQLiteException) {
            sqle.printStackTrace()

        }

        return cursor
    }

    /**
     * Same as the two-argument overload: any failure gives null instead of an exception.
     */
    fun getData(query: String?): Cursor? {

        return try {
            this.readableDatabase.rawQuery(query, null)

        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }


    /**
     * Positions must match the column list: index 7 is UBServices and 9 is PLANS_LINK. Like the
     * other batch inserts, a failure on any row rolls back the whole list.
     */
    fun saveRecord(table: String, oprlist: ArrayList<ServiceListGeSe>) {
        database = this.writableDatabase

        val str = "INSERT INTO $table ( $COLUMN_ServiceId,$COLUMN_ServiceName,$COLUMN_SMSCode,$COLUMN_Servicetype,$COLUMN_OperatorId,$COLUMN_Servicemode,$COLUMN_UB,$COLUMN_Remarks,$COLUMN_PLANS_LINK,$COLUMN_OpeCuCare) VALUES ( ?, ?, ?, ?, ?, ?,?,?,?,?)"
        try {
            database?.beginTransactionNonExclusive()

            val sqLiteStatement = database?.compileStatement(str)
            val size = oprlist.size

            for (i in 0 until size) {
                sqLiteStatement?.bindString(1, oprlist[i].serviceId)
                sqLiteStatement?.bindString(2, oprlist[i].serviceName)
                sqLiteStatement?.bindString(3, oprlist[i].smsCode)
                sqLiteStatement?.bindString(4, oprlist[i].servicetype)
                sqLiteStatement?.bindString(5, oprlist[i].oprID)
                sqLiteStatement?.bindString(6, oprlist[i].servicemode)
                // ubFlag is turned into text and stored in an Integer-typed column, so SQLite's
                // type affinity stores a numeric string such as "1" as a number.
                sqLiteStatement?.bindString(7, "" + oprlist[i].ubFlag)
                sqLiteStatement?.bindString(8, oprlist[i].remarks)
                sqLiteStatement?.bindString(9, oprlist[i].plansLink)
                sqLiteStatement?.bindString(10, oprlist[i].oprcuscarno)
                sqLiteStatement?.execute()
                sqLiteStatement?.clearBindings()
            }
            database?.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.endTransaction()
            database?.close()
        }
    }

    /**
     * PaymentMode has no key, so inserting the same pid twice stores two rows.
     */
    open fun savePaymentMode(table: String?, pid: Int, pmode: String?) {

        database = this.writableDatabase
        val values = ContentValues()
        values.put(COLUMN_PID, pid)
        values.put(COLUMN_PAYMENTMODE, pmode)
        database?.insert(table, null, values)
        database?.close()
    }

    /**
     * Every row whose MobileNumber equals oldmobno in the given table is renamed; if none match,
     * nothing changes and no error is raised.
     */
    open fun updateMobno(table: String?, newmobno: String?, oldmobno: String) {
        try {
            database = this.writableDatabase
            val values = ContentValues()
            values.put(COLUMN_MOBILE, newmobno)
            database!!.update(table, values, "$COLUMN_MOBILE = ?", arrayOf(oldmobno))
            database!!.close()
        } catch (e: Exception) {
            database!!.close()
            e.printStackTrace()
        }

    }

    /**
     * Same pattern as savePatternListInfo: one shared mobile number per row, one transaction, and
     * no try/finally around the loop.
     */
    open fun saveGroupListInfo(table: String, mobno: String?, pg: ArrayList<PatternGroupGeSe>) {
        database = this.writableDatabase
        val str = "INSERT INTO $table ( $COLUMN_MOBILE,$COLUMN_GROUPID,$COLUMN_GROUPNAME) VALUES ( ?, ?, ?)"

        database?.beginTransactionNonExclusive()
        val sqLiteStatement: SQLiteStatement? = database?.compileStatement(str)
        for (m in 0 until pg.size) {
            sqLiteStatement?.bindString(1, mobno)
            sqLiteStatement?.bindString(2, pg[m].groupid)
            sqLiteStatement?.bindString(3, pg[m].groupname)
            sqLiteStatement?.execute()
            sqLiteStatement?.clearBindings()
        }
        database?.setTransactionSuccessful()
        database?.endTransaction()
        database?.close()
    }

    /**
     * servicetype is inserted as the body of the IN list, so it must already be a comma-separated
     * SQL list such as 1,2 or '1','2'; an empty string produces invalid SQL.
     */
    open fun getOperatorList(table: String, servicetype: String): Cursor? {
        database = this.readableDatabase
        return database?.rawQuery("select * from $table where $COLUMN_Servicetype IN ($servicetype)", null)
    }

    /**
     * Writes through a local connection rather than the `database` field. The AccVer column is not
     * part of the insert, and any failure rolls back the whole bank list through the finally
     * block.
     */
    open fun insertBank(table: String, banklist: ArrayList<EKOBankGeSe>) {
        val db = this.writableDatabase
        val str = "INSERT INTO  $table ( $COLUMN_BANKID ," +
                "$COLUMN_BANKNAME," +
                "$COLUMN_BANKCODE ," +
                "$COLUMN_IFSC," +
                "$COLUMN_Channels, " +
                "$COLUMN_Verification ," +
                "$COLUMN_MASTERIFSC) VALUES ( ?, ?, ?, ?, ?, ?,?)"
        try {
            db.beginTransactionNonExclusive()
            val sqLiteStatement = db.compileStatement(str)
            val size = banklist.size
            for (i in 0 until size) {
                sqLiteStatement.bindString(1, banklist[i].bankid)
                sqLiteStatement.bindString(2, banklist[i].bankname)
                sqLiteStatement.bindString(3, banklist[i].bankcode)
                // The IFSC column receives ifsc_status and Channels receives channels, both turned
                // into text for Integer-typed columns.
                sqLiteStatement.bindString(4, "" + banklist[i].ifsc_status)
                sqLiteStatement.bindString(5, "" + banklist[i].channels)
                // The Boolean is stored as "1" or "0", so readers should compare Verifications
                // against 1.
                sqLiteStatement.bindString(6, if (banklist[i].verifyneed) "1" else "0")
                sqLiteStatement.bindString(7, banklist[i].masterIFSC)

                sqLiteStatement.execute()
                sqLiteStatement.clearBindings()
            }
            db.setTransactionSuccessful()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
            db.close()
        }
    }

    /**
     * ID is this table's primary key, so inserting an existing proofId fails.
     * SQLiteDatabase.insert reports that by returning -1 rather than throwing, so the call
     * silently keeps the old row.
     */
    open fun saveProof(table: String?,proofId: Int, proof: String?) {
        database = this.writableDatabase

        val values = ContentValues()
        values.put(COLUMN_PID, proofId)
        values.put(COLUMN_PROOFNAME, proof)
        database!!.insert(table, null, values)

        database!!.close()

    }

    /**
     * These CREATE strings are initialised during construction, before any connection opens and
     * onCreate can run. They read the name properties declared above, so moving them higher in the
     * class would build the statements with those names still unset.
     */
    val CREATE_TABLE_DMRCMNBank = "CREATE TABLE IF NOT EXISTS $sqtable_DMRCMNBank ($COLUMN_BANKID TEXT,BankName TEXT,IFSC TEXT,AccVer Integer);"

    private val CREATE_TABLE_UserInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_UserInfo +
            " (" + COLUMN_UserID + " TEXT," +
            COLUMN_Password + " TEXT" + ")"

    private val CREATE_TABLE_OperatorInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_OperatorList +
            " (ServiceID TEXT,ServiceName TEXT,SMSCode TEXT,ServiceType TEXT,OperatorID TEXT,ServiceMode TEXT,PLANS_LINK TEXT,UBServices Integer,OpeCuCare TEXT,OpeRemarks TEXT);"

    private val CREATE_TABLE_MemberInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_ChildUserInfo +
            " (MemberId TEXT,MemberCode TEXT,MemberName TEXT,FirmName TEXT," +
            COLUMN_MOBILE + " TEXT,Commision TEXT,kycstatus TEXT,Balance Double,DMRBal TEXT,kycmsg TEXT);"

    private val CREATE_TABLE_PaymentMode = "CREATE TABLE IF NOT EXISTS " + sqtable_PaymentMode +
            " (ID Integer,PaymentMode TEXT   );"

    private val CREATE_TABLE_GroupListInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_GroupListInfo +
            " (" + COLUMN_MOBILE + " TEXT," +
            "GroupID TEXT," +
            "GroupName TEXT" + ");"

    private val CREATE_TABLE_PatternListInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_PatternListInfo +
            " (" + COLUMN_MOBILE + " TEXT," +
            "PatternID TEXT," +
            "PatternName TEXT" + ");"

    /**
     * State IDs use the MemberId column name, matching saveState's use of COLUMN_ID.
     */
    private val CREATE_TABLE_StateInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_StateInfo +
            " (MemberId TEXT,STATE_NAME TEXT"+");"

    private val CREATE_TABLE_Slpashscreen = "CREATE TABLE IF NOT EXISTS " + sqtable_Splashscreen +
            " (SplashScreen TEXT" + ");"

    private val CREATE_TABLE_NPPBank = "CREATE TABLE IF NOT EXISTS $sqtable_NPPBank ($COLUMN_BANKID TEXT,BankName TEXT,IFSC TEXT,AccVer Integer);"

    private val CREATE_TABLE_PSBank = "CREATE TABLE IF NOT EXISTS $sqtable_PSBank ($COLUMN_BANKID TEXT,BankName TEXT,IFSC TEXT,AccVer Integer);"

    private val CREATE_TABLE_OtpStatusInfo = "CREATE TABLE IF NOT EXISTS $sqtable_OTPStatus ($COLUMN_MOBILE TEXT,OtpStatus TEXT);"

    private val CREATE_TABLE_EKOBank = "CREATE TABLE IF NOT EXISTS  $sqtable_EKOBank   ($COLUMN_BANKID  TEXT,"+
            " BankName  TEXT,BankCode TEXT,MasterIFSC TEXT,"+
            "IFSC  Integer,"+
            "Channels Integer,"+
            "Verifications  Integer"+");"

    /**
     * The only table with a key; every other table allows duplicate rows, which is why callers
     * clear tables before re-saving.
     */
    private val CREATE_TABLE_ProofDetails = "CREATE TABLE IF NOT EXISTS $sqtable_ProofDetails ($COLUMN_PID  Integer primary key,$COLUMN_PROOFNAME TEXT );"

}
