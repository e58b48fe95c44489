package com.ralsarex.mobile72.yn.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from the BLOB columns of SchoolDB.
 */
public class SerializableUtils {

	private SerializableUtils() {
	}

	/**
	 * The serialized form of the object. Never null: null itself is written as a serialized null
	 * (which formBytes reads back as null), and so is an object that cannot be serialized, after
	 * logging the failure.
	 */
	public static byte[] toByteArray(Object object) {
		try {
			return write(object);
		} catch (IOException e) {
			L.e(SerializableUtils.class, e);
			try {
				return write(null);
			} catch (IOException e1) {
				// Writing null to memory cannot fail.
				return new byte[0];
			}
		}
	}

	/**
	 * The object read back from bytes made by toByteArray. Null, empty or unreadable bytes give
	 * null.
	 */
	public static Object formBytes(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			return in.readObject();
		} catch (Exception e) {
			L.e(SerializableUtils.class, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
	}

	private static byte[] write(Object object) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bos);
		out.writeObject(object);
		out.close();
		return bos.toByteArray();
	}
}
