/*
 * Keeps a local queue of server messages in t_servermsg through an ORMLite DAO taken from its own
 * MyDBHelper. Callers add entries, read them all with Query and remove each handled entry with
 * delete. SQL errors are printed, and the failure shows only as false or null.
 */
package com.dallatro.Dbservice.Control;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dallatro.Dbservice.Entity.ServerMsgQueen;
import com.dallatro.Dbservice.MyDBHelper;

import java.sql.SQLException;
import java.util.List;

public class ServerMsgControl
{
	private MyDBHelper myDb = null;

	private Dao<ServerMsgQueen, Integer> serverMsgDao = null;

	private Context mcontext = null;

	public ServerMsgControl(Context context)
	{
		mcontext = context;
		myDb = new MyDBHelper(mcontext);
		try
		{
			serverMsgDao = myDb.getDao(ServerMsgQueen.class);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 保存消息
	 * 
	 * @param serverMsg
	 *            业务消息
	 */
	public boolean add(ServerMsgQueen serverMsg)
	{
		boolean Tag = false;
		try
		{
			// Nothing is written if a row with the same generated id already exists, but true is
			// still returned.
			serverMsgDao.createIfNotExists(serverMsg);
			Tag = true;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return Tag;
	}

	/**
	 * 查询
	 */
	public List<ServerMsgQueen> Query()
	{
		List<ServerMsgQueen> list = null;
		try
		{
			list = serverMsgDao.queryForAll();

		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 删除
	 * 
	 * @param serverMsg
	 *            业务消息
	 */
	public boolean delete(ServerMsgQueen serverMsg)
	{
		boolean tag = false;
		try
		{
			// ORMLite deletes by the object's id; the returned row count is ignored, so true also
			// comes back when no row matched.
			serverMsgDao.delete(serverMsg);
			tag = true;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return tag;
	}

}
