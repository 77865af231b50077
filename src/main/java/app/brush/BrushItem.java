/*
 * Holds one brush's state for a picture. Rendering parameters are public fields that the
 * controller and engine read and write, alongside the current colour data and lazily decoded
 * bitmaps of the picture's files located through PathManager. Construction measures the picture by
 * decoding its image, falling back to 1024 by 1024. Before display, convertToMask derives a
 * transparency PNG from the combined mask, and loadMask decodes any saved progress image.
 * convertToPng writes progress back on a worker and notifies listeners.
 */
package app.brush;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.AreaInfo;
import com.myproject.paintcore.model.ColorGroupBean;
import com.myproject.paintcore.model.DrawRecord;

import achievement.PaintResourceCache;
import achievement.StateCache;
import app.bitmap.PaintActions;
import app.bitmap.PathManager;
import app.lanlezo.TaskExecutors;
import app.colors.ColorRecordStore;
import app.media.MediaConfig;
import app.paint.debug.DensityUtils;
import app.bitmap.BitmapUtils;
import app.bitmap.BitmapUtils2;
import bus.AppEventBus;
import event.CategoryChangeEvent;

import java.io.File;
import java.util.List;

public class BrushItem {


	public int radius = 20;// 画笔半径
	/**
	 * Current fill colour as red, green, blue and alpha from 0 to 1, filled by setAreaColor.
	 */
	public float[] colorRgba = { 0, 0, 0, 0 };
	public boolean paused = false;
	public int width = 1;
	public int height = 1;
	public boolean fromFile = false;
	public int mode = 3;
	public int strokeCount = 0;
	public boolean visible = true;
	public int modeId = 0;

	public float sizeScale = 1;// 大小比例
	public float currentScale = 1;// 大小缩放尺度
	public int pixInterval = 2;// 像素间隔
	public float angle = 0f;// 角度
	public float pixHidPercent = 0;// 像素不可见百分比
	public String assetsGlPath = "pen/qianbi.png";
	public String shapePath = "pizz/0.png";
	public float[] defaultColor = { 1, 1, 1, 1 }; // 默认是白色
	/**
	 * Sixteen floats form four RGBA slots; updateColorInfo fills colorCount of them.
	 */
	public float[] childColors = new float[] { 0, 0, 0, 1, 0, 0, 0, 1, 0, 0,
			0, 1, 0, 0, 0, 1 }; // 默认是黑色,最多支持四种颜色
	public int colorType = 0; // 画笔颜色类型
	public int colorCount = 1; // 真实颜色个数
	/**
	 * Cached file checks: null means not asked yet, and once set, a file created or deleted later
	 * is not noticed.
	 */
	public Boolean hasMaskFile;
	public Boolean hasFile;
	public int sourceIndex;
	public String imageName;
	private Bitmap mainBitmap;
	private Bitmap maskBitmap;
	private Bitmap thumbBitmap;
	public List<AreaInfo> items;
	private Bitmap maskCache;
	public DrawRecord config;
	public float sizeScaleRange;
	/**
	 * Set by loadImage when the plain mask is absent and the combined mask was decoded instead.
	 */
	public boolean usingFallback;

	public BrushItem(int source, String name) {
		this(true, source, name);
	}

	public BrushItem(boolean fromFile, int source, String name) {
		this.fromFile = fromFile;
		this.sourceIndex = source;
		this.imageName = name;
		// Replaces the default radius with 10 dp in pixels for the current display, then decodes
		// the image to learn its size.
		radius = DensityUtils.dipToPx(BaseApplication.cur(), 10f);
		loadSize();
	}

	/**
	 * setAreaColor, loadMask, hasMaskSource and convertToPng read config, which this constructor
	 * sets.
	 */
	public BrushItem(DrawRecord source, String name) {
		this(source.sourceId, name);
		this.config = source;
	}

	/**
	 * True if the plain mask exists, otherwise if the combined mask exists; the result is cached
	 * in hasResource.
	 */
	public boolean hasResource() {
		if(hasResource != null){
			return hasResource;
		}
		File file = new File(PathManager.maskPath(imageName));
		hasResource = file.exists();
		if (!hasResource) {
			file = new File(PathManager.maskCombinePath(imageName));
		}
		hasResource = file.exists();
		return hasResource;
	}

	public Boolean hasResource;

	public boolean hasImageFile() {
		if (hasFile != null) {
			return hasFile;
		}
		hasFile = new File(PathManager.orgPath(imageName)).exists();
		return hasFile;
	}

	public boolean hasMultipleStrokes() {
		return strokeCount > 1;
	}

	public boolean isModeOne() {
		return modeId == 1;
	}

	public boolean isModeTwo() {
		return modeId == 2;
	}

	public boolean isTall() {
		return height > width;
	}

	public void recycleImage() {
		if (mainBitmap != null && !mainBitmap.isRecycled()) {
			mainBitmap.recycle();
		}
		mainBitmap = null;
	}

	public void recycleMask() {
		if (maskCache != null && !maskCache.isRecycled()) {
			maskCache.recycle();
		}
		maskCache = null;
	}

	public void recycleBitmap() {
		if (maskBitmap != null && !maskBitmap.isRecycled()) {
			maskBitmap.recycle();
		}
		maskBitmap = null;
	}

	public void recycleThumb() {
		if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
			thumbBitmap.recycle();
		}
		thumbBitmap = null;
	}

	/**
	 * An empty list is treated like null, so an empty result is fetched again on each call.
	 */
	public List<AreaInfo> loadItems() {
		if (items == null || items.isEmpty()) {
			items = PaintResourceCache.getInstance().getAreas("" + sourceIndex, imageName);
		}
		return items;
	}

	/**
	 * The decoded bitmap is kept and returned on later calls until recycleImage clears it.
	 */
	public Bitmap loadImage() {
		if (mainBitmap == null) {
			if(new File(PathManager.maskPath(imageName)).exists()){
				mainBitmap = BitmapUtils2.decodeSampled(PathManager.maskPath(imageName), 1, true);
			} else {
				usingFallback = true;
				mainBitmap = BitmapUtils2.decodeSampled(PathManager.maskCombinePath(imageName), 1, true);
			}
		}
		return mainBitmap;
	}

	public Bitmap loadBaseImage() {
		if (maskBitmap == null) {
			maskBitmap = BitmapUtils2.decodeSampled(PathManager.orgPath(imageName), 1, false);
		}
		return maskBitmap;
	}

	public Bitmap loadThumb() {
		if (thumbBitmap == null) {
			thumbBitmap = BitmapUtils2.decodeSampled(PathManager.svgPngPath(imageName), 1, false);
		}
		return thumbBitmap;
	}

	/**
	 * Returns null when this record has no saved progress image.
	 */
	public Bitmap loadMask() {
		if(maskCache == null && hasMaskSource()){
			maskCache = BitmapUtils2.decodeSampled(PathManager.rightProgressPath(imageName, config.id), 1, false);
		}
		return maskCache;
	}

	/**
	 * Skipped when the derived PNG already exists. Otherwise the combined mask's blue channel
	 * becomes alpha on black. Blue from 50 to 100 ramps linearly, so blue 75 gives (25 / 50) * 255
	 * = 127. Blue below 50 or above 100 stays fully transparent, as a new bitmap starts
	 * transparent. The PNG is saved, both bitmaps are recycled, and an out-of-memory error is
	 * printed instead of thrown.
	 */
	public void convertToMask(String bindId) {
		try {
			if (new File(PathManager.svgPngPath(bindId)).exists()) {
				return;
			}
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inMutable = true;
			Bitmap bitmap = BitmapFactory.decodeFile(PathManager.maskCombinePath(bindId), options);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			// A missing or unreadable file gives no bounds, so nothing is written.
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return;
			}
			// Sources exactly 2048 or 1440 pixels wide are decoded at half size, so a 2048-wide
			// source yields a 1024-wide output.
			if(options.outWidth == 2048 || options.outWidth == 1440){
                options.inSampleSize = 2;
            } else {
                options.inSampleSize = 1;
            }
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inMutable = false;
			if (!new File(PathManager.svgPngPath(bindId)).exists()) {
				bitmap = BitmapUtils2.decodeSafe(PathManager.maskCombinePath(bindId), options);
				// options.outWidth/outHeight now hold the decoded (sampled) size
				Bitmap mainBitmap = Bitmap.createBitmap(options.outWidth, options.outHeight, options.inPreferredConfig);

				for (int i = 0; i < mainBitmap.getWidth(); i++) {
					for (int j = 0; j < mainBitmap.getHeight(); j++) {
						int x = i;
						int y = j;
						// If decoding failed, every pixel is skipped and a fully transparent image
						// is saved.
						if (bitmap == null){
							continue;
						}
						int pixlcolor = bitmap.getPixel(x, y);
						int blur = Color.blue(pixlcolor);
						if (blur < 50) {

						} else if (blur > 100) {

						} else {
							mainBitmap.setPixel(i, j, Color.argb((int) ((blur - 50) / 50.0f * 255), Color.red(0), Color.green(0),
									Color.blue(0)));
						}
					}
				}
				BitmapUtils.saveBitmapPng(mainBitmap, PathManager.svgPngPath(bindId));
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				if (!mainBitmap.isRecycled()) {
					mainBitmap.recycle();
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	public boolean isModeThree() {
		return modeId == 3;
	}

	public boolean isSolidColor() {
		return colorType == 2;
	}

	public boolean hasMaskSource() {
		if (hasMaskFile != null) {
			return hasMaskFile;
		}
		hasMaskFile = new File(PathManager.rightProgressPath(imageName, config.id)).exists();
		return hasMaskFile;
	}

	public boolean isMultiColor() {
		return colorType == 4;
	}

	public boolean hasCustomColor() {
		return isSolidColor() || isMultiColor();
	}

	public int getBackgroundColor() {
			return BaseApplication.cur().getResources().getColor(R.color.main_bg);
	}

	/**
	 * Width over height, so 1024 by 2048 gives 0.5; a non-positive height returns 1 instead of
	 * dividing by zero.
	 */
	public float getScale() {
		if (height <= 0) {
			return 1;
		}
		return width / (height * 1.0f);
	}

	/**
	 * Stamps the record's update time and adds the record to ColorRecordStore on its first
	 * colouring only, guarded by hadDrawed.
	 */
	public void setAreaColor(final AreaInfo item) {
		// 更新颜色为item 的颜色
		colorRgba[0] = Color.red(item.areaColorARGB) / 255f;
		colorRgba[1] = Color.green(item.areaColorARGB) / 255f;
		colorRgba[2] = Color.blue(item.areaColorARGB) / 255f;
		colorRgba[3] = Color.alpha(item.areaColorARGB) / 255f;
		config.updateTime = System.currentTimeMillis();
		if(!config.hadDrawed) {
			config.hadDrawed = true;
			ColorRecordStore.getInstance().addRecord(sourceIndex, config);
		}
	}

	/**
	 * Recycles draw after saving, so callers must not reuse it. The progress path's cache token is
	 * disabled on the main thread before the worker starts and recreated only after the new PNG
	 * exists.
	 */
	public void convertToPng(Bitmap draw) {
		Log.d("paintdev", "actionSave4");
		if (draw == null) {
			return;
		}
		final Bitmap savedBitmap = draw;
		PaintActions.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				Log.d("paintdev", "actionSave5");
				final String rightProgressPath = PathManager.rightProgressPath(imageName, config.id);
				StateCache.getInstance().disable(rightProgressPath);
				TaskExecutors.getInstance().executeColorInDeep(new Runnable() {

					@Override
					public void run() {
						try {
							final BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							options.inMutable = true;
							Bitmap bitmap = BitmapFactory.decodeFile(PathManager.svgPngPath(imageName), options);
							if (bitmap != null && !bitmap.isRecycled()) {
								bitmap.recycle();
							}
							// Size follows the derived mask PNG, falling back to the brush's own
							// width and height when that file gives no bounds.
							int w = options.outWidth, h = options.outHeight;
							if (w <= 0) {
								w = width;
							}
							if (h <= 0) {
								h = height;
							}
							if (w <= 0 || h <= 0) {
								return;
							}
							bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
							Canvas pngCanvas = new Canvas(bitmap);
							pngCanvas.drawColor(Color.WHITE);
							// Mirrors vertically about the centre, then stretches the drawn bitmap
							// over the white canvas.
							pngCanvas.scale(1f, -1f, w * 0.5f, h * 0.5f);
							pngCanvas.drawBitmap(savedBitmap, new Rect(0, 0, savedBitmap.getWidth(), savedBitmap.getHeight()),
									new Rect(0, 0, w, h), null);
							BitmapUtils.saveBitmapPng(bitmap, rightProgressPath);
							StateCache.getInstance().createToken(rightProgressPath);
							AppEventBus.getDefault().post(new CategoryChangeEvent("" + sourceIndex));
							bitmap.recycle();
							savedBitmap.recycle();
							Log.d("paintdev", "actionSave10");
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					}
				});
			}
		});

	}

	/**
	 * Returns true when the type changes, or when it stays 4 with a different shape path. A
	 * non-null entity shape path overrides type 2's default. Otherwise childColor is parsed by
	 * commas: a single colour fills two slots with colorCount 2, while several colours fill one
	 * slot each. Alpha is set to 1, and the first colour also goes to MediaConfig.redColor.
	 */
	public boolean updateColorInfo(ColorGroupBean.ColorInfoItemBean entity) {
		if (entity == null) {
			return false;
		}
		boolean refreshChild = this.colorType != entity.colorType;
		if (this.colorType == entity.colorType
				&& this.colorType == 4
				&& !this.shapePath.equals(entity.shapePath)) {
			refreshChild = true;
		}
		this.colorType = entity.colorType;
		if (this.colorType == 2) {
			this.shapePath = "pizz/0.png";
		}
		if (entity.shapePath != null) {
			this.shapePath = entity.shapePath;
		} else if (entity.childColor != null) {
			String[] colors = entity.childColor.split(",");
			int[] rgbs = new int[colors.length];
			for (int i = 0; i < colors.length; i++) {
				rgbs[i] = Color.parseColor(colors[i]);
			}
			MediaConfig.redColor = rgbs[0];
			if (colors.length == 1) {
				colorCount = 2;
				for (int i = 0; i < colorCount; i++) {
					childColors[i * 4 + 0] = Color.red(rgbs[0]) / 255f;
					childColors[i * 4 + 1] = Color.green(rgbs[0]) / 255f;
					childColors[i * 4 + 2] = Color.blue(rgbs[0]) / 255f;
					childColors[i * 4 + 3] = 1f;
				}
			} else {
				colorCount= colors.length;
				for (int i = 0; i < colorCount; i++) {
					childColors[i * 4 + 0] = Color.red(rgbs[i]) / 255f;
					childColors[i * 4 + 1] = Color.green(rgbs[i]) / 255f;
					childColors[i * 4 + 2] = Color.blue(rgbs[i]) / 255f;
					childColors[i * 4 + 3] = 1f;
				}
			}
		}
		return refreshChild;
	}

	/**
	 * Always returns true. File-backed brushes measure the mask image and others the derived PNG,
	 * using 1024 by 1024 when decoding fails.
	 */
	public boolean loadSize() {
		if (fromFile) {
			if (mainBitmap == null) {
				mainBitmap = loadImage();
			}
			if (mainBitmap == null) {
				width = 1024;
				height = 1024;
			} else {
				width = loadImage().getWidth();
				height = loadImage().getHeight();
			}
		} else {
			Bitmap imageBitmap = loadThumb();
			if (imageBitmap == null) {
				width = 1024;
				height = 1024;
			} else {
				width = imageBitmap.getWidth();
				height = imageBitmap.getHeight();
			}
		}
		return true;
	}

	/**
	 * Frees only the main image; the other bitmaps wait for their own recycle methods.
	 */
	public void releaseResources() {
		recycleImage();
	}

}
