/*
 * Keeps the local table of child devices and mirrors some of them to a server. Each instance opens
 * its own MyDBHelper and takes an ORMLite DAO for ChildrenDeviceInfo from it. add and updataNet
 * write the row first and then start a background upload of a JSON copy through CSSManager, while
 * updata only writes locally. Every SQLException is printed and swallowed, so callers learn of
 * failure only from a false or null result.
 */
package com.dallatro.Dbservice.Control;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dallatro.Dbservice.Entity.ChildrenDeviceInfo;
import com.dallatro.Dbservice.MyDBHelper;
import com.dallatro.Network.CSSManager;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;

public class ChildrenDeviceControl
{
	private MyDBHelper myDb = null;

	private Dao<ChildrenDeviceInfo, Integer> childrenInfoDao = null;

	private Context mcontext = null;
	private CSSManager cssManager = null;

	public ChildrenDeviceControl(Context context)
	{
		mcontext = context;
		cssManager = CSSManager.getIntance(mcontext);
		myDb = new MyDBHelper(context);
		try
		{
			childrenInfoDao = myDb.getDao(ChildrenDeviceInfo.class);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 添加一个幼儿设备
	 * 
	 * @param childrenInfo
	 *            幼儿设备
	 */
	public boolean add(ChildrenDeviceInfo childrenInfo)
	{
		boolean Tag = false;
		try
		{
			// ORMLite's createIfNotExists leaves the row untouched when one with the same id
			// already exists, and add still returns true in that case.
			childrenInfoDao.createIfNotExists(childrenInfo);
			
			// The upload runs on its own thread, so Tag becomes true as soon as the local insert
			// succeeds, whether or not the server call later works.
			saveToServer(childrenInfo);
			Tag = true;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return Tag;
	}
	
	/**
	 * Sends deviceCode as _bindCode, deviceName, deviceHeadId and deviceId, keyed by deviceId; the
	 * relation name and message counters are not sent. Any exception, JSON or network, is only
	 * printed.
	 */
	private void saveToServer(final ChildrenDeviceInfo childrenInfo)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					JSONObject json = new JSONObject();
					json.put("_bindCode", childrenInfo.getDeviceCode());
					json.put("_deviceName", childrenInfo.getDeviceName());
					json.put("_headLocID", childrenInfo.getDeviceHeadId());
					json.put("_deviceId", childrenInfo.getDeviceId());
					cssManager.saveFileToServer(childrenInfo.getDeviceId(), json.toString());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 更新一个幼儿设备，并保存到服务器
	 * 
	 * @param childrenInfo
	 *            幼儿设备
	 */
	public void updataNet(ChildrenDeviceInfo childrenInfo)
	{
		try
		{
			// update matches the row by its generated id, so the object must have come from a
			// query or an earlier insert.
			childrenInfoDao.update(childrenInfo);
			
			saveToServer(childrenInfo);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	public void updata(ChildrenDeviceInfo childrenInfo)
	{
		try
		{
			childrenInfoDao.update(childrenInfo);	
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 删除一个幼儿设备
	 * 
	 * @param deviceId
	 *            幼儿设备ID
	 */
	public boolean delete(String deviceId)
	{
		boolean tag = false;
		try
		{
			// Finds the row by scanning all rows and removes only the first whose device id
			// matches. A null deviceId throws NullPointerException, which the SQLException catch
			// does not handle.
			List<ChildrenDeviceInfo> list = childrenInfoDao.queryForAll();
			for (int i = 0; i < list.size(); i++)
			{
				if (deviceId.equals(list.get(i).getDeviceId()))
				{
					childrenInfoDao.delete(list.get(i));
					tag = true;
					break;
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return tag;
	}

	/**
	 * 删除所有
	 */
	public void deleteAll()
	{
		try
		{
			List<ChildrenDeviceInfo> list = childrenInfoDao.queryForAll();
			for (int i = 0; i < list.size(); i++)
			{
				childrenInfoDao.delete(list.get(i));
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 查询设备
	 */
	public List<ChildrenDeviceInfo> Query()
	{
		// Returns an empty list when the table has no rows and null when the query fails.
		List<ChildrenDeviceInfo> list = null;
		try
		{
			list = childrenInfoDao.queryForAll();

		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return list;
	}

}
