/*
 * Wraps the WeChat, Sina Weibo and Tencent QQ/Qzone SDKs, plus the SMS composer, in static helpers
 * that turn a title, text, image and link into each SDK's share request. Settings arrive through
 * static setters that must run first. The WeChat key must be set before the first getWXapi. The
 * Weibo key, redirect and scope must be set before regToSina, which in turn must run before any
 * Weibo share, because those shares use the SsoHandler and share API it creates. Images are shrunk
 * by imageZoom for WeChat thumbnails and written to disk by saveBitmap when QQ needs a local path.
 */
package com.mivaro.service.ebuy.utils.shareUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.R;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ShareUtil {

    /**
     * Status codes returned by isAppInstalled2; 0 means the package was not found among installed
     * packages.
     */
    public static final int SHARE_NORMAL = 1; // 在微信客户端是可以正常分享的。
	public static final int SHARE_NOPERMISSION = 2; // 没有分享权限。
	public static final int SHARE_UNINSTALL = 0; // 没安装微信客户端。
	public static final int SHARE_LOW_WECHAT = 3; // 安装的微信客户端版本比较低。

	public static final String QQ_SHARE_RESULT = "qq_share_result";
	public static final String WB_SHARE_RESULT = "weibo_share_result";
	public static final String WX_SHARE_RESULT = "wx_share_result";
	/**
	 * Read only when getWXapi first builds the cached api, so setting it after that first call
	 * does not change the handle already in use.
	 */
	public static String weiXinAppKey = "";
	public static String TECENT_APP_ID = "";
	/**
	 * APP_KEY, REDIRECT_URL and SCOPE are read each time an AuthInfo is built, in regToSina and
	 * again in sendMultiMessage.
	 */
	public static String APP_KEY = "";
	public static String APP_SECRET = "";
	public static String REDIRECT_URL = "";
	public static String SCOPE = "";

	public static final int SHARE_FROM_GOODS_DETAIL = 4354;

	public static final int SHARE_FROM_INVITE_REWARD = 4356;

	public static final int SHARE_FROM_QU_SHOW = 4358;

	public static final int SHARE_FROM_MINGPIN = 4359; // 详情名品街

	public static final int SHARE_FROM_SOUND = 4353; // 语音助手

	public static final int SHARE_FROM_WAP = 1000; // wap和app

	public static final int SHARE_FROM_AROUND_STORE = 4357; // 首页：周边好店

	public static final int SHARE_FROM_OTHER_PAY = 4360;

	public static final int SHARE_FROM_MY_TICKET = 4361; // 我的优惠券

	public static final int SHARE_FROM_HI_GOU = 4368;


	public static final String SHARE_PARAMS_TITLE = "title";
	public static final String SHARE_PARAMS_CONTENT = "content";
	public static final String SHARE_PARAMS_IMGURL = "imgUrl";
	public static final String SHARE_PARAMS_OPENURL = "webpageUrl";
	public static final String SHARE_PARAMS_BARCODEURL = "barcodeUrl";
	public static final String SHARE_PARAMS_LOCALURL = "localUrl";
	public static final String SHARE_PARAMS_SHAREWAYS = "shareWays";
	public static final String SHARE_PARAMS_BARCODE_TITLE = "barcodeTitle";
	/**
	 * 标识分享来自哪个模块，如商品详情【SHARE_FROM_GOODS_DETAIL】、邀请好友返利【SHARE_FROM_INVITE_REWARD】
	 */
	public static final String SHARE_PARAMS_FROM = "shareFrom";
	/**
	 * 指定微信朋友圈分享标题的值
	 */
	public static final String SHARE_PARAMS_WXCIRCLETITLEFORWAP = "wxCircleTitleForWap";

	/**
	 * 指定特定模块分享标题的值
	 */
	public static final String SHARE_PARAMS_SPECIALTITLE = "specialTitle";
	/**
	 * 分享商品的bean
	 */
	public static final String SHARE_PARAMS_PRODUCT_BEAN = "product";

	/** 保存分享图片的路径 */
	public static final String sharePath = "/sdcard/shopapp/image/share/";
	public static final String APP_DOWNLOAD_PATH = "http://t.cn/8FkORVd";

	public static void setTecentAppId(String tAppId) {
		TECENT_APP_ID = tAppId;
	}

	public static void setAppKey(String appKey) {
		APP_KEY = appKey;
	}

	public static void setAppSecret(String appSecret) {
		APP_SECRET = appSecret;
	}

	public static void setRedirectUrl(String redirectUrl) {
		REDIRECT_URL = redirectUrl;
	}

	public static void setSCOPE(String sCOPE) {
		SCOPE = sCOPE;
	}

	private static final String preLongUrl = "http://union.shopapp.example/aas/open/vistorAd.action?userId=";
	private static final String midLongUrl = "&webSiteId=0&adInfoId=0&adBookId=0&vistURL=";	//用户联盟推广连接


	public static void setWeiXinAppKey(String wxAppKey) {
		weiXinAppKey = wxAppKey;
	}

	/** 与新浪微博SDK相关的接口 */
	private static SinaBlogShareLisener sblisener;
	/**
	 * Null until regToSina runs; shareToSinaBlog and shareToSinaBlogForPlugin call authorize on it
	 * whenever no valid token is stored.
	 */
	public static SsoHandler mSsoHandler;
	public static IWeiboShareAPI mWeiboShareAPI;

	/**
	 * Kept only so regToSina can build the SsoHandler from it.
	 */
	private static AuthInfo mAuthInfo;

	/* 注册新浪分享 */
	public static void regToSina(Activity actiivity) {
		// 创建微博对象
		mAuthInfo = new AuthInfo(actiivity, APP_KEY, REDIRECT_URL, SCOPE);
		mSsoHandler = new SsoHandler(actiivity, mAuthInfo);
		// The Weibo share API is created and registered with the same APP_KEY; sendMultiMessage
		// sends through it, so it must exist before any Weibo share.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(actiivity, APP_KEY);
		mWeiboShareAPI.registerApp();
	}

	/**
	 * Cached WeChat handle, filled lazily by getWXapi; CpsInviteWeixin, CpsInviteWeixin2 and
	 * shareToWeiXinForPlugin read this field directly right after calling getWXapi, which
	 * guarantees it is set.
	 */
	private static IWXAPI api;

	/**
	 * The first call creates and registers the handle with the given context and weiXinAppKey;
	 * later calls return that same instance whatever context they pass.
	 */
	public static IWXAPI getWXapi(Context ctx) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(ctx, weiXinAppKey);
			api.registerApp(weiXinAppKey);
		}
		return api;
	}

	/**
	 * The value "1" for to sends to a chat with title as the heading; any other value posts to the
	 * timeline and uses content as the heading. to must not be null. Unlike the plugin variant,
	 * this does not check whether WeChat is installed.
	 */
	public static void shareToWeiXin(Context ctx, String title, String content, Bitmap bm, String url, String to) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = to.equals("1") ? title : content;
		msg.description = content;
		// Without a caller image the app icon resource becomes the thumbnail, so a thumbnail is
		// always set.
		if (bm == null) {
			bm = BitmapFactory.decodeResource(ctx.getApplicationContext().getResources(), R.drawable.icon);
		}
		// Shrinks the thumbnail to roughly 20 KB of JPEG data; see imageZoom.
		bm = imageZoom(bm);
		msg.setThumbImage(bm);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = to.equals("1") ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		getWXapi(ctx).sendReq(req);
	}

	/**
	 * Opens the SMS composer through the SMS MIME type with the text prefilled; any exception
	 * while starting it, such as no matching activity, becomes a toast instead of a crash.
	 */
	public static void shareToMessage(Context context, String content) {
		try {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.setType("vnd.android-dir/mms-sms");
			sendIntent.putExtra("sms_body", content);
			context.startActivity(sendIntent);
		} catch (Exception e) {
			Toast.makeText(context, "您的设备不支持短信功能,无法分享", Toast.LENGTH_LONG).show();
		}
	}

	/** 分享到新浪微博，未授权时先进行SSO授权 */
	public static void shareToSinaBlog(final Context context, final String content, final Bitmap bm) {
		// A stored, still-valid token sends at once; otherwise SSO authorization runs first and
		// the message is sent only from onComplete after a valid token has been saved.
		Oauth2AccessToken mAccessToken = SinaWeboAccessTokenKeeper.readAccessToken(context);
		if (mAccessToken.isSessionValid()) {
			sendMultiMessage(context, content, bm);
		} else {
			mSsoHandler.authorize(new WeiboAuthListener() {

				// Notifies the listener but keeps it registered, unlike shareToSinaBlogForPlugin,
				// which clears it.
				public void onCancel() {
					if (sblisener != null) {
						sblisener.onSinaBlogShareReturn();
					}
					Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
				}

				public void onComplete(Bundle values) {
					Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
					// The token is saved before sending so that sendMultiMessage, which reads it
					// back from storage, finds it.
					if (accessToken.isSessionValid()) {
						/* 保存 Token */
						SinaWeboAccessTokenKeeper.writeAccessToken(context, accessToken);
						sendMultiMessage(context, content, bm);
					} else {
						Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
						if (sblisener != null) {
							sblisener.onSinaBlogShareFailed();
						}
					}
				}

				public void onWeiboException(WeiboException e) {
					Toast.makeText(context, "授权失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
					if (sblisener != null) {
						sblisener.onSinaBlogShareFailed();
					}
				}
			});
		}
	}

	/**
	 * 多条消息的发送(文字+图片)
	 */
	private static void sendMultiMessage(Context context, String content, Bitmap shareBitmap) {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		textObject.text = content;
		weiboMessage.textObject = textObject;

		if (shareBitmap != null) {
			// 2. 附加图片
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(shareBitmap);
			weiboMessage.imageObject = imageObject;
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		AuthInfo authInfo = new AuthInfo(context, APP_KEY, REDIRECT_URL, SCOPE);

		Oauth2AccessToken mAccessToken = SinaWeboAccessTokenKeeper.readAccessToken(context);
		// Falls back to an empty token when nothing is stored.
		String token = "";
		if (mAccessToken != null) {
			token = mAccessToken.getToken();
		}

		mWeiboShareAPI.sendRequest((Activity) context, request, authInfo, token, new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException arg0) {
				if (sblisener != null) {
					sblisener.onSinaBlogShareReturn();
					sblisener = null;
				}
			}

			@Override
			public void onComplete(Bundle bundle) {
				if (sblisener != null) {
					sblisener.onSinaBlogShareReturn();
					sblisener = null;
				}
				// Whatever token the SDK hands back replaces the stored one.
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				SinaWeboAccessTokenKeeper.writeAccessToken(context, newToken);

			}

			@Override
			public void onCancel() {
				if (sblisener != null) {
					sblisener.onSinaBlogShareReturn();
					sblisener = null;
				}
			}
		});
	}

	/**
	 * Image choice: a non-empty imgUrl wins; otherwise a bitmap is saved as share.jpg and its
	 * local path is used; with neither, no image key is put. The app name is fixed.
	 */
	public static void shareToQQfriends(Activity ctx, Tencent mTencent, String title, String content,String imgUrl, Bitmap bm,
			String url, IUiListener uiListener) {
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		if(!TextUtils.isEmpty(imgUrl)){
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,imgUrl);
		}else{
			// Every call writes to the same share.jpg, so a new share overwrites the previous
			// image.
			String saveImgUrl = (bm == null)?"":saveBitmap(bm,"share.jpg");
			if(!TextUtils.isEmpty(saveImgUrl)){
				params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,saveImgUrl);
			}
		}
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "优选商城");
		mTencent.shareToQQ(ctx, params, uiListener);

	}

	/**
	 * Same image rule as shareToQQfriends, but Qzone takes a list: it holds one path, or is empty
	 * when there is no usable image.
	 */
	public static void shareToQzone(Activity ctx, Tencent mTencent, String title, String content, String imgUrl, Bitmap bm,
			String url, IUiListener uiListener) {
		Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, content);
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
		ArrayList<String> imgUrls = new ArrayList<String>();
		if(!TextUtils.isEmpty(imgUrl)){
			imgUrls.add(imgUrl);
		}else{
			String saveImgUrl = (bm == null)?"":saveBitmap(bm,"share.jpg");
			if(!TextUtils.isEmpty(saveImgUrl)){
				imgUrls.add(saveImgUrl);
			}
		}
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imgUrls);
		mTencent.shareToQzone(ctx, params, uiListener);
	}

	/**
	 * 保存 Bitmap 到本地
	 */
	public static String saveBitmap(Bitmap bitmap, String bitName) {
		String filePath = "";
		if (bitmap == null) {
			return filePath;
		}

		String fileName;
		File file;
		bitName = ((bitName == null || bitName.length() == 0) ? "share.jpg" : bitName);
		Bitmap bmpFile = Bitmap.createBitmap(bitmap);
		file = new File(sharePath);
		if (!file.exists()) {
			// The result of mkdirs is not checked; if the folder cannot be made, opening the
			// stream throws and the method returns "".
			file.mkdirs();
		}

		fileName = file.getPath() + "/" + bitName;
		try {
			FileOutputStream fileStream = new FileOutputStream(fileName);
			// JPEG at quality 100.
			bmpFile.compress(Bitmap.CompressFormat.JPEG, 100, fileStream);
			fileStream.close();
		} catch (Exception e) {
			return filePath;
		}
		return sharePath + bitName;
	}

	public static String getShareTitle() {
		return "来自优选商城的分享";
	}

	/**
	 * 创建多媒体(音频、视频、文字等)的唯一标识
	 */
	private static String buildTransaction(final String type) {
		// Prefixes the current millisecond count with the type, e.g. "text" followed by the
		// digits; a null type yields the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 过滤一些特殊字符
	 *
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// 将全角符号替换为半角符号
		str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");
		// 去除引号
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * 微信分享缩略图压缩：图片大小超过maxSize时按比例缩小宽高
	 *
	 * @return
	 */
	public static Bitmap imageZoom(Bitmap bitmap) {
		// 图片允许最大空间 单位：KB
		double maxSize = 20.0;
		// 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		// 将字节换成KB
		double mid = b.length / 1024.0;
		// 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
		if (mid > maxSize) {
			// 获取bitmap大小 是允许最大大小的多少倍
			double i = mid / maxSize;
			// 开始压缩 此处用到平方根 将宽带和高度压缩掉对应的平方根倍 （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）
			bitmap = zoomImage(bitmap, bitmap.getWidth() / Math.sqrt(i), bitmap.getHeight() / Math.sqrt(i));
		}
		return bitmap;
	}

	/***
	 * 图片的缩放方法
	 *
	 * @param bgimage
	 *            ：源图片资源
	 * @param newWidth
	 *            ：缩放后宽度
	 * @param newHeight
	 *            ：缩放后高度
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// Filtering is on (true) for smoother downscaling; the result is a new bitmap of the
		// scaled size.
		return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
	}

	public static void CpsInviteWeixin(Context ctx, String url) {
		// Sends the URL as plain text to a chat.
		if (getWXapi(ctx).isWXAppInstalled()) {
			WXTextObject textObj = new WXTextObject();
			textObj.text = url;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = url;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;

			api.sendReq(req);
		} else {
			Toast.makeText(ctx, "您未安装微信客户端,无法邀请好友", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same as CpsInviteWeixin, but posts the URL text to the timeline instead of a chat.
	 */
	public static void CpsInviteWeixin2(Context ctx, String url) {
		if (getWXapi(ctx).isWXAppInstalled()) {
			WXTextObject textObj = new WXTextObject();
			textObj.text = url;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = url;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;

			api.sendReq(req);
		} else {
			Toast.makeText(ctx, "您未安装微信客户端,无法邀请好友", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * onSinaBlogShareReturn fires when a send finishes, is cancelled or errors; shareToSinaBlog
	 * calls onSinaBlogShareFailed when authorization fails.
	 */
	public interface SinaBlogShareLisener {
		void onSinaBlogshareSuccess();

		void onSinaBlogShareReturn();

		void onSinaBlogShareFailed();
	}

	/**
	 * Replaces the single static listener; sendMultiMessage clears it after its first callback, so
	 * callers register again before each Weibo share.
	 */
	public static void setSinaBlogLisener(SinaBlogShareLisener lisener) {
		sblisener = lisener;
	}

	/**
	 * Linear scan of the installed package list; true on the first exact name match.
	 */
	public static boolean isAppInstalled(Context context, String appPackageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			int pinfosize = pinfo.size();
			for (int i = 0; i < pinfosize; i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals(appPackageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Fewer than four reported packages returns SHARE_NOPERMISSION before any search. A match on
	 * com.tencent.mm with versionCode below 354 returns SHARE_LOW_WECHAT; for example, versionCode
	 * 300 yields 3. Any other match is logged and returns SHARE_NORMAL; no match returns
	 * SHARE_UNINSTALL.
	 */
	public static int isAppInstalled2(Context context, String appPackageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			int pinfosize = pinfo.size();
			if (pinfosize < 4) {
				return SHARE_NOPERMISSION;
			}
			for (int i = 0; i < pinfosize; i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals(appPackageName)) {
					if (pn.equals("com.tencent.mm") && pinfo.get(i).versionCode < 354) {
						return SHARE_LOW_WECHAT;
					}
					SuningLog.e("may", "packageName--" + pinfo.get(i).packageName + "--versionName--"
							+ pinfo.get(i).versionName + "--versionCode--" + pinfo.get(i).versionCode);
					return SHARE_NORMAL;
				}
			}
		}
		return SHARE_UNINSTALL;
	}

	public static boolean checkShare(String content, Context context) {
		// 分享的内容不为空
		if (!TextUtils.isEmpty(content)) {

		}
		return false;
	}

	/**
	 * Same image rule as shareToQQfriends, but the app name comes from the caller and the listener
	 * comes earlier in the parameters.
	 */
	public static void shareToQQfriendsForPlugin(Activity ctx,Tencent mTencent,IUiListener uiListener,String title, String content, String imgUrl, Bitmap bm, String url,String qqAppName) {
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		if(!TextUtils.isEmpty(imgUrl)){
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,imgUrl);
		}else{
			String saveImgUrl = (bm == null)?"":saveBitmap(bm,"share.jpg");
			if(!TextUtils.isEmpty(saveImgUrl)){
				params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,saveImgUrl);
			}
		}
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, qqAppName);
		mTencent.shareToQQ(ctx, params, uiListener);
	
	}

	/**
	 * Same message as shareToWeiXin, but it checks that WeChat is installed first and shows the
	 * caller's toastMsg if it is not.
	 */
	public static void shareToWeiXinForPlugin(Context ctx, String title, String content, Bitmap bm, String url, String to,String toastMsg) {
		if (getWXapi(ctx).isWXAppInstalled()) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = to.equals("1") ? title : content;
			msg.description = content;
			if (bm == null) {
				bm = BitmapFactory.decodeResource(ctx.getApplicationContext().getResources(), R.drawable.icon);
			}
			bm = imageZoom(bm);
			msg.setThumbImage(bm);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = to.equals("1") ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		} else {
			Toast.makeText(ctx, toastMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Differs from shareToSinaBlog: each authorization callback clears sblisener after notifying;
	 * a token that fails validation reports onSinaBlogShareReturn rather than
	 * onSinaBlogShareFailed; and the toast includes any "code" value from the result bundle.
	 */
	public static void shareToSinaBlogForPlugin(final Context context, final String content, final Bitmap bm) {
		Oauth2AccessToken mAccessToken = SinaWeboAccessTokenKeeper.readAccessToken(context);
		if (mAccessToken.isSessionValid()) {
			sendMultiMessage(context, content, bm);
		} else {
			mSsoHandler.authorize(new WeiboAuthListener() {

				public void onCancel() {
					if (sblisener != null) {
						sblisener.onSinaBlogShareReturn();
						sblisener = null;
					}
					Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
				}

				public void onComplete(Bundle values) {
					Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
					if (accessToken.isSessionValid()) {
						/* 保存 Token */
						SinaWeboAccessTokenKeeper.writeAccessToken(context, accessToken);
						sendMultiMessage(context, content, bm);
					} else {
						// A code present in the bundle is appended on a new line to the failure
						// toast.
						String code = values.getString("code");
						String message = "授权失败";
						if (!TextUtils.isEmpty(code)) {
							message = message + "\nObtained the code: " + code;
						}
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						if (sblisener != null) {
							sblisener.onSinaBlogShareReturn();
							sblisener = null;
						}
					}
				}

				public void onWeiboException(WeiboException e) {
					if (sblisener != null) {
						sblisener.onSinaBlogShareReturn();
						sblisener = null;
					}
					Toast.makeText(context, "授权失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public interface WXShareLisener {
		void onWXshareSuccess();

		void onWXShareFailed();
	}

	private static WXShareLisener wxLisener;

	public static void setWXLisener(WXShareLisener wxlisener){
		wxLisener = wxlisener;
	}

	/**
	 * Returns the stored listener, or null when none has been set.
	 */
	public static WXShareLisener getWXLisener(){
		if(wxLisener != null)
			return wxLisener ;
		else return null;
	}
}
