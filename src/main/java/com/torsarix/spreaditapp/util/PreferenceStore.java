/*
 * Reads and writes typed values and Java-serialized objects in one named SharedPreferences file,
 * through a lazily created singleton. setPrefsName must be called before the other methods,
 * because each one opens the file by that name. putObject stores an object as Base64 text through
 * putValue, and getObject reverses it.
 */
package com.torsarix.spreaditapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PreferenceStore {
	private String prefsName;

	private static PreferenceStore instance;

	public static PreferenceStore getInstance() {
		if (null == instance) {
			synchronized (PreferenceStore.class) {
				if (null == instance) {
					instance = new PreferenceStore();
				}
			}
		}
		return instance;
	}

	public <T> boolean putValue(Context context, String key, T value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (null == sp)
			return false;
		SharedPreferences.Editor editor = sp.edit();
		// The wrapper classes are final, so each test matches only that exact type. A null value
		// throws NullPointerException at getClass, and any other type throws the RuntimeException
		// below.
		if (value.getClass().isAssignableFrom(Integer.class))
			editor.putInt(key, (Integer) value);
		else if (value.getClass().isAssignableFrom(String.class))
			editor.putString(key, (String) value);
		else if (value.getClass().isAssignableFrom(Boolean.class))
			editor.putBoolean(key, (Boolean) value);
		else if (value.getClass().isAssignableFrom(Long.class))
			editor.putLong(key, (Long) value);
		else if (value.getClass().isAssignableFrom(Float.class))
			editor.putFloat(key, (Float) value);
		else
			throw new RuntimeException("Not support type.Please ensure type is in [Integer,String,Boolean,Long,Float]");
		// commit writes synchronously and returns whether the write reached storage.
		return editor.commit();
	}	

	public void setPrefsName(String name) {
		prefsName = name;
	}
	
	private <T> T readValue(String key, Class<T> classOfT, SharedPreferences preferences) {
		// Missing keys give 0, null, false, 0L or 0f. The Integer check runs first, so passing
		// Object.class takes the Integer branch, and a class that matches none of the checks
		// returns null.
		if (classOfT.isAssignableFrom(Integer.class))
			return classOfT.cast(preferences.getInt(key, 0));
		else if (classOfT.isAssignableFrom(String.class))
			return classOfT.cast(preferences.getString(key, null));
		else if (classOfT.isAssignableFrom(Boolean.class))
			return classOfT.cast(preferences.getBoolean(key, false));
		else if (classOfT.isAssignableFrom(Long.class))
			return classOfT.cast(preferences.getLong(key, 0));
		else if (classOfT.isAssignableFrom(Float.class))
			return classOfT.cast(preferences.getFloat(key, 0));
		return null;
	}

	public <T> T getValue(Context context, String key, Class<T> classOfT) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return readValue(key, classOfT, sp);
	}

	public boolean putObject(Context context, String key, Object obj) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(byteArrayOutputStream);
			// The object graph must be Serializable. Otherwise writeObject throws
			// NotSerializableException, which is an IOException, and the method returns false.
			out.writeObject(obj);
			String objStr = new String(Base64.encode(byteArrayOutputStream.toByteArray(),
					Base64.DEFAULT));
			return putValue(context, key, objStr);
		} catch (IOException e) {
			LogUtils.logDebug(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				byteArrayOutputStream.close();
				if (null != out)
					out.close();
			} catch (IOException e) {
				LogUtils.logDebug(e.getMessage());
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public <T> T getObject(Context context, String key, Class<T> classOfT) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		// A missing key or a failed deserialization yields null.
		if (sp.contains(key)) {
			String objStr = sp.getString(key, "");
			byte[] bytes = Base64.decode(objStr, Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(bais);
				Object obj = ois.readObject();
				// The cast is unchecked, so a stored object of another type fails only where the
				// caller uses it as T.
				return (T) obj;
			} catch (Exception e) {
				LogUtils.logDebug(e.getMessage());
				return null;
			} finally {
				try {
					bais.close();
					if (null != ois)
						ois.close();
				} catch (IOException e) {
					LogUtils.logDebug(e.getMessage());
				}
			}
		}
		return null;
	}

	public boolean removeValue(Context context, String key) {
		// A null context returns false without touching storage. Otherwise the result of commit is
		// returned, which is true even when the key was absent.
		if (null == context)
			return false;
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		return editor.commit();
	}

}
