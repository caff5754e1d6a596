/*
 * Loads emoticon tables from XML files in the app's assets into maps on one shared instance, then
 * uses those maps to place ImageSpan pictures over matching text. loadEmotions fills the emoji
 * code-point maps, the animated-emotion maps and the content map, and each loader skips work when
 * its map is already filled; initDouya fills the douya maps on its own, and douya lookups find
 * nothing until it has run. The emoji converters split text into code points and try each pair of
 * adjacent code points as a key before trying the single one. They either build a new
 * SpannableStringBuilder or set spans over text already present. Animated emotions are decoded
 * frame by frame with GifOpenUtils into an 80dp AnimationDrawable, while emoji and douya images
 * are 24dp, or 20dp in list mode.
 */
package com.mivaro.mobile.im.control;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.mivaro.mobile.util.BitmapUtils;
import com.mivaro.mobile.util.GifOpenUtils;
import com.mivaro.mobile.util.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/** 加载表情资源并生成表情 Span 的类 */
public class EmotionXmlParser {

    private static final String TAG = "EmotionXmlParser";

    /**
     * The single shared instance, created by getInstance on first use; every map below lives on
     * it, so loaded data stays for as long as the instance does.
     */
    private static EmotionXmlParser instance;

    /**
     * Display name to the id of the drawable named after the k attribute plus "_png"; the value is
     * 0 when no such drawable exists, because getIdentifier returns 0 for unknown names.
     */
    private HashMap<String, Integer> dynamicMapPng = new HashMap<String, Integer>();
    /**
     * Display name to the id of the animated drawable named by the k attribute;
     * initDynamicExpression uses its emptiness to decide whether to parse emotion.xml.
     */
    private HashMap<String, Integer> dynamicMap = new HashMap<String, Integer>();

    /**
     * Reverse of dynamicMap, from drawable id to display name; if two names resolve to the same
     * id, the later entry replaces the earlier one.
     */
    private HashMap<Integer, String> dynamicMap1 = new HashMap<Integer, String>();

    /**
     * Display name to the drawable resource name (the k attribute); dealExpression resolves
     * bracketed tokens through it.
     */
    private HashMap<String, String> dynamicMap2 = new HashMap<String, String>();
    /**
     * k attribute to element text from emotion_strings.xml, read by getEmotionContent.
     */
    private HashMap<String, String> dynamicExpressionContentMap = new HashMap<String, String>();

    private XmlPullParser parser = null;
    /**
     * Group name to the list of hex emoji codes read inside one dict element of emoji.xml.
     */
    private HashMap<String, ArrayList<String>> emoMap = null;
    /**
     * One or two code points, parsed from hex, mapped to the hex text they came from; ArrayList
     * keys compare element by element, so a fresh list holding the same numbers finds the entry.
     */
    private HashMap<List<Integer>, String> convertMap = new HashMap<List<Integer>, String>();
    /**
     * Same kind of code-point key, built from the k attribute of emoji_string.xml and mapped to
     * the element's text; convertEmojiToString uses it to turn emoji back into text.
     */
    private HashMap<List<Integer>, String> convertStrMap = new HashMap<List<Integer>, String>();
    // 抖鸭表情
    private HashMap<String, Integer> douYaFindImgMap = new HashMap<String, Integer>();
    /**
     * Reverse of douYaFindImgMap, from drawable id to douya text, used by
     * getDouyaEmotionStringByid.
     */
    private HashMap<Integer, String> douYaFindKeyMap = new HashMap<Integer, String>();

    /**
     * Sets up emoMap and a pull parser; a parser-creation failure is only logged, so construction
     * itself never throws it.
     */
    private EmotionXmlParser() {
        emoMap = new HashMap<String, ArrayList<String>>();
        if (parser == null) {
            try {
                parser = XmlPullParserFactory.newInstance().newPullParser();
            } catch (XmlPullParserException e) {
                LogUtil.e(TAG, " Exception : " + e);
            }
        }
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; it loads no
     * data, so callers still need loadEmotions and initDouya.
     */
    public static EmotionXmlParser getInstance() {
        if (instance == null) {
            instance = new EmotionXmlParser();
        }
        return instance;
    }

    /**
     * The emoji, dynamic and content maps are loaded here. Douya maps are filled by their own
     * init method.
     */
    public void loadEmotions(Context context) {
        // Each loader catches and logs its own exceptions, so a missing or malformed asset leaves
        // only its own map empty while the later loaders still run.
        LogUtil.v(TAG, "@init" + ":" + "loadEmotions");
        initEmoji(context);
        initEmojiStr(context);
        initDynamicExpression(context);
        initDynamicExpressionContent(context);

    }

    /**
     * Returns the field itself rather than a copy, so callers see later loads and any change they
     * make affects this instance.
     */
    public HashMap<Integer, String> getDynamicMap1() {
        return dynamicMap1;
    }

    public HashMap<String, String> getDynamicMap2() {
        return dynamicMap2;
    }

    /** 初始化初始化动态表情 */
    private void initDynamicExpression(Context context) {
        // Parses only while the map is empty, so repeat calls do nothing; a failure before the
        // first entry leaves it empty, and the next call tries again.
        if (dynamicMap.size() == 0) {
            HashMap<String, Integer> map = null;
            HashMap<Integer, String> map1 = null;
            HashMap<String, String> map2 = null;
            InputStream stream = null;
            try {
                final String defType = "drawable";
                XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
                XmlPullParser xmlpull = xppf.newPullParser();
                // The asset stream is closed in the finally block whether parsing succeeds or
                // throws.
                stream = context.getAssets().open("emotion.xml");
                xmlpull.setInput(stream, "UTF-8");
                int eventCode = xmlpull.getEventType();
                String key = "";
                while (eventCode != XmlPullParser.END_DOCUMENT) {
                    switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        // do nothing
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        LogUtil.d(TAG, "parse emoticon complete");
                        break;
                    case XmlPullParser.START_TAG:
                        // A key element picks which maps later entries go into; only the text
                        // "emotion" selects the dynamic maps, and any other value is logged while
                        // the earlier selection stays as it was.
                        if (xmlpull.getName().equals("key")) {
                            key = xmlpull.nextText();
                            if ("emotion".equals(key)) {
                                // 放在client的emotion map中
                                map = dynamicMap;
                                map1 = dynamicMap1;
                                map2 = dynamicMap2;
                            } else {
                                LogUtil.w(TAG, "initEmoticon:type is error");
                            }
                        }
                        // An e element reached before any key of "emotion" finds map still null;
                        // the exception that follows ends the loop through the catch below, and
                        // entries added so far are kept.
                        if (xmlpull.getName().equals("e")) {
                            // The attribute must be read before nextText, because nextText moves
                            // the parser to the end tag, where the attributes can no longer be
                            // read.
                            key = xmlpull.getAttributeValue(null, "k");
                            String name = xmlpull.nextText();
                            int id = context.getResources().getIdentifier(key, defType, context.getPackageName());
                            int idPng = context.getResources().getIdentifier(key + "_png", defType, context.getPackageName());
                            // Written directly to dynamicMapPng, not through the selected map, so
                            // this entry is stored whatever the key element said.
                            dynamicMapPng.put(name, idPng);
                            map.put(name, id);
                            map1.put(id, name);
                            map2.put(name, key);
                        }
                        break;
                    default:
                        // do nothing
                        break;
                    }
                    // nextText has already moved the parser to the element's end tag, so next()
                    // moves on to whatever follows it.
                    eventCode = xmlpull.next();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, " Exception : " + e);
            } finally {
                closeStream(stream);
            }
        }

    }

    /** 初始化初始化动态表情的关键字 */
    private void initDynamicExpressionContent(Context context) {
        // Same emptiness guard as the dynamic loader: it parses once and tries again only if
        // nothing was stored.
        if (dynamicExpressionContentMap.size() == 0) {
            HashMap<String, String> map = null;
            InputStream stream = null;
            try {
                XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
                XmlPullParser xmlpull = xppf.newPullParser();
                stream = context.getAssets().open("emotion_strings.xml");
                xmlpull.setInput(stream, "UTF-8");
                int eventCode = xmlpull.getEventType();
                String key = "";
                while (eventCode != XmlPullParser.END_DOCUMENT) {
                    switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        // do nothing
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        LogUtil.d(TAG, "parse emoticon complete");
                        break;
                    case XmlPullParser.START_TAG:
                        // Only the text "emotion" selects dynamicExpressionContentMap; until then
                        // map is null, and an e element would end parsing through the catch.
                        if (xmlpull.getName().equals("key")) {
                            key = xmlpull.nextText();
                            if ("emotion".equals(key)) {
                                // 放在client的emotion map中
                                map = dynamicExpressionContentMap;
                            } else {
                                LogUtil.w(TAG, "initEmoticon:type is error");
                            }
                        }
                        if (xmlpull.getName().equals("e")) {
                            // Reads k before nextText, while the parser still sits on the start
                            // tag.
                            key = xmlpull.getAttributeValue(null, "k");
                            String name = xmlpull.nextText();
                            map.put(key, name);
                        }
                        break;
                    default:
                        // do nothing
                        break;
                    }
                    eventCode = xmlpull.next();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, " Exception : " + e);
            } finally {
                closeStream(stream);
            }
        }

    }

    /** 初始化初始emoji表情 */
    public void initEmoji(Context context) {
        // A null or empty map triggers a fresh map and a full parse of emoji.xml; a filled map
        // skips the parse.
        if (convertMap == null || convertMap.size() == 0) {
            convertMap = new HashMap<List<Integer>, String>();
            InputStream stream = null;
            try {
                XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
                XmlPullParser xmlpull = xppf.newPullParser();
                stream = context.getAssets().open("emoji.xml");
                xmlpull.setInput(stream, "UTF-8");
                int eventCode = xmlpull.getEventType();
                String key = "";
                ArrayList<String> emos = null;
                while (eventCode != XmlPullParser.END_DOCUMENT) {
                    switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        // do nothing
                        break;
                    case XmlPullParser.START_TAG:
                        // Each key element starts a new list and names the group; the e elements
                        // that follow are added to that list until the closing dict tag stores it.
                        if (xmlpull.getName().equals("key")) {
                            emos = new ArrayList<String>();
                            key = xmlpull.nextText();
                        }
                        if (xmlpull.getName().equals("e")) {
                            String xmlevalue = xmlpull.nextText();
                            emos.add(xmlevalue);
                            List<Integer> utf16codelist = new ArrayList<Integer>();
                            // Codes longer than six characters are treated as underscore-joined
                            // hex parts. For example, "0031_20e3" gives [49, 8419], while "1f600"
                            // is parsed whole to [128512].
                            if (xmlevalue.length() > 6) {
                                String[] froms = xmlevalue.split("\\_");
                                for (String s : froms) {
                                    utf16codelist.add(Integer.parseInt(s, 16));
                                }
                            } else {
                                utf16codelist.add(Integer.parseInt(xmlevalue, 16));
                            }
                            // A code that appears twice keeps only its last entry, and because the
                            // value is the same hex text, both entries hold the same value.
                            convertMap.put(utf16codelist, xmlevalue);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The closing dict tag stores the group's list under its name; a repeated
                        // group name replaces the earlier list.
                        if (xmlpull.getName().equals("dict")) {
                            emoMap.put(key, emos);
                        }
                        break;
                    default:
                        // do nothing
                        break;
                    }
                    eventCode = xmlpull.next();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, " Exception : " + e);
            } finally {
                closeStream(stream);
            }

        }
    }

    /** 初始化初始抖鸭表情 */
    public void initDouya(Context context) {
        // There is no emptiness guard here, so every call parses douya.xml again and puts its
        // entries once more, overwriting existing keys without clearing the others.
        HashMap<String, Integer> map = null;
        HashMap<Integer, String> map1 = null;
        final Resources resources = context.getResources();
        final String packageName = context.getPackageName();
        InputStream stream = null;
        try {
            final String defType = "drawable";
            XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
            XmlPullParser xmlpull = xppf.newPullParser();
            stream = context.getAssets().open("douya.xml");
            xmlpull.setInput(stream, "UTF-8");
            int eventCode = xmlpull.getEventType();
            String key = "";
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                case XmlPullParser.START_DOCUMENT:
                    // do nothing
                    break;
                case XmlPullParser.END_DOCUMENT:
                    LogUtil.d(TAG, "parse emoticon complete");
                    break;
                case XmlPullParser.START_TAG:
                    if (xmlpull.getName().equals("key")) {
                        key = xmlpull.nextText();
                        // Only the key text "douya" selects the douya maps; e elements before that
                        // meet a null map and end parsing through the catch.
                        if ("douya".equals(key)) {
                            // 放在client的emotion map中
                            map = douYaFindImgMap;
                            map1 = douYaFindKeyMap;
                        } else {
                            LogUtil.w(TAG, "initEmoticon:type is error");
                        }
                    }
                    if (xmlpull.getName().equals("e")) {
                        key = xmlpull.getAttributeValue(null, "k");
                        String name = xmlpull.nextText();
                        // The k attribute names a drawable; an unknown name gives id 0, which is
                        // still stored in both maps.
                        int id = resources.getIdentifier(key, defType, packageName);
                        map.put(name, id);
                        map1.put(id, name);
                    }
                    break;
                default:
                    // do nothing
                    break;
                }
                eventCode = xmlpull.next();
            }
        } catch (Exception e) {
            // Failures here are printed to the standard stack trace rather than logged through
            // LogUtil; the stream is still closed by the finally block.
            e.printStackTrace();
        } finally {
            closeStream(stream);
        }

    }

    /**
     * 按照emotion.xml内的名称设置动态表情
     */
    public List<AnimationDrawable> convertDynamicToSpan(Context context, String input, SpannableStringBuilder builder) {
        // Puts the input text at the front of the builder and spans it; null or empty input leaves
        // the builder alone and returns null, and otherwise the list holds zero or one
        // AnimationDrawable.
        List<AnimationDrawable> animationDrawables = null;
        if (input != null && input.length() > 0) {
            builder.insert(0, input);
            animationDrawables = parseDynamic(context, builder, input);
        }
        return animationDrawables;
    }

    /**
     * 按照文件名设置商店表情
     */
    public List<AnimationDrawable> convertStoreEmotinoToSpan(Context context, String gifpath, String fileName, SpannableStringBuilder builder) {
        // Puts fileName at the front of the builder as the text the image covers, while the frames
        // come from the file at gifpath; an empty fileName returns null.
        List<AnimationDrawable> animationDrawables = null;
        if (fileName != null && fileName.length() > 0) {
            builder.insert(0, fileName);
            animationDrawables = parseStoreEmotion(context, builder, gifpath, fileName);
        }
        return animationDrawables;
    }

    /** 解析fileName */
    private List<AnimationDrawable> parseDynamic(Context context, SpannableStringBuilder builder, String fileName) {
        List<AnimationDrawable> animationDrawables = new ArrayList<AnimationDrawable>();
        // The span covers from 0 to the name's length, exactly the text that convertDynamicToSpan
        // has just inserted at the front.
        AnimationDrawable animationDrawable = getDynamicSpan(context, builder, fileName, 0, fileName.length());
        if (animationDrawable != null) {
            animationDrawables.add(animationDrawable);
        }
        return animationDrawables;
    }

    /** 解析列表的fileName */
    private List<AnimationDrawable> parseStoreEmotion(Context context, SpannableStringBuilder builder, String gifPath, String fileName) {
        List<AnimationDrawable> animationDrawables = new ArrayList<AnimationDrawable>();
        // Covers the fileName text inserted at index 0; unlike parseDynamic, the drawable returned
        // here is never null, so the list always has one element.
        AnimationDrawable animationDrawable = getStoreEmotionSpan(context, builder, gifPath, fileName, 0, fileName.length());
        if (animationDrawable != null) {
            animationDrawables.add(animationDrawable);
        }
        return animationDrawables;
    }

    /** 包装动态表情 */
    private AnimationDrawable getDynamicSpan(Context context, SpannableStringBuilder builder, String key, int start, int end) {
        AnimationDrawable animationDrawable = null;
        // A known name gives an animated span over [start, end); otherwise no span is set and null
        // is returned.
        Integer id = dynamicMap.get(key);
        if (id == null) {
            String str = dynamicMap1.get(key);
            if (str != null) {
                builder.replace(start, end, str);
            }
        } else {
            // One size, 80dp converted to pixels, bounds every frame and the animation itself, so
            // all frames draw in the same square.
            int DYNAMIC_SIZE = BitmapUtils.dip2px(context, 80);
            animationDrawable = new AnimationDrawable();
            GifOpenUtils gHelper = new GifOpenUtils();
            // The GIF is decoded from the raw resource. getImage gives frame 0, and nextBitmap
            // then walks frames 1 to frameCount-1 in order, each added with its own delay, so this
            // loop must stay sequential.
            gHelper.read(context.getResources().openRawResource(id));
            BitmapDrawable bd = new BitmapDrawable(gHelper.getImage());
            bd.setBounds(0, 0, DYNAMIC_SIZE, DYNAMIC_SIZE);
            animationDrawable.addFrame(bd, gHelper.getDelay(0));
            for (int i = 1; i < gHelper.getFrameCount(); i++) {
                BitmapDrawable bd1 = new BitmapDrawable(gHelper.nextBitmap());
                bd1.setBounds(0, 0, DYNAMIC_SIZE, DYNAMIC_SIZE);
                animationDrawable.addFrame(bd1, gHelper.getDelay(i));
            }
            animationDrawable.setBounds(0, 0, DYNAMIC_SIZE, DYNAMIC_SIZE);
            // The animation repeats instead of stopping after the last frame.
            animationDrawable.setOneShot(false);
            ImageSpan imageSpan = new ImageSpan(animationDrawable, ImageSpan.ALIGN_BASELINE);
            // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start is drawn under the
            // image, while text inserted at its end is not.
            builder.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            animationDrawable.invalidateSelf();
        }
        return animationDrawable;
    }

    /** 包装商店的动态表情 */
    private AnimationDrawable getStoreEmotionSpan(Context context, SpannableStringBuilder builder, String gifpath, String fileName, int start,
            int end) {
        // The drawable is created before reading, so a missing file still returns an empty
        // AnimationDrawable with no frames and no span set.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        GifOpenUtils gHelper = new GifOpenUtils();
        try {
            gHelper.read(new FileInputStream(gifpath));
            BitmapDrawable bd = new BitmapDrawable(gHelper.getImage());
            // Frames get the same 80dp square as the resource-based animations.
            int DYNAMIC_SIZE = BitmapUtils.dip2px(context, 80);
            bd.setBounds(0, 0, DYNAMIC_SIZE, DYNAMIC_SIZE);
            animationDrawable.addFrame(bd, gHelper.getDelay(0));

            for (int i = 1; i < gHelper.getFrameCount(); i++) {
                BitmapDrawable bd1 = new BitmapDrawable(gHelper.nextBitmap());
                bd1.setBounds(0, 0, DYNAMIC_SIZE, DYNAMIC_SIZE);
                animationDrawable.addFrame(bd1, gHelper.getDelay(i));
            }
            animationDrawable.setBounds(0, 0, DYNAMIC_SIZE, DYNAMIC_SIZE);
            animationDrawable.setOneShot(false);
            ImageSpan imageSpan = new ImageSpan(animationDrawable, ImageSpan.ALIGN_BASELINE);
            builder.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            animationDrawable.invalidateSelf();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return animationDrawable;
    }

    /**
     * Sets a still span using only the GIF's first frame, over the key text assumed to sit at
     * index 0 of the builder; it returns false without touching the builder when the name is
     * unknown.
     */
    public boolean setDynamicFiretFrametoSpan(Context context, SpannableStringBuilder builder, String key) {
        boolean result = false;
        Integer id = dynamicMap.get(key);
        if (id != null) {
            GifOpenUtils gHelper = new GifOpenUtils();
            gHelper.read(context.getResources().openRawResource(id));
            BitmapDrawable bd = new BitmapDrawable(gHelper.getImage());
            int DYNAMIC_SIZE = BitmapUtils.dip2px(context, 80);
            bd.setBounds(0, 0, DYNAMIC_SIZE, DYNAMIC_SIZE);
            ImageSpan span = new ImageSpan(bd, ImageSpan.ALIGN_BASELINE);
            builder.setSpan(span, 0, key.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            result = true;
        }
        return result;
    }

    /**
     * Uses the "_png" drawable recorded for the name; it returns false only when the name was
     * never loaded.
     */
    public boolean setDynamicPngtoSpan(Context context, SpannableStringBuilder builder, String key) {
        boolean result = false;
        Integer id = dynamicMapPng.get(key);
        if (id != null) {
            Drawable drawable = context.getResources().getDrawable(id);
            int DYNAMIC_SIZE = BitmapUtils.dip2px(context, 80);
            drawable.setBounds(0, 0, DYNAMIC_SIZE, DYNAMIC_SIZE);
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            builder.setSpan(span, 0, key.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            result = true;
        }
        return result;
    }

    /**
     * Shows a still image decoded from a file, covering the fileName text at the front of the
     * builder; it returns false when BitmapUtils returns no bitmap.
     */
    public boolean setStoreEmotionSpan(Context context, SpannableStringBuilder builder, String fileName, String path) {
        boolean result = false;
        Bitmap bitmap = BitmapUtils.getBitmapFromFile(path, false);
        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(bitmap);
            int DYNAMIC_SIZE = BitmapUtils.dip2px(context, 80);
            drawable.setBounds(0, 0, DYNAMIC_SIZE, DYNAMIC_SIZE);
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            builder.setSpan(span, 0, fileName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            result = true;
        }
        return result;
    }

    /**
     * Always sets the given drawable over the fileName text at index 0 and always reports success.
     */
    public boolean setdefaultEmotionSpan(Context context, SpannableStringBuilder builder, String fileName, int defaultId) {
        Drawable drawable = context.getResources().getDrawable(defaultId);
        int DYNAMIC_SIZE = BitmapUtils.dip2px(context, 80);
        drawable.setBounds(0, 0, DYNAMIC_SIZE, DYNAMIC_SIZE);
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        builder.setSpan(span, 0, fileName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return true;
    }

    /**
     * Null or empty input gives "". A name with non-empty text in emotion_strings.xml gives that
     * text, and any other input is returned unchanged.
     */
    public String getEmotionContent(String sendStr) {
        String reuslt;
        if (TextUtils.isEmpty(sendStr)) {
            reuslt = "";
        } else {
            reuslt = dynamicExpressionContentMap.get(sendStr);
            if(TextUtils.isEmpty(reuslt)){
                reuslt = sendStr;
            }
        }
        return reuslt;
    }

    private void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start) throws Exception {
        // Handles one token per call. It takes the first match at or after start that has a name
        // and a drawable, spans it, recurses from its end, then stops this loop.
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            // Each recursive call scans again from the beginning with a new matcher, so matches
            // before start, already handled by an earlier call, are passed over here.
            if (matcher.start() < start) {
                continue;
            }
            HashMap<String, String> mTempMap = dynamicMap2;
            String value = mTempMap.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // A name with no matching drawable gives 0, and the token is left as plain text while
            // the scan moves on.
            int resId = context.getResources().getIdentifier(value, "drawable", context.getPackageName());
            if (resId == 0) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            // Scaled to a fixed 50x50 pixels, not dp, unlike the other spans here.
            bitmap = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
            ImageSpan imageSpan = new ImageSpan(bitmap);
            int end = matcher.start() + key.length();
            spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Example: for "[a]x[b]" with both names known, "[a]" is spanned over 0..3, and the
            // call from 3 skips "[a]" and spans "[b]" over 4..7. Since 7 equals the length,
            // recursion stops there.
            if (end < spannableString.length()) {
                dealExpression(context, spannableString, patten, end);
            }
            break;
        }
    }

    public SpannableString getExpressionString(Context context, String str) {
        SpannableString spannableString = new SpannableString(str);
        // Matches "[" followed by one or more characters other than "]" and then "]". Any
        // exception is logged, and the string comes back with the spans set before it.
        Pattern sinaPatten = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
        try {
            dealExpression(context, spannableString, sinaPatten, 0);
        } catch (Exception e) {
            LogUtil.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }

    /** 插入emoji表情 */
    public void convertEmojiToSpan(Context context, Editable s, int start, int count) {
        // A zero count is read as "scan the first start characters". For example, (s, 5, 0)
        // becomes start 0 and count 5.
        if (count == 0) {
            count = start;
            start = 0;
        }

        // Out-of-range or negative bounds, or a null Editable, leave the text untouched.
        if (s != null && count >= 0 && start >= 0 && (start + count) <= s.length()) {
            int[] codePoints = toCodePointArray(s.subSequence(start, start + count).toString());

            // i counts code points while j counts UTF-16 chars in s, so span positions stay
            // correct for characters that take two chars.
            int j = start;
            Resources resources;
            int EMOJI_SIZE = BitmapUtils.dip2px(context, 24);

            for (int i = 0; i < codePoints.length; i++) {
                List<Integer> key = new ArrayList<Integer>();
                int charCount;

                // A pair of adjacent code points is tried first, so a two-code-point emoji gets
                // one span instead of two separate ones.
                if ((i + 1) < codePoints.length) {
                    key.add(codePoints[i]);
                    key.add(codePoints[i + 1]);
                    charCount = Character.charCount(codePoints[i]) + Character.charCount(codePoints[i + 1]);

                    if (convertMap.containsKey(key)) {
                        String value = convertMap.get(key);
                        if (value != null) {
                            resources = context.getResources();
                            int id = resources.getIdentifier("ums_" + value, "drawable", context.getPackageName());
                            if (id != 0) {
                                Drawable drawable = resources.getDrawable(id);
                                drawable.setBounds(0, 0, EMOJI_SIZE, EMOJI_SIZE);
                                ImageSpan span = new ImageSpan(drawable);
                                // SPAN_EXCLUSIVE_EXCLUSIVE keeps characters typed right before or
                                // after the emoji outside its image.
                                s.setSpan(span, j, j + charCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            // j moves past the matched chars even when no ums_ drawable exists, so
                            // later spans still line up.
                            j += charCount;
                        }
                        // Skips the second code point of the pair, which this span already covers.
                        i++;
                    } else {
                        key.clear();
                        key.add(codePoints[i]);
                        charCount = Character.charCount(codePoints[i]);
                        if (convertMap.containsKey(key)) {
                            String value = convertMap.get(key);
                            if (value != null) {
                                resources = context.getResources();
                                int id = resources.getIdentifier("ums_" + value, "drawable", context.getPackageName());
                                if (id != 0) {
                                    Drawable drawable = resources.getDrawable(id);
                                    drawable.setBounds(0, 0, EMOJI_SIZE, EMOJI_SIZE);
                                    ImageSpan span = new ImageSpan(drawable);
                                    s.setSpan(span, j, j + charCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                j += charCount;
                            }
                        } else {
                            // Unmatched characters only move j, and the Editable keeps its text as
                            // it was.
                            j += Character.charCount(codePoints[i]);
                        }
                    }
                } else {
                    // The last code point has no neighbour, so only the single-code-point key is
                    // tried.
                    key.clear();
                    key.add(codePoints[i]);
                    charCount = Character.charCount(codePoints[i]);
                    if (convertMap.containsKey(key)) {
                        String value = convertMap.get(key);
                        if (value != null) {
                            resources = context.getResources();
                            int id = resources.getIdentifier("ums_" + value, "drawable", context.getPackageName());
                            if (id != 0) {
                                Drawable drawable = resources.getDrawable(id);
                                drawable.setBounds(0, 0, EMOJI_SIZE, EMOJI_SIZE);
                                ImageSpan span = new ImageSpan(drawable);
                                s.setSpan(span, j, j + charCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            j += charCount;
                        }
                    } else {
                        j += Character.charCount(codePoints[i]);
                    }
                }
            }
        }
    }

    /** 把里面的emoji表情字符集处理 */
    public SpannableStringBuilder convertEmojiToSpan(Context context, String input) {
        // Builds new text from scratch. Matched emoji are re-inserted as the code points
        // getUnicodeStr rebuilds from the hex value, with a 24dp span, and other code points are
        // appended unchanged; j stays equal to the builder's length.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (input != null && input.length() > 0) {
            int[] codePoints = toCodePointArray(input);
            int j = 0;
            for (int i = 0; i < codePoints.length; i++) {
                List<Integer> key = new ArrayList<Integer>();
                if ((i + 1) < codePoints.length) {
                    key.add(codePoints[i]);
                    key.add(codePoints[i + 1]);
                    if (convertMap.containsKey(key)) {
                        String value = convertMap.get(key);
                        if (value != null) {
                            String unicode = EmotionXmlParser.getUnicodeStr(value);
                            insertEmojiSpan(context, builder, j, unicode, value);
                            // For a pair, j advances by the rebuilt string's length, which counts
                            // the chars of both code points.
                            j += unicode.length();
                        }
                        i++;
                    } else {
                        key.clear();
                        key.add(codePoints[i]);
                        if (convertMap.containsKey(key)) {
                            String value = convertMap.get(key);
                            if (value != null) {
                                insertEmojiSpan(context, builder, j, getUnicodeStr(value), value);
                                j += Character.charCount(codePoints[i]);
                            }
                        } else {
                            // Character.toChars gives one char, or two for a code point above the
                            // basic plane, so the text is copied without change.
                            String str = new String(Character.toChars(codePoints[i]));
                            builder.append(str);
                            j += Character.charCount(codePoints[i]);
                        }
                    }
                } else {
                    key.clear();
                    key.add(codePoints[i]);
                    if (convertMap.containsKey(key)) {
                        String value = convertMap.get(key);
                        if (value != null) {
                            insertEmojiSpan(context, builder, j, getUnicodeStr(value), value);
                            j += Character.charCount(codePoints[i]);
                        }
                    } else {
                        String str = new String(Character.toChars(codePoints[i]));
                        builder.append(str);
                        j += Character.charCount(codePoints[i]);
                    }
                }
            }
        }
        return builder;
    }

    /**
     * List mode uses convertEmojiToSpanList with 20dp images, while other messages use 24dp. Null
     * or empty input returns null rather than an empty builder.
     */
    public SpannableStringBuilder convertDouyaAndEmojiToSpan(Context context, String input, boolean isMixMessage) {
        SpannableStringBuilder builder = null;

        if (input != null && input.length() > 0) {
            if (isMixMessage) {
                builder = convertEmojiToSpanList(context, input);
            } else {
                builder = convertEmojiToSpan(context, input);
            }

            // Matches "[/", 1 to 10 word characters, an optional space, 1 to 10 more word
            // characters, then "]". For example, "[/ab]" matches, but "[/a]" is too short.
            Pattern smilePtn = Pattern.compile("\\[/\\w{1,10} ??\\w{1,10}\\]"); // 包括小黄表情的正则表达式

            Matcher smileMc = smilePtn.matcher(input);

            // find() has already moved the matcher past the first token, which is why
            // parseDouyaEmotion resets it before looping.
            boolean hasDouyaEmotion = smileMc.find();

            if (hasDouyaEmotion == true) {
                parseDouyaEmotion(context, builder, input, isMixMessage, smileMc);
            }
        }

        return builder;
    }

    private void parseDouyaEmotion(Context context,SpannableStringBuilder builder,String input,boolean isMixMessage,Matcher smileMc){
        HashMap<String, Integer> map = douYaFindImgMap;
        Resources resource = context.getResources();
        int EMOJI_SIZE= BitmapUtils.dip2px(context, 24);
        // The two sizes match the emoji passes: 24dp for normal builders and 20dp for list
        // builders, so douya and emoji images line up in either mode.
        int EMOJI_SIZE_LIST =BitmapUtils.dip2px(context, 20);

        // reset() returns the same matcher rewound to the start, so the first token found earlier
        // is visited again.
        Matcher matcher = smileMc.reset();

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            // Positions come from input but are applied to builder, which works because the emoji
            // pass rebuilds each emoji from the same code points and so keeps every character at
            // its original index.
            String keyString = input.substring(start, end);
            Integer id = map.get(keyString);

            // Unknown tokens, and every token when initDouya has not run, stay as plain text.
            if (id != null) {
                Drawable drawable = resource.getDrawable(id);

                if (isMixMessage) {
                    drawable.setBounds(0, 0, EMOJI_SIZE_LIST, EMOJI_SIZE_LIST);
                }else {
                    drawable.setBounds(0, 0, EMOJI_SIZE, EMOJI_SIZE);
                }

                ImageSpan span = new ImageSpan(drawable);
                builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

    }

    /** 根据Imageid来获取对应的表情字符串 */
    public String getDouyaEmotionStringByid(Integer imageId) {
        // Returns null for an id that was never loaded or when initDouya has not run.
        return douYaFindKeyMap.get(imageId);
    }

    /** 在列表里显示表情 */
    public SpannableStringBuilder convertEmojiToSpanList(Context context, String input) {
        // Same walk as the String version of convertEmojiToSpan, but spans are inserted through
        // insertEmojiSpanList at the 20dp list size.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (input != null && input.length() > 0) {
            int[] codePoints = toCodePointArray(input);
            int j = 0;
            for (int i = 0; i < codePoints.length; i++) {
                List<Integer> key = new ArrayList<Integer>();
                if ((i + 1) < codePoints.length) {
                    key.add(codePoints[i]);
                    key.add(codePoints[i + 1]);
                    if (convertMap.containsKey(key)) {
                        String value = convertMap.get(key);
                        if (value != null) {
                            String unicode = EmotionXmlParser.getUnicodeStr(value);
                            insertEmojiSpanList(context, builder, j, unicode, value);
                            j += unicode.length();
                        }
                        i++;
                    } else {
                        key.clear();
                        key.add(codePoints[i]);
                        if (convertMap.containsKey(key)) {
                            String value = convertMap.get(key);
                            if (value != null) {
                                insertEmojiSpanList(context, builder, j, getUnicodeStr(value), value);
                                j += Character.charCount(codePoints[i]);
                            }
                        } else {
                            String str = new String(Character.toChars(codePoints[i]));
                            builder.append(str);
                            j += Character.charCount(codePoints[i]);
                        }
                    }
                } else {
                    key.clear();
                    key.add(codePoints[i]);
                    if (convertMap.containsKey(key)) {
                        String value = convertMap.get(key);
                        if (value != null) {
                            insertEmojiSpanList(context, builder, j, getUnicodeStr(value), value);
                            j += Character.charCount(codePoints[i]);
                        }
                    } else {
                        String str = new String(Character.toChars(codePoints[i]));
                        builder.append(str);
                        j += Character.charCount(codePoints[i]);
                    }
                }
            }
        }
        return builder;
    }

    /** 将表情编码解码 */
    public SpannableStringBuilder convertEmojiToString(Context context, String input) {
        // Produces plain text with no spans. Each emoji found in convertStrMap is replaced by its
        // mapped text, and all other code points are copied unchanged.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (input != null && input.length() > 0) {
            int[] codePoints = toCodePointArray(input);
            int j = 0;
            for (int i = 0; i < codePoints.length; i++) {
                List<Integer> key = new ArrayList<Integer>();
                if ((i + 1) < codePoints.length) {
                    key.add(codePoints[i]);
                    key.add(codePoints[i + 1]);
                    if (convertStrMap.containsKey(key)) {
                        String value = convertStrMap.get(key);
                        if (value != null) {
                            String unicode = EmotionXmlParser.getUnicodeStr(value);

                            LogUtil.e("20140513", "unicode = " + unicode);
                            // The mapped text, not the emoji, goes into the builder, so j advances
                            // by that text's length to stay at the builder's end.
                            builder.insert(j, value);
                            j += value.length();
                        }
                        i++;
                    } else {
                        key.clear();
                        key.add(codePoints[i]);
                        if (convertStrMap.containsKey(key)) {
                            String value = convertStrMap.get(key);
                            if (value != null) {
                                builder.insert(j, value);
                                j += value.length();
                            }
                        } else {
                            String str = new String(Character.toChars(codePoints[i]));
                            builder.append(str);
                            j += Character.charCount(codePoints[i]);
                        }
                    }
                } else {
                    key.clear();
                    key.add(codePoints[i]);
                    if (convertStrMap.containsKey(key)) {
                        String value = convertStrMap.get(key);
                        if (value != null) {
                            builder.insert(j, value);
                            j += value.length();
                        }
                    } else {
                        String str = new String(Character.toChars(codePoints[i]));
                        builder.append(str);
                        j += Character.charCount(codePoints[i]);
                    }
                }
            }
        }
        return builder;
    }

    /**
     * Always inserts the text; the 24dp span covering exactly the inserted chars is added only
     * when a drawable named "ums_" plus the hex code exists.
     */
    public static void insertEmojiSpan(Context context, SpannableStringBuilder builder, int start, String unicode, String emoji) {
        builder.insert(start, unicode);
        Resources resources = context.getResources();
        int id = resources.getIdentifier("ums_" + emoji, "drawable", context.getPackageName());
        int EMOJI_SIZE = BitmapUtils.dip2px(context, 24);
        if (id != 0) {
            Drawable drawable = resources.getDrawable(id);
            drawable.setBounds(0, 0, EMOJI_SIZE, EMOJI_SIZE);
            ImageSpan span = new ImageSpan(drawable);
            builder.setSpan(span, start, unicode.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** 列表里插入表情 */
    public static void insertEmojiSpanList(Context context, SpannableStringBuilder builder, int start, String unicode, String emoji) {
        // Same steps as insertEmojiSpan, with a 20dp size for list rows.
        builder.insert(start, unicode);
        Resources resources = context.getResources();
        int id = resources.getIdentifier("ums_" + emoji, "drawable", context.getPackageName());
        int EMOJI_SIZE_LIST= BitmapUtils.dip2px(context, 20);
        if (id != 0) {
            Drawable drawable = resources.getDrawable(id);
            drawable.setBounds(0, 0, EMOJI_SIZE_LIST, EMOJI_SIZE_LIST);
            ImageSpan span = new ImageSpan(drawable);
            builder.setSpan(span, start, unicode.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Same steps and 24dp size as insertEmojiSpan.
     */
    public static void insertEmojiString(Context context, SpannableStringBuilder builder, int start, String unicode, String emoji) {
        builder.insert(start, unicode);
        Resources resources = context.getResources();
        int id = resources.getIdentifier("ums_" + emoji, "drawable", context.getPackageName());
        int EMOJI_SIZE= BitmapUtils.dip2px(context, 24);
        if (id != 0) {
            Drawable drawable = resources.getDrawable(id);
            drawable.setBounds(0, 0, EMOJI_SIZE, EMOJI_SIZE);
            ImageSpan span = new ImageSpan(drawable);
            builder.setSpan(span, start, unicode.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 用于获取抖鸭
     */
    public void insertDouyaEmoticonSpan(Context context, SpannableStringBuilder builder, int start, String emoticon) {
        // Null or empty text does nothing; other text is always inserted, and it gets a 24dp image
        // only when douYaFindImgMap knows it.
        if (!TextUtils.isEmpty(emoticon)) {
            builder.insert(start, emoticon);
            Resources resources = context.getResources();
            int EMOJI_SIZE=BitmapUtils.dip2px(context, 24);
            Integer idi = null;
            if (douYaFindImgMap != null)
                idi = douYaFindImgMap.get(emoticon);
            if (idi != null) {
                Drawable drawable = resources.getDrawable(idi);
                drawable.setBounds(0, 0, EMOJI_SIZE, EMOJI_SIZE);
                //我们先构造一个ImageSpan
                ImageSpan span = new ImageSpan(drawable);
                //然后使用setSpan方法将对应位置替换成相应的表情
                builder.setSpan(span, start, emoticon.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 获得emoji编码对应的字符串
     **/
    public static String getUnicodeStr(String emo) {
        String s;
        // Codes shorter than six characters are one hex code point. Longer codes are split on "_",
        // and the chars of the first two parts are joined; for example, "1f600" gives one code
        // point stored as two chars.
        if (emo.length() < 6) {
            s = new String(Character.toChars(Integer.parseInt(emo, 16)));
        } else {
            String[] emos = emo.split("_");
            char[] char0 = Character.toChars(Integer.parseInt(emos[0], 16));
            char[] char1 = Character.toChars(Integer.parseInt(emos[1], 16));
            // The array length adds up the chars of both code points, each 1 or 2, so surrogate
            // pairs are kept whole.
            char[] emoji = new char[char0.length + char1.length];
            int i;
            for (i = 0; i < char0.length; i++) {
                emoji[i] = char0[i];
            }
            for (i = char0.length; i < emoji.length; i++) {
                emoji[i] = char1[i - char0.length];
            }
            s = new String(emoji);
        }
        return s;
    }

    private int[] toCodePointArray(String str) {
        char[] ach = str.toCharArray();
        int len = ach.length;
        // Sized by code point, not by char. For example, "a" followed by U+1F600 has 3 chars but 2
        // code points and gives [97, 128512].
        int[] acp = new int[Character.codePointCount(ach, 0, len)];
        int j = 0;

        for (int i = 0; i < len; j++) {
            int cp = Character.codePointAt(ach, i);
            acp[j] = cp;
            // Moves ahead 2 chars after a surrogate pair and 1 otherwise, so the loop ends exactly
            // at len.
            i += Character.charCount(cp);
        }
        return acp;

    }

    /** 初始化初始emoji表情 */
    public void initEmojiStr(Context mContext) {
        // Fills convertStrMap from emoji_string.xml only when it is null or empty; parse errors
        // are logged and leave the entries read so far.
        if (convertStrMap == null || convertStrMap.size() == 0) {
            convertStrMap = new HashMap<List<Integer>, String>();
            InputStream stream = null;
            try {
                XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
                XmlPullParser xmlpull = xppf.newPullParser();
                stream = mContext.getAssets().open("emoji_string.xml");
                xmlpull.setInput(stream, "UTF-8");
                int eventCode = xmlpull.getEventType();

                while (eventCode != XmlPullParser.END_DOCUMENT) {
                    switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        if (xmlpull.getName().equals("key")) {
                            // The key element's text is read only to move past it, because this
                            // map has no groups.
                            xmlpull.nextText();
                        }
                        if (xmlpull.getName().equals("e")) {
                            // k is read and parsed before nextText, while the parser still sits on
                            // the start tag; it follows the same more-than-six-characters split
                            // rule as initEmoji.
                            String key = xmlpull.getAttributeValue(null, "k");
                            List<Integer> utf16codelist = new ArrayList<Integer>();
                            if (key.length() > 6) {
                                String[] froms = key.split("\\_");
                                for (String s : froms) {
                                    utf16codelist.add(Integer.parseInt(s, 16));
                                }
                            } else {
                                utf16codelist.add(Integer.parseInt(key, 16));
                            }
                            String keyvalue = xmlpull.nextText();
                            convertStrMap.put(utf16codelist, keyvalue);
                        }
                        break;
                    default:
                        // do nothing
                        break;
                    }
                    eventCode = xmlpull.next();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, " Exception : " + e);
            } finally {
                closeStream(stream);
            }

        }
    }

    /**
     * Accepts null for streams that failed to open, and a close failure is only logged, so it
     * never replaces an exception from the parse.
     */
    private static void closeStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                LogUtil.e(TAG, " Exception : " + e);
            }
        }
    }

}
