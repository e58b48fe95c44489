/*
 * Opens the app's SQLite database through OrmLite and manages the schema for three entity classes.
 * On first creation it builds a table for each class. On a version change it drops all three
 * tables, discarding their rows, and then rebuilds them through onCreate.
 */
package com.dallatro.Dbservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dallatro.Dbservice.Entity.ChildrenDeviceInfo;
import com.dallatro.Dbservice.Entity.MessageInfo;
import com.dallatro.Dbservice.Entity.ServerMsgQueen;

import java.sql.SQLException;

public class MyDBHelper extends OrmLiteSqliteOpenHelper{
    private static String DBName = "ChilderHelp.db";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes and rebuilds all three
     * tables.
     */
    private static int DBVersion = 1;

    public MyDBHelper(Context context) {
        super(context, DBName, null, DBVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try
        {
            // A failure is printed and not rethrown, so tables created before the exception remain
            // and later ones are not created.
            TableUtils.createTable(connectionSource, ChildrenDeviceInfo.class);
            TableUtils.createTable(connectionSource, ServerMsgQueen.class);
            TableUtils.createTable(connectionSource, MessageInfo.class);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try
        {
            // The true flag tells OrmLite to ignore drop errors such as a missing table, so an
            // upgrade still reaches onCreate.
            TableUtils.dropTable(connectionSource, ChildrenDeviceInfo.class, true);
            TableUtils.dropTable(connectionSource, ServerMsgQueen.class, true);
            TableUtils.dropTable(connectionSource, MessageInfo.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
}
