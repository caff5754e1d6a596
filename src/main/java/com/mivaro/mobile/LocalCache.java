/*
 * Keeps a disk cache under one root folder, built from the external storage directory when it is
 * mounted or else the internal files directory, plus the application name. FileCache and
 * ImageCache each build that root in their static blocks if it is still null, then create their
 * own subfolder, "cache" or "images", so first touching either class creates folders on disk.
 * FileCache reads and writes bytes and streams at given paths and keeps an id string in a fixed
 * file. ImageCache writes bitmaps as PNG files named by the URL's hashCode and decodes local
 * images, sampling by file size, target size or the camera's widest picture size. The outer
 * methods measure the whole tree and clear both subfolders.
 */
package com.mivaro.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Environment;
import android.text.TextUtils;

import com.mivaro.mobile.util.AppUtil;
import com.mivaro.mobile.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 有关本地文件系统缓存的相关方法
 */
public class LocalCache {


	private LocalCache() {

	}

	/**
	 * Root of every cache path. It stays null until buildCachePath runs, and after that it never
	 * changes, because buildCachePath assigns it only while it is empty.
	 */
	private static String local_cache_root_path;

	/**
	 * 优先将缓存数据保存到SDCARD上,如果SDCARD不可用,则保存到系统指定的存放目录url
	 */
	private static void buildCachePath(Context context) {
		// The empty check turns later calls into no-ops, so the first caller fixes external or
		// internal storage for the rest of the process.
		if (TextUtils.isEmpty(local_cache_root_path)) {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				local_cache_root_path = Environment.getExternalStorageDirectory().getPath() + "/Suning/" + AppUtil.getApplicationName(context);
			} else {
				local_cache_root_path = context.getFilesDir().getPath() + "/Suning/" + AppUtil.getApplicationName(context);
			}
			File root = new File(local_cache_root_path);
			if (!root.exists()) {
				root.mkdirs();
			}

			LogUtil.v("LocalCache", "@init:local saved image root path:" + local_cache_root_path);
		}
	}

	/**
	 * 返回当前缓存文件的总大小
	 *
	 * @return long
	 */
	public static long getCacheSize() {
		// local_cache_root_path is set when FileCache or ImageCache is first loaded. Before that
		// it is null, so the root is built here first.
		if (local_cache_root_path == null) {
			buildCachePath(Configurations.getApplication());
		}
		return getPathSize(local_cache_root_path);
	}

	/**
	 * 返回指定目录的文件总大小
	 *
	 * @param path
	 * @return long
	 */
	public static long getPathSize(String path) {
		// Recurses depth-first: a file adds its length, a directory adds the sizes of its entries,
		// and a missing path adds 0. For example, a folder with a 3 KB file and a subfolder
		// holding 2 KB yields 5 KB.
		long size = 0;
		File pathFile = new File(path);
		if (pathFile.isFile()) {
			size = pathFile.length();
		} else if (pathFile.isDirectory()) {
			File[] files = pathFile.listFiles();
			// listFiles returns null when a directory cannot be listed, and such a directory
			// counts as 0.
			if (files != null)
				for (File file : files) {
					size += getPathSize(file.getAbsolutePath());
				}
		}
		return size;
	}

	/**
	 * 判断是否可写
	 *
	 * @param filePath
	 * @return boolean
	 */
	private static boolean checkDirectory(String filePath) {
		// Works on the parent of the given path, so callers pass the full file path, not the
		// folder.
		File file = new File(filePath).getParentFile();
		boolean result = false;
		// A missing parent is created, and the result is whether mkdirs succeeded; an existing
		// parent is judged only by canWrite.
		if (!file.exists()) {
			result = file.mkdirs();
		} else {
			result = file.canWrite();
		}
		return result;
	}


	/**
	 * 清空所有缓存
	 */
	public static void deleteAll() {
		// Reading these constants loads both nested classes, whose static blocks create the
		// folders if they are absent, before their contents are deleted.
		File imageCache = new File(ImageCache.IMAGE_CACHE_PATH);
		File fileCache = new File(FileCache.CACHE_PATH);
		deleteFile(imageCache);
		deleteFile(fileCache);
	}

	/**
	 * Deletes every file at every depth below a directory, while the directories themselves,
	 * including the one passed in, stay in place. A plain file passed in is deleted directly.
	 */
	private static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File child : files) {
				if (child.isDirectory()) {
					deleteFile(child);
				} else {
					child.delete();
				}
			}
		} else {
			file.delete();
		}
	}

	/**
	 * 本地文件系统文件缓存相关方法
	 */
	public static class FileCache {
		/**
		 * Folder for generic cached files: the root plus "/cache", set once in the static block
		 * below.
		 */
		public static String CACHE_PATH = "";
		/**
		 * Fixed file that holds the id string; setUUID writes it and getUUID reads it.
		 */
		private static String CACHE_PATH_UUID = "";

		static {
			if (local_cache_root_path == null) {
				buildCachePath(Configurations.getApplication());
			}
			// The static block runs once, on first use of FileCache, so CACHE_PATH reflects
			// whichever storage buildCachePath picked at that moment.
			CACHE_PATH = local_cache_root_path + "/cache";
			File file = new File(CACHE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}

			CACHE_PATH_UUID = CACHE_PATH + "/id";

		}


		/**
		 * Stores the string as UTF-8 bytes, replacing any earlier id. Null or empty input writes
		 * nothing and returns false, and a failed write also returns false.
		 */
		public static boolean setUUID(String s) {
			boolean result = false;
			if (!TextUtils.isEmpty(s)) {
				try {
					File file = new File(CACHE_PATH_UUID);
					if (!file.exists()) {
						file.createNewFile();
					}
					result = FileCache.cache(CACHE_PATH_UUID, s.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		/**
		 * Returns null when the id file is missing, empty or unreadable; otherwise returns the
		 * UTF-8 decoding of its bytes.
		 */
		public static String getUUID() {
			String s = null;
			try {
				byte[] bytes = FileCache.getFile(CACHE_PATH_UUID);
				if (bytes != null && bytes.length > 0) {
					s = new String(bytes, "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return s;
		}

		/**
		 * 根据本地文件路径返回文件对应的字节数组
		 *
		 * @param path
		 * @return byte[]
		 */
		public static byte[] getFile(String path) {
			// Returns null both when the file does not exist and when reading fails, so the result
			// alone cannot tell these cases apart.
			byte[] file = null;
			File fp = new File(path);
			if (fp.exists()) {
				FileInputStream fis = null;
				ByteArrayOutputStream out = null;
				try {
					fis = new FileInputStream(path);
					// Sizing the buffer to the file's length means a whole-file read needs no
					// regrowth; the loop still reads until the end of the stream.
					out = new ByteArrayOutputStream((int) fp.length());
					byte[] buffer = new byte[1024];
					int len;
					while ((len = fis.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.flush();
					file = out.toByteArray();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fis != null) {
							fis.close();
						}
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return file;
		}


		/**
		 * 保存文件到本地文件系统
		 *
		 * @param path 本地文件目录 eg:/sdcard/Suning/appname/cache/a.mp3
		 * @param in   url 数据流
		 * @return boolean 文件保存到本地是否成功
		 */
		public static boolean cache(String path, InputStream in) {
			// Copies the stream into the file in 1 KB chunks, replacing any existing content. It
			// closes the caller's stream through the buffered wrapper, so the caller must not
			// reuse it. Returns false without opening the file when the parent folder cannot be
			// made or written.
			boolean result = false;
			if (checkDirectory(path)) {
				BufferedInputStream bis = null;
				FileOutputStream fos = null;
				try {
					bis = new BufferedInputStream(in);
					fos = new FileOutputStream(path);
					byte[] buffer = new byte[1024];
					int len;
					while ((len = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					bis.close();
					fos.flush();
					fos.close();
					result = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (bis != null) {
							bis.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		}

		/**
		 * 保存文件到本地文件系统
		 *
		 * @param path  本地文件目录 eg:/sdcard/Suning/appname/cache/a.mp3
		 * @param value 文件二进制
		 * @return boolean 文件保存到本地是否成功
		 */
		public static boolean cache(String path, byte[] value) {
			// A null array throws NullPointerException here rather than returning false.
			return cache(path, value, 0, value.length);
		}

		/**
		 * 保存文件到本地文件系统
		 *
		 * @param path   本地文件目录 eg:/sdcard/Suning/appname/cache/a.mp3
		 * @param value  文件二进制
		 * @param offset value 中数据偏移量
		 * @param len    写入的数据长度
		 * @return boolean
		 */
		public static boolean cache(String path, byte[] value, int offset, int len) {
			// Writes exactly len bytes starting at offset and truncates any existing file. An
			// offset or len outside the array makes write throw IndexOutOfBoundsException, which
			// propagates out of this method.
			boolean result = false;
			if (checkDirectory(path)) {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(path);
					fos.write(value, offset, len);
					fos.flush();
					fos.close();
					result = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		}

		/**
		 * Copies oldPath to newPath in 4 KB chunks, overwriting newPath; note that the destination
		 * comes first. Unlike cache, it does not create the destination's folder, so a missing
		 * parent makes it return false.
		 */
		public static boolean copy(String newPath, String oldPath) {  //复制文件
			boolean copyed = false;
			BufferedInputStream in = null;
			BufferedOutputStream out = null;
			try {
				in = new BufferedInputStream(new FileInputStream(oldPath));
				out = new BufferedOutputStream(new FileOutputStream(newPath));

				byte[] buffer = new byte[1024 * 4];
				int len;

				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					out.flush();
				}

				out.flush();
				in.close();
				out.close();

				copyed = true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return copyed;
		}

	}

	/**
	 * 本地文件系统图片缓存相关方法
	 */
	public static class ImageCache {
		/**
		 * Folder for cached images: the root plus "/images". Files inside it are named by the
		 * URL's hashCode.
		 */
		public static String IMAGE_CACHE_PATH = "";
		static {
			if (local_cache_root_path == null) {
				buildCachePath(Configurations.getApplication());
			}
			IMAGE_CACHE_PATH = local_cache_root_path + "/images";
			File file = new File(IMAGE_CACHE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		/**
		 * Saves the image as a png to the sandbox directory.
		 * 缓存Drawable到本地文件系统
		 *
		 * @param drawable
		 * @param imageUrl
		 * @return boolean 缓存是否成功
		 */
		public static boolean save(Drawable drawable, String imageUrl) {
			// Only a BitmapDrawable carries a Bitmap to encode; any other Drawable returns false
			// without touching disk.
			if (!(drawable instanceof BitmapDrawable)) {
				return false;
			}
			return save(((BitmapDrawable) drawable).getBitmap(), imageUrl);
		}

		/**
		 * Saves the image as a png to the sandbox directory.
		 * 缓存Bitmap到本地文件系统
		 *
		 * @param bitmap
		 * @param imageUrl
		 * @return boolean Bitmap保存到本地文件系统是否成功
		 */
		public static boolean save(Bitmap bitmap, String imageUrl) {
			// A null bitmap or an empty url is reported as success even though nothing is written.
			if (bitmap == null || TextUtils.isEmpty(imageUrl)) {
				return true;
			}
			boolean ret = false;
			// checkDirectory tests the parent of its argument, which here is the images directory
			// the files are written into.
			if (checkDirectory(IMAGE_CACHE_PATH + "/" + imageUrl.hashCode())) {
				OutputStream outStream = null;
				try {
					// The file is named by the url's hashCode inside the images directory, e.g.
					// ".../images/-12345". getImageFromCache and deleteCache build the same name.
					outStream = new FileOutputStream(IMAGE_CACHE_PATH + "/" + imageUrl.hashCode());
					ret = save(bitmap, outStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (outStream != null) {
							outStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return ret;
		}

		/**
		 * 缓存用户头像
		 *
		 * @param bitmap
		 * @return boolean 是否缓存到本地成功
		 */
		public static boolean saveHead(Bitmap bitmap) {
			if (bitmap == null) {
				return true;
			}
			boolean ret = false;
			OutputStream outStream = null;
			try {
				// Writes a fixed name directly under the root rather than inside the images
				// folder. Each call replaces the previous head image, and neither deleteAll
				// removes it.
				outStream = new FileOutputStream(local_cache_root_path + "/head_pic200.jpg");
				ret = save(bitmap, outStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (outStream != null) {
						outStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return ret;
		}

		/**
		 * Encodes the bitmap as PNG and closes the stream it is given. Returns the compress
		 * result, or false if flushing or closing throws.
		 */
		private static boolean save(Bitmap bitmap, OutputStream out) {
			try {
				boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
				out.flush();
				out.close();
				return ok;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		/**
		 * 根据一个本地文件路径获取获取一个合适的缩略图 <br/>
		 * 此方法适用于大多数尺寸较小拍摄方向正确的图片,不适用于尺寸较大或者拍照方向颠倒的图片
		 *
		 * @param filePath
		 * @return Bitmap
		 */
		public static Bitmap getImageFromLocal(String filePath) {
			// The sample size comes from the file's byte length, not its pixel dimensions;
			// getBitmapOptions sets the bands.
			if (!TextUtils.isEmpty(filePath)) {
				BitmapFactory.Options opts = getBitmapOptions(new File(filePath));
				return getImageFromLocal(filePath, opts);
			}
			return null;
		}

		/**
		 * 根据一个本地文件路径获取原图 <br/>适用于图片尺寸较大的情况,如果图片尺寸较小,不要采用此方法,可能会造成OOM
		 *
		 * @param filePath
		 * @return Bitmap
		 */
		public static Bitmap getImageFromLocalByRaw(String filePath) {
			// Null options decode at full resolution, with no sampling.
			return getImageFromLocal(filePath, null);
		}

		/**
		 * 根据指定文件的文件大小,为其提供一个合适的Bitmap参数
		 *
		 * @param file 指定的文件
		 * @return Options
		 */
		public static BitmapFactory.Options getBitmapOptions(File file) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Byte-length bands map to inSampleSize: under 300 KB gives 1, under 800 KB gives 4,
			// under 1 MB gives 8, and anything larger gives 16. For example, a 600 KB file decodes
			// at a quarter of each side. A missing file has length 0 and gets 1.
			if (file.length() < 20 * 1024) {
				opts.inSampleSize = 1;
			} else if (file.length() < 50 * 1024) {
				opts.inSampleSize = 1;
			} else if (file.length() < 300 * 1024) {
				opts.inSampleSize = 1;
			} else if (file.length() < 800 * 1024) {
				opts.inSampleSize = 4;
			} else if (file.length() < 1024 * 1024) {
				opts.inSampleSize = 8;
			} else {
				opts.inSampleSize = 16;
			}
			return opts;
		}

		/**
		 * 获取本机支持的最高分辨率 <br/>根据最高分辨率来从本地文件获取原图 <br/>适用于不关心原图尺寸和原图拍摄方向，且保证图片全部是正方向的情况
		 *
		 * @param filePath 图像文件
		 * @return Bitmap
		 */
		public static Bitmap getImageFromLocalMoreBig(String filePath) {
			final int[] big = new int[2];
			// If no camera can be opened or read, this falls back to the byte-length sampling of
			// getImageFromLocal(String).
			if (getBiggestDimension(big)) {
				return getImageFromLocal(filePath, big[0], big[1]);
			} else {
				return getImageFromLocal(filePath);
			}
		}

		/**
		 * 获取本机拍照分辨率
		 *
		 * @param dimension
		 * @return boolean
		 */
		private static boolean getBiggestDimension(int[] dimension) {
			boolean result = false;
			Camera camera = null;
			try {
				// Camera.open throws RuntimeException when the camera is unavailable, which leaves
				// camera null and the result false.
				camera = Camera.open();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			if (camera != null) {
				Camera.Parameters params = camera.getParameters();
				// The camera is released right after its parameters are read, so this lookup does
				// not hold it.
				camera.release();

				if (params != null) {
					List<Camera.Size> list = params.getSupportedPictureSizes();
					// Picks the entry with the greatest width. On equal widths the earlier entry
					// stays, and the height comes from that same entry.
					Camera.Size sizer = list.get(0);
					for (int i = 1, size = list.size(); i < size; i++) {
						Camera.Size temp = list.get(i);
						if (sizer.width < temp.width) {
							sizer = temp;
						}
					}
					dimension[0] = sizer.width;
					dimension[1] = sizer.height;
					result = true;
				}
			}
			return result;
		}


		/**
		 * 获取一个合适的缩略图
		 * 根据尺寸压缩图片，如果比指定的图片尺寸要大，返回图片自身
		 *
		 * @param filePath 图像路径
		 * @param width    宽度
		 * @param height   高度
		 * @return
		 */
		public static Bitmap getImageFromLocal(String filePath, int width, int height) {
			int[] dimension = new int[2];
			getBitmapDimension(filePath, dimension); // get bitmap actual size
			int bitWidth = dimension[0];
			int bitHeight = dimension[1];
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The target's shape picks the axis: a target wider than tall compares widths,
			// otherwise heights. For example, a 1000x800 target with a 4000-pixel-wide image gives
			// sample size 4.
			opts.inSampleSize = width > height ? getBitmapSampleSize(bitWidth, width) : getBitmapSampleSize(bitHeight, height);
			return getImageFromLocal(filePath, opts);
		}

		private static int getBitmapSampleSize(int bitmapWH, int targetWH) {
			int inSampleSize = 1;
			// Halves the size and doubles the sample until the size no longer exceeds the target,
			// so the result is a power of two. For 4000 against 1000: 2000 and 2, then 1000 and 4,
			// then it stops at 4. A size at or below the target returns 1.
			while (bitmapWH > targetWH) {
				bitmapWH = bitmapWH >> 1;
				inSampleSize = inSampleSize << 1;
			}
			return inSampleSize;
		}

		/**
		 * 根据一个本地路径，或者相关参数获取本地的图片
		 *
		 * @param filePath
		 * @param opts
		 * @return Bitmap
		 */
		public static Bitmap getImageFromLocal(String filePath, BitmapFactory.Options opts) {
			Bitmap iBitmap = null;
			if (!TextUtils.isEmpty(filePath)) {
				try {
					// BitmapFactory returns null for an undecodable file, and catching
					// OutOfMemoryError makes an image too large to decode return null as well.
					iBitmap = BitmapFactory.decodeFile(filePath, opts);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
			return iBitmap;
		}

		public static void getBitmapDimension(String imageFilePath, int[] dimension) {
			// An empty path leaves dimension untouched, so the caller sees its prior values, which
			// are zeros for a new array.
			if (!TextUtils.isEmpty(imageFilePath)) {
				if (dimension == null || dimension.length < 2) {
					new IllegalArgumentException("dimension's length must greater than 2.");
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				// inJustDecodeBounds reads only the image header, filling outWidth and outHeight
				// without allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imageFilePath, options);
				dimension[0] = options.outWidth;
				dimension[1] = options.outHeight;
			}
		}

		/**
		 * 从缓存获取Bitmap
		 *
		 * @param url
		 * @return Bitmap
		 */
		public static Bitmap getImageFromCache(String url) {
			Bitmap bitmap = null;
			if (!TextUtils.isEmpty(url)) {
				// Rebuilds the name that save(Bitmap, String) used. URLs with equal hashCode share
				// one file, so whichever was saved last is returned.
				String filename = IMAGE_CACHE_PATH + "/" + url.hashCode();
				File file = new File(filename);
				if (file.exists()) {
					try {
						bitmap = BitmapFactory.decodeFile(filename);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			}
			return bitmap;
		}

		/**
		 * 用来判断bitmap占用的内存
		 *
		 * @param bitmap
		 * @return int bitmap占用内存字节数
		 */
		public static int getBitmapSize(Bitmap bitmap) {
			if (bitmap == null) {
				return 0;
			}
			Bitmap.Config config = bitmap.getConfig();
			int bit = 16;
			// Bytes per pixel come from the config: ARGB_8888 is 4, RGB_565 and ARGB_4444 are 2,
			// ALPHA_8 is 1, and any other or null config counts as 2. For example, a 100x50
			// ARGB_8888 bitmap gives 4*100*50 = 20000.
			if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
				bit = 16;
			} else if (config == Bitmap.Config.ARGB_8888) {
				bit = 32;
			} else if (config == Bitmap.Config.ALPHA_8) {
				bit = 8;
			}
			return bit / 8 * (bitmap.getWidth()) * (bitmap.getHeight());
		}

		/**
		 * 删除某一个我缓存
		 *
		 * @param url
		 * @return boolean 是否删除成功
		 */
		public static boolean deleteCache(String url) {
			// An empty url counts as deleted. Otherwise the result comes from File.delete, which
			// is false when no file exists for that hash.
			if (TextUtils.isEmpty(url)) {
				return true;
			}
			String filename = IMAGE_CACHE_PATH + "/" + url.hashCode();
			File file = new File(filename);
			return file.delete();
		}

		/**
		 * 清空图片缓存目录
		 */
		public static void deleteAll() {
			File cache = new File(IMAGE_CACHE_PATH);
			// Deletes only the direct entries of the images folder; the folder itself stays for
			// later saves.
			File[] files = cache.listFiles();
			for (File file : files) {
				file.delete();
			}
		}
	}
}
