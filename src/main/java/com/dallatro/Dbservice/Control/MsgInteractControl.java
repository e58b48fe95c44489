/*
 * Stores and reads interactive messages in the t_msginteract table through an ORMLite DAO taken
 * from its own MyDBHelper. SQL failures are printed and swallowed: add returns false, Query
 * returns null and deleteAll stops partway.
 */
package com.dallatro.Dbservice.Control;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dallatro.Dbservice.Entity.MessageInfo;
import com.dallatro.Dbservice.MyDBHelper;

import java.sql.SQLException;
import java.util.List;

public class MsgInteractControl
{
	private MyDBHelper myDb = null;

	private Dao<MessageInfo, Integer> msgInfoDao = null;

	private Context mcontext = null;

	public MsgInteractControl(Context context)
	{
		mcontext = context;
		myDb = new MyDBHelper(mcontext);
		try
		{
			msgInfoDao = myDb.getDao(MessageInfo.class);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 保存消息
	 * 
	 * @param msgInfo
	 *            消息
	 */
	public boolean add(MessageInfo msgInfo)
	{
		boolean Tag = false;
		try
		{
			// An existing row with the same id is left unchanged, and the result is still true.
			msgInfoDao.createIfNotExists(msgInfo);
			Tag = true;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return Tag;
	}

	public void deleteAll()
	{
		try
		{
			// Deletes row by row; if one delete fails, the rows before it stay deleted.
			List<MessageInfo> list = msgInfoDao.queryForAll();
			for (int i = 0; i < list.size(); i++)
			{
				msgInfoDao.delete(list.get(i));
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 查询
	 */
	public List<MessageInfo> Query()
	{
		List<MessageInfo> list = null;
		try
		{
			// Returns null rather than an empty list if the query throws.
			list = msgInfoDao.queryForAll();

		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return list;
	}

}
