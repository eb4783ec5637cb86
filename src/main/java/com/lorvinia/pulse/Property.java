/*
 * Builds a native value from a number, string, byte blob or JSON, each constructor picking the
 * matching native init call, and frees it on finalization; toString asks native code for its text
 * form.
 */
package com.lorvinia.pulse;

import org.json.JSONArray;
import org.json.JSONObject;

public class Property
{
    public Property(double n)
    {
        nativeInitNumber(n);
    }
    /**
     * An int argument widens to long and lands here, so new Property(5) uses nativeInit while new
     * Property(5.0) uses nativeInitNumber.
     */
    public Property(long n)
    {
        nativeInit(n);
    }
    public Property(Blob blob)
    {
        if (null == blob)
            throw new IllegalArgumentException();
        nativeInitBytes(blob.data());
    }
    public Property(Object json)
    {
        // Only JSONObject and JSONArray pass, sent as their toString text; null or any other type
        // throws IllegalArgumentException.
        if (json instanceof JSONObject ||
                json instanceof JSONArray)
            nativeInitJson(json.toString());
        else
            throw new IllegalArgumentException();
    }
    public Property(String str)
    {
        if (null == str)
            throw new IllegalArgumentException();
        nativeInitString(str);
    }
    public Property(String str, boolean isJson)
    {
        if (null == str)
            throw new IllegalArgumentException();
        if (isJson)
            nativeInitJson(str);
        else
            nativeInitString(str);
    }
    public Property(JSONArray json)
    {
        // The cast routes to the Object constructor instead of recursing into this one.
        this((Object)json);
    }
    public Property(JSONObject json)
    {
        this((Object)json);
    }

    @Override
    public void finalize() throws Throwable
    {
        nativeRelease(this.nativeHandle);
        super.finalize();
    }

    @Override
    public String toString()
    {
        return nativeToString(this.nativeHandle);
    }

    private long nativeHandle;
    private native void nativeInitNumber(double number);
    private native void nativeInit(long n);
    private native void nativeInitBytes(byte[] buf);
    private native void nativeInitString(String str);
    private native void nativeInitJson(String str);
    private native void nativeRelease(long nativeHandle);
    private native String nativeToString(long nativeHandle);
}
