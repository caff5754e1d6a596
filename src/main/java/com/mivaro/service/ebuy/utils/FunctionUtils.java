/*
 * Caches the channel id and channel name, read from channel metadata JSON through ChannelUtils, in
 * static fields. Each falls back to a fixed default when the metadata has none. resetChannelInfo
 * clears both and reloads them. Both getters treat null and "" as not loaded.
 */
package com.mivaro.service.ebuy.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.service.ebuy.utils.chanelUtil.ChannelUtils;

import java.io.File;

/**
 * @class
 * @brief 功能性方法类
 */
public final class FunctionUtils {
	public static String SOURCE_CHANNEL_ID = null;
	public static String SOURCE_CHANNEL = null;

	static final String TAG = "FunctionUtils";
	static final String TERMINAL_TYPE = "android";

	/**
	 *获取sourceChannelId(保持在内存中)
	 *@param mContext Context上下文对象
	 *@return sourceChannelId
	 */
	public static String getChannelId(Context mContext) {
		if (TextUtils.isEmpty(SOURCE_CHANNEL_ID))
		{
			String jsonStr = ChannelUtils.getMetaChannelJson(mContext);
			String channelId = ChannelUtils.getChannelID(jsonStr);
			if (!TextUtils.isEmpty(channelId)) {
				SOURCE_CHANNEL_ID = channelId;
			} else {
				// This default is also cached, so the metadata is not read again until
				// resetChannelInfo.
				SOURCE_CHANNEL_ID = "11000";
			}

		}
		return SOURCE_CHANNEL_ID;
	}
	
	/**
	 * Deletes the channel metadata file if it exists. The cached id and name stay until
	 * resetChannelInfo.
	 */
	public static void delChannelTmpFile(Context mContext){
		String channelfile = ChannelUtils.getMetaChanelFilePath(mContext);
		File cfile = new File(channelfile);
		if(cfile.exists()){
			cfile.delete();
		}
	}

	/**
	 * Clearing both fields first forces the getters to read the metadata again instead of
	 * returning the cached values.
	 */
	public static void resetChannelInfo(Context mContext){
		SOURCE_CHANNEL_ID = null;
		SOURCE_CHANNEL = null;
		getChannelId(mContext);
		getChannelName(mContext);
	}
	
	public static String getChannelName(Context mContext) {
		if (TextUtils.isEmpty(SOURCE_CHANNEL)) {
			String jsonStr = ChannelUtils.getMetaChannelJson(mContext);
			String channelName = ChannelUtils.getChannelName(jsonStr);
			if(!TextUtils.isEmpty(channelName)){
				SOURCE_CHANNEL = channelName;
			}else {
				SOURCE_CHANNEL = "android 示例应用商店";
			}
		}
		return SOURCE_CHANNEL;
	}

	/**
	 *获取终端类型
	 *@param context Context上下文对象
	 *@return 获取终端类型
	 */
	public static String getTerminalTypel(Context context) {

		// The context is not used; the result is always "android".
		return TERMINAL_TYPE;
	}
}
