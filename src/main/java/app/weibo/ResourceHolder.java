/*
 * A single class with several roles, picked by the constructor used: type records which one, and
 * source holds the matching object. With a Resources (type 1), transcode wraps Bitmaps as lazy
 * BitmapDrawables for Glide. A type 5 holder keeps a string list filled by addParam and addValue.
 * Other int types, including the shared getInstance holder, keep a map read by getListener and
 * removeListener. Each member casts source to its own type, so calling one on a holder built for
 * another role throws ClassCastException.
 */
package app.weibo;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.WbAuthListener;

import app.sync2.AuthHandler;
import app.sync2.ConfigBuilder;

import core.LogCore;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.util.ArrayList;
import java.util.HashMap;

public class ResourceHolder implements ResourceTranscoder<Bitmap, BitmapDrawable>, AuthHandler.AuthCallback {
    public static ResourceHolder instance;
    public final  int type;
    public Object source;

    public ResourceHolder(ConfigBuilder.ConfigOption options) {
        type = 4;
        this.source = options;
    }

    /**
     * Type 5 starts with an empty list; every other int, such as the 0 used by getInstance, starts
     * with an empty map.
     */
    public ResourceHolder(int type) {
        this.type = type;
        switch(type)    {
            case 5:
                source = new ArrayList<String>();
                break;
            default:
                source = new HashMap<String, Bitmap>();
                break;
        }
    }

    public ResourceHolder(Resources res) {
        type = 1;
        this.source = res;
    }

    public ResourceHolder(LogCore loader) {
        type = 2;
        this.source = loader;
    }

    /**
     * Creates the single type 0 holder on first use; it is synchronized, so two threads calling
     * first cannot both create one.
     */
    public synchronized static ResourceHolder getInstance() {
        if (instance == null) {
            instance = new ResourceHolder(0);
        }

        return instance;
    }

    @SuppressWarnings("unchecked")
    public ResourceHolder addParam(String name, Object value) {
        ((ArrayList<String>)source).add( name + "=" + value);
        return this;
    }
    @SuppressWarnings("unchecked")
    public ResourceHolder addValue(Object path) {
        ((ArrayList<String>)source).add(String.valueOf(path));
        return this;
    }

    @SuppressWarnings("unchecked")
    public synchronized WbAuthListener getListener(String token) {
        // A null or empty token returns null without reading the map.
        if (TextUtils.isEmpty(token)) return null;
        return (WbAuthListener)((HashMap<String, Object>)source).get(token);
    }


    public synchronized void removeListener(String token) {
        if (TextUtils.isEmpty(token)) return;
        ((HashMap<String, Object>)source).remove(token);
    }
    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> reference, Options options) {
        return LazyBitmapDrawableResource.obtain((Resources)source, reference);
    }
    @SuppressWarnings("unchecked")
    public String toString() {
        switch(this.type)   {
            case 5:
                return ((ArrayList<String>)source).toString();
            default:
                return super.toString();
        }
    }
}
