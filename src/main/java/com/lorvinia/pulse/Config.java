/*
 * Wraps a key-value configuration kept in native memory behind nativeHandle, which only native
 * code sets. Numeric getters and setters go through one double-valued native call, so booleans and
 * integers are views of that double; strings and byte buffers have their own calls. The ...Or
 * getters fall back to a default when the native read throws IllegalArgumentException, and
 * finalization frees the native store.
 */
package com.lorvinia.pulse;

public class Config
{
    public Config()
    {
        nativeInitImpl(0);
    }
    public Config(long nativeHandle)
    {
        nativeInitImpl(nativeHandle);
    }
    public Config(Config config)
    {
        nativeInitImpl(config.nativeHandle);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        // Requires the exact same class, so a subclass instance never equals a plain Config even
        // if the native contents match.
        if (obj == null || getClass() != obj.getClass()) return false;
        Config that = (Config) obj;
        return nativeEquals(this.nativeHandle, that.nativeHandle);
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
        nativeRelease(this.nativeHandle);
    }

    public boolean getBoolean(String key)
    {
        // The double is truncated to long first, so a stored 0.5 reads false while -1 or 2 read
        // true.
        return 0 != (long)nativeGetNumber(this.nativeHandle, key);
    }
    public byte[] getBuffer(String key)
    {
        return nativeGetBuffer(this.nativeHandle, key);
    }
    public long getIntNumber(String key)
    {
        // The cast truncates toward zero: 2.9 gives 2, -2.9 gives -2.
        return (long)nativeGetNumber(this.nativeHandle, key);
    }
    public long getIntNumberOr(String key, long defValue)
    {
        // Only IllegalArgumentException falls back to defValue; any other exception still
        // propagates.
        try
        {
            defValue = (long)nativeGetNumber(this.nativeHandle, key);
        }
        catch (IllegalArgumentException e)
        {
        }
        return defValue;
    }
    public double getNumber(String key)
    {
        return nativeGetNumber(this.nativeHandle, key);
    }
    public double getNumberOr(String key, double defValue)
    {
        try
        {
            defValue = nativeGetNumber(this.nativeHandle, key);
        }
        catch (IllegalArgumentException e)
        {
        }
        return defValue;
    }
    public String getString(String key)
    {
        return nativeGetString(this.nativeHandle, key);
    }
    public String getStringOr(String key, String defValue)
    {
        try
        {
            defValue = nativeGetString(this.nativeHandle, key);
        }
        catch (IllegalArgumentException e)
        {
        }
        return defValue;
    }

    @Override
    public int hashCode()
    {
        // Equality is decided natively, so a constant keeps hashCode consistent with equals.
        return 0;
    }
    public boolean setBlob(String key, Blob val)
    {
        // A null Blob throws NullPointerException at val.data() before any native call.
        return nativeSetBuffer(this.nativeHandle, key, val.data());
    }
    public boolean setBoolean(String key, boolean val)
    {
        // Stored as 1 or 0, which getBoolean reads back through its non-zero test.
        return nativeSetNumber(this.nativeHandle, key, val ? 1 : 0);
    }
    public boolean setBuffer(String key, byte[] val)
    {
        return nativeSetBuffer(this.nativeHandle, key, val);
    }
    public boolean setNumber(String key, double val)
    {
        return nativeSetNumber(this.nativeHandle, key, val);
    }
    public boolean setNumber(String key, long val)
    {
        // The long is widened to double, so longs above 2^53 may lose low bits, e.g. 2^53 + 1 is
        // stored as 2^53.
        return nativeSetNumber(this.nativeHandle, key, val);
    }
    public boolean setString(String key, String val)
    {
        return nativeSetString(this.nativeHandle, key, val);
    }

    @Override
    public String toString()
    {
        return nativeToString(this.nativeHandle);
    }

    /**
     * Set by native code in nativeInitImpl; this initializer runs before the constructor body, so
     * it cannot overwrite that value.
     */
    private long nativeHandle = 0;
    private native boolean nativeInitImpl(long srcHandle);
    private native boolean nativeEquals(long selfHandle, long otherHandle);
    private native void nativeRelease(long nativeHandle);
    private native double nativeGetNumber(long nativeHandle, String str);
    private native String nativeGetString(long nativeHandle, String str);
    private native byte[] nativeGetBuffer(long nativeHandle, String str);
    private native boolean nativeSetNumber(long nativeHandle, String str, double n);
    private native boolean nativeSetString(long nativeHandle, String str, String val);
    private native boolean nativeSetBuffer(long nativeHandle, String str, byte[] buf);
    private native String nativeToString(long nativeHandle);
}
