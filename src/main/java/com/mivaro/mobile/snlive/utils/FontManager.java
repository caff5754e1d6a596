/*
 * Loads typefaces from app assets or from file paths and caches each one in a shared static map
 * keyed by the given name. Repeated requests for a name therefore return the same Typeface object.
 * Both lookups share that map and the tf field, which holds whichever typeface was loaded most
 * recently.
 */
package com.mivaro.mobile.snlive.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

public class FontManager {
    public static Typeface tf;
    public static HashMap<String,Typeface> TypefaceMap = new HashMap<>();

    /**
     * 根据字体名称从assets获取字体
     * @param fontName
     * @return
     */
    public static Typeface getTypefaceByFontName(Context context, String fontName){
        if (TypefaceMap.containsKey(fontName)){
            return TypefaceMap.get(fontName);
        }else {
            AssetManager assMgr = context.getResources().getAssets();
            tf = Typeface.createFromAsset(assMgr,fontName);
            TypefaceMap.put(fontName,tf);
        }
        return tf;
    }

    /**
     * 根据字体文件路径获取字体，文件不存在时使用默认字体
     * @param fontName
     * @return
     */
    public static Typeface getTypefaceByFontNameFromSDCard(Context context, String fontName){
        if (TypefaceMap.containsKey(fontName)){
            return TypefaceMap.get(fontName);
        }else {

            File file = new File(fontName);

            if(file.exists()){
                tf = Typeface.createFromFile(file);
                TypefaceMap.put(fontName,tf);
            }else {
                // A missing file falls back to the bundled icon font asset. The missing path is
                // not cached, so the file check repeats on every call.
                return getTypefaceByFontName(context, "fonts/iconfont.ttf");
            }
        }
        return tf;
    }


}
