/*
 * Wraps one private SharedPreferences file, dornera_sp, behind three storage forms: single values
 * chosen by their runtime type, Serializable objects turned into Base64 text, and frequency lists
 * turned into JSON with Gson. Each getInstance call builds a new wrapper over the same file, so
 * all wrappers see the same stored state. Every write goes through apply, which updates memory at
 * once and saves to disk in the background. A key must be read back in the same form and type it
 * was written with.
 */
package com.dornera.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dornera.utils.bean.FrequencyBean;
import com.dornera.utils.bean.FrequencyGroupBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地存储（SharedPreferences）
 */
public class SpUtils {

    private static final String SP_NAME = "dornera_sp";
    private static final String KEY_FIRST = "isFirst";
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private SpUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences 本身由系统按名称缓存，这里每次按当前应用取用
     */
    public static SpUtils getInstance(Context context) {
        // No instance is cached here, and the wrapper keeps no context: only the application
        // context is used to open the file, so passing an Activity does not keep it alive.
        return new SpUtils(context);
    }

    /**
     * 是否第一次打开应用
     */
    public boolean isFirst() {
        // Defaults to true, so a fresh install or cleared data counts as a first launch until
        // putFirst stores false.
        return sp.getBoolean(KEY_FIRST, true);
    }

    public void putFirst() {
        sp.edit().putBoolean(KEY_FIRST, false).apply();
    }

    /**
     * 按值的类型保存
     */
    public void put(String key, Object value) {
        // Only the five types SharedPreferences supports are stored natively; anything else,
        // including null, falls through to String.valueOf, so put(k, 3.5) stores the text 3.5 and
        // put(k, null) stores the text null.
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * 按默认值的类型读取
     */
    public Object get(String key, Object defaultValue) {
        // The default's class picks the getter, and SharedPreferences throws ClassCastException
        // when the stored value has another type, e.g. a key written by put with an Integer and
        // read with a String default.
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default or an unsupported type reads the key as text, matching what put's
        // fallback wrote: put(k, 3.5) then get(k, 0.0) returns the String 3.5, not a Double.
        return sp.getString(key, null);
    }

    public String getString(Context context, String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    /**
     * 保存可序列化对象（Serializable），序列化后 Base64 存储
     */
    public void setObject(String key, Object object) {
        // A failure, such as an object that is not Serializable, is printed and caught, and
        // nothing is written for the key.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            // NO_WRAP keeps the text on one line; getObject decodes with the same flag.
            sp.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取 setObject 保存的对象，没有则返回 null
     */
    public Object getObject(String key) {
        String str = sp.getString(key, null);
        if (str == null) {
            return null;
        }
        // Text that is not valid Base64 or not a serialized object, or whose class cannot be
        // loaded, ends in the catch and gives null, the same result as a missing key.
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<FrequencyBean> getFrequencyBeanList(String key) {
        // Gson returns null for a missing key's null text, so callers get an empty list instead of
        // null when nothing is stored.
        List<FrequencyBean> list = gson.fromJson(sp.getString(key, null), new TypeToken<List<FrequencyBean>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void setFrequencyBeanList(List<FrequencyBean> list, String key) {
        // Every field of each bean, including selected and custom, is written to the JSON, so
        // selection state survives a reload.
        sp.edit().putString(key, gson.toJson(list)).apply();
    }

    public List<FrequencyGroupBean> getFrequencyGroupBeanList(String key) {
        List<FrequencyGroupBean> list = gson.fromJson(sp.getString(key, null), new TypeToken<List<FrequencyGroupBean>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void setFrequencyGroupBeanList(List<FrequencyGroupBean> list, String key) {
        sp.edit().putString(key, gson.toJson(list)).apply();
    }
}
