/*
 * Works out the notch size for the current device and reports it through a callback.
 * getNotchScreenSize is the entry point: it calls getRawNotchScreenSize, which picks a path by API
 * level (no probing below 26, vendor reflection and resource probes on 26 and 27, and the window's
 * DisplayCutout from 28), then merges the result with a rounded-corner size in notifyResult. The
 * outer callback then raises the result to at least the status-bar height. When nothing was found,
 * it looks the device up in the notch_list.txt asset or uses a fixed size on tall screens.
 */
package com.dorbebex.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.NotchScreenInfo;
import com.dorbebex.common.utils.FileUtils;
import com.dorbebex.common.utils.Utils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NotchScreenAdapter {

	/**
	 * Rows of the notch_list.txt asset; null until the first parseNotchList call and never rebuilt
	 * after it, even when the read failed and left the list empty.
	 */
	private static ArrayList<SpecialAdapter> phoneLists;

	static boolean flag;

	/* ================ Notch ================ */

	private static boolean hasNotchScreenXiaoMi() {
		// Reads the property through the hidden SystemProperties.getInt by reflection, defaulting
		// to 0; only the value 1 counts as a notch, and any reflection failure leaves result at 0,
		// so the answer is false.
		int result = 0;
		try {
			Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
			Method getInt = SystemProperties.getMethod("getInt", String.class, int.class);
			getInt.setAccessible(true);
			result = (Integer) getInt.invoke(null, "ro.miui.notch", 0);
		} catch (Exception e) {
			Log.d("NotchScreenAdapter", "hasNotchScreenXiaoMi:" + e.getMessage());
		} finally {
			Log.d("NotchScreenAdapter", "hasNotchScreenXiaoMi.hasnotch:" + (result == 1));
		}

		return result == 1;
	}

	/**
	 * Reads a static boolean field of a vendor config class; if the class or field is absent, the
	 * exception is logged and false is returned.
	 */
	private static boolean hasNotchScreenMeiZu() {
		boolean result = false;
		Class<?> FlymeFeature;
		try {
			FlymeFeature = Class.forName("flyme.config.FlymeFeature");
			Field field = FlymeFeature.getDeclaredField("IS_FRINGE_DEVICE");
			field.setAccessible(true);
			result = (boolean) field.get(null);
		} catch (Exception e) {
			Log.d("NotchScreenAdapter", "hasNotchScreenMeiZu:" + e.getMessage());
		}
		return result;
	}

	/**
	 * True only when the platform string resource config_mainBuiltInDisplayCutout exists and is
	 * non-empty; getIdentifier returns 0 for a missing resource, which skips the read.
	 */
	public static boolean hasNotchScreenSamsung(Context context) {
		try {
			Resources resources = context.getResources();
			int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
			String spec = null;
			if (resourceId > 0) {
				spec = resources.getString(resourceId);
			}
			return spec != null && !TextUtils.isEmpty(spec);
		} catch (Exception e) {
			Log.d("NotchScreenAdapter", "hasNotchScreenHuaWeiSamsung:" + e.getMessage());
		}

		return false;
	}

	/**
	 * Calls the static hasNotchInScreen through the app's class loader; invoke ignores the
	 * receiver for a static method, so passing the class object works. Any failure, including an
	 * absent class, yields false.
	 */
	private static boolean hasNotchScreenHuaWei(Context context) {
		try {
			ClassLoader loader = context.getClassLoader();
			Class<?> HwNotchSizeUtil = loader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			get.setAccessible(true);
			return (boolean) get.invoke(HwNotchSizeUtil);
		} catch (Exception e) {
			Log.d("NotchScreenAdapter", "hasNotchScreenHuaWei:" + e.getMessage());
		}
		return false;
	}

	/**
	 * A plain package-manager feature query, so unlike the other detectors it needs no try block.
	 */
	private static boolean hasNotchScreenOppo(Context context) {
		return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	/**
	 * Reads a platform bool resource; a device without that resource reports no notch.
	 */
	public static boolean hasNotchScreenLenovo(Activity activity) {
		int resourceId = activity.getResources().getIdentifier("config_screen_has_notch", "bool", "android");
		if (resourceId > 0) {
			return activity.getResources().getBoolean(resourceId);
		} else {
			return false;
		}
	}

	/**
	 * isNotch picks which feature bit is queried: the notch bit when called from getNotchSize, the
	 * rounded-corner bit when called from getRoundCorner. The local flag shadows the static field
	 * of the same name.
	 */
	private static boolean hasNotchScreenVivo(Context context, boolean isNotch) {
		int VIVO_NOTCH = 0x00000020;//是否有刘海
		int VIVO_FILLET = 0x00000008;//是否有圆角

		final int flag = isNotch ? VIVO_NOTCH : VIVO_FILLET;
		try {
			ClassLoader loader = context.getClassLoader();
			Class<?> ftFeature = loader.loadClass("android.util.FtFeature");
			Method get = ftFeature.getMethod("isFeatureSupport", int.class);
			get.setAccessible(true);
			return (boolean) get.invoke(ftFeature, flag);
		} catch (Exception e) {
			Log.d("NotchScreenAdapter", "hasNotchScreenVivo:" + e.getMessage());
		}
		return false;
	}

	/* ================ Size ================ */

	private static NotchScreenInfo getNotchSizeMeiZu(Context context) {
		// Width and height come from two separate platform dimens, in pixels; a missing one stays
		// 0, yet the info is still marked successful.
		int resourceId = context.getResources().getIdentifier("fringe_height", "dimen", "android");
		int notchHeight = 0;
		if (resourceId > 0) {
			notchHeight = context.getResources().getDimensionPixelSize(resourceId);
		}

		resourceId = context.getResources().getIdentifier("fringe_width","dimen","android");
		int notchWidth = 0;
		if (resourceId > 0) {
			notchWidth = context.getResources().getDimensionPixelSize(resourceId);
		}

		NotchScreenInfo info = new NotchScreenInfo();
		info.success(true);
		info.setNotchHeight(notchHeight);
		info.setNotchWidth(notchWidth);
		return info;
	}

	/**
	 * These are integer resources used as is, with no density conversion; a missing one leaves
	 * that side unset, and success is set regardless.
	 */
	public static NotchScreenInfo getNotchSizeLenovo(Activity activity) {
		NotchScreenInfo info = new NotchScreenInfo();
		info.success(true);
		int resourceId = activity.getResources().getIdentifier("notch_h", "integer", "android");
		if (resourceId > 0) {
			info.setNotchHeight(activity.getResources().getInteger(resourceId));
		}

		resourceId = activity.getResources().getIdentifier("notch_w", "integer", "android");
		if (resourceId > 0) {
			info.setNotchWidth(activity.getResources().getInteger(resourceId));
		}
		return info;
	}

	/**
	 * The returned int array is read as width, then height; success is set only after the call
	 * returns, so a failure yields an info without success.
	 */
	private static NotchScreenInfo getNotchSizeHuaWei(Context context) {
		NotchScreenInfo info = new NotchScreenInfo();
		try {
			ClassLoader loader = context.getClassLoader();
			Class<?> HwNotchSizeUtil = loader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			get.setAccessible(true);

			int[] ret = (int[]) get.invoke(HwNotchSizeUtil);
			info.success(true);
			info.setNotchWidth(ret[0]);
			info.setNotchHeight(ret[1]);
		} catch (Exception e) {
			Log.d("NotchScreenAdapter", "getNotchSizeHuaWei:" + e.getMessage());
		}
		return info;
	}

	/**
	 * Both dimens must exist for the info to be filled and marked successful; if either is
	 * missing, the info comes back with neither.
	 */
	private static NotchScreenInfo getNotchSizeXiaoMi(Context context) {
		NotchScreenInfo info = new NotchScreenInfo();
		int resourceIdWidth = context.getResources().getIdentifier("notch_width", "dimen", "android");
		int resourceIdHeight = context.getResources().getIdentifier("notch_height", "dimen", "android");
		if (resourceIdWidth > 0 && resourceIdHeight > 0) {
			int notchSizeWidth = context.getResources().getDimensionPixelSize(resourceIdWidth);
			int notchSizeHeight = context.getResources().getDimensionPixelSize(resourceIdHeight);
			info.success(true);
			info.setNotchWidth(notchSizeWidth);
			info.setNotchHeight(notchSizeHeight);
		}
		Log.d("NotchScreenAdapter", "getNotchSizeXiaoMi:resourceIdWidth=" + resourceIdWidth + ";resourceIdHeight=" + resourceIdHeight);
		return info;
	}

	private static NotchScreenInfo getNotchSizeOppo(Context context) {
		NotchScreenInfo info = new NotchScreenInfo();
		try {
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method method = systemPropertiesClass.getMethod("get", String.class);
			method.setAccessible(true);
			Object obj = systemPropertiesClass.newInstance();
			String str = (String) method.invoke(obj, "ro.oppo.screen.heteromorphism");
			if (str != null) {
				// The value is read as two x,y points joined by ':', with brackets removed, and
				// each side is the right point minus the left; [100,0:400,80] gives width 300 and
				// height 80.
				str = str.replace("[", "");
				str = str.replace("]", "");
				String[] doStr = str.split(":");
				// A value without exactly one ':' is skipped silently, while a non-numeric part
				// throws, is caught below and leaves the info unsuccessful.
				if (doStr.length == 2) {
					String[] leftStr = doStr[0].split(",");
					String[] rightStr = doStr[1].split(",");
					int notchWidth = Integer.parseInt(rightStr[0]) - Integer.parseInt(leftStr[0]);
					int notchHeight = Integer.parseInt(rightStr[1]) -  Integer.parseInt(leftStr[1]);
					info.success(true);
					info.setNotchWidth(notchWidth);
					info.setNotchHeight(notchHeight);
				}
			}
		} catch (Exception e) {
			Log.d("NotchScreenAdapter", "getNotchSizeOppo:" + e.getMessage());
		}
		return info;
	}

	/**
	 * A fixed 27dp by 100dp, converted with +0.5 rounding; at density 3 that is 81 x 300, which
	 * notifyResult then turns into 300 x 81.
	 */
	private static NotchScreenInfo getNotchSizeVivo(Context context) {
		NotchScreenInfo info = new NotchScreenInfo();
		int notchWidth = (int) (27 * context.getResources().getDisplayMetrics().density + 0.5);
		int notchHeight = (int) (100 * context.getResources().getDisplayMetrics().density + 0.5);
		info.success(true);
		info.setNotchWidth(notchWidth);
		info.setNotchHeight(notchHeight);
		return info;
	}

	/**
	 * Uses the status-bar height for both sides, giving a square; success is set even when the
	 * dimen is missing and no size was stored.
	 */
	private static NotchScreenInfo getCommonInfo(Context context) {
		NotchScreenInfo info = new NotchScreenInfo();
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			int statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
			info.setNotchHeight(statusBarHeight);
			info.setNotchWidth(statusBarHeight);
		}
		info.success(true);

		return info;
	}

	/**
	 * The first detector that returns true chooses the size reader, so order matters when several
	 * would match. The hasNotchScreenSamsung branch uses the status-bar square from getCommonInfo.
	 * When none matches, a successful info with no size is returned.
	 */
	private static NotchScreenInfo getNotchSize(Activity activity) {
	    if(hasNotchScreenHuaWei(activity)) {
			return getNotchSizeHuaWei(activity);
		}

		if(hasNotchScreenXiaoMi()) {
			return getNotchSizeXiaoMi(activity);
		}

		if(hasNotchScreenOppo(activity)) {
			return getNotchSizeOppo(activity);
		}

		if(hasNotchScreenVivo(activity, true)) {
			return getNotchSizeVivo(activity);
		}

		if(hasNotchScreenMeiZu()) {
			return getNotchSizeMeiZu(activity);
		}

		if(hasNotchScreenSamsung(activity)) {
			return getCommonInfo(activity);
		}

		if(hasNotchScreenLenovo(activity)) {
			return getNotchSizeLenovo(activity);
		}

		NotchScreenInfo info = new NotchScreenInfo();
		info.success(true);

		return info;
	}

	/* ================ Notch feature ================ */

	private static boolean setNotchFeatureMeiZu(Activity activity, boolean hide) {
		// The device check runs before touching the window. hide clears bit 0x80 in the decor
		// view's system UI visibility and show sets it, keeping every other bit.
		if (!hasNotchScreenMeiZu()) return false;
		View decorView = activity.getWindow().getDecorView();
		if (hide) {
			decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~0x00000080);
		} else {
			decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x00000080);
		}
		return true;
	}

	private static boolean setNotchFeatureXiaoMi(Activity activity, boolean hide) {
		// Succeeds whenever Window exposes the hidden addExtraFlags or clearExtraFlags method; a
		// NoSuchMethodException elsewhere is logged and false is returned, so setNotchFeature
		// moves on.
		try {
			Method method;
			if (hide) {
				method = Window.class.getMethod("clearExtraFlags", int.class);
			} else {
				method = Window.class.getMethod("addExtraFlags", int.class);
			}
			method.setAccessible(true);
			// MIUI notch extra flags 0x100 | 0x200 | 0x400
			method.invoke(activity.getWindow(), 0x00000700);

			return true;
		} catch (Exception e) {
			Log.d("NotchScreenAdapter", "setNotchFeatureXiaoMi:" + e.getMessage());
		}

		return false;
	}

	private static boolean setNotchFeatureHuaWei(Activity activity, boolean hide) {
		// Wraps the window's current attributes in the vendor LayoutParamsEx and adds or clears
		// the flag through it; a missing class or method is caught and returns false.
		try {
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			Class<?> LayoutParamsEx = Class.forName("com.huawei.android.view.LayoutParamsEx");
			Constructor<?> con = LayoutParamsEx.getConstructor(WindowManager.LayoutParams.class);
			Object layoutParamsExObj = con.newInstance(params);
			Method method;
			if (hide) {
				method = LayoutParamsEx.getMethod("clearHwFlags", int.class);
			} else {
				method = LayoutParamsEx.getMethod("addHwFlags", int.class);
			}
			method.setAccessible(true);
			// Huawei notch support flag
			method.invoke(layoutParamsExObj, 0x00010000);

			return true;
		} catch (Exception e) {
			Log.d("NotchScreenAdapter", "setNotchFeatureHuaWei:" + e.getMessage());
		}
		return false;
	}

	/**
	 * Tries each vendor setter in turn and stops at the first that reports success; if all fail,
	 * nothing changes. getRawNotchScreenSize calls it with hide false on API 26 and 27.
	 */
	public static void setNotchFeature(Activity activity, boolean hide) {
		if (setNotchFeatureHuaWei(activity, hide)) return;
		if (setNotchFeatureXiaoMi(activity, hide)) return;
		if (setNotchFeatureSamsung(activity, hide)) return;
		if (setNotchFeatureMeiZu(activity, hide)) return;
	}

	private static boolean setNotchFeatureSamsung(Activity activity, boolean hide) {
		// Sets layoutInDisplayCutoutMode by reflection and reapplies the attributes; that public
		// field exists from API 28, so on 26 and 27 getField throws and false is returned.
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Field layoutInDisplayCutoutMode;
		try {
			layoutInDisplayCutoutMode = lp.getClass().getField("layoutInDisplayCutoutMode");
			layoutInDisplayCutoutMode.setAccessible(true);
			if (hide) {
				layoutInDisplayCutoutMode.setInt(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER); // 显示隐藏
			} else {
				layoutInDisplayCutoutMode.setInt(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
			}
			window.setAttributes(lp);

			return true;
		} catch (Exception e) {
			Log.d("NotchScreenAdapter", "setNotchFeatureSamsung:" + e.getMessage());
		}
		return false;
	}

	/* ================ check if notch is hit ================ */

	private static boolean hasNotchScreenP(Activity activity) {
	   // From API 28, returns false when root insets are not yet available, when there is no
	   // cutout, or when its rect list is null; an empty rect list still yields true, and below
	   // API 28 the answer is always true.
	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
			if (windowInsets == null) return false;
			DisplayCutout displayCutout = windowInsets.getDisplayCutout();
			if (displayCutout == null) {
				return false;
			} else if (displayCutout.getBoundingRects() == null) {
				return false;
			}
		}

		return true;
	}

	private static NotchScreenInfo getRoundCorner(Context context) {
		// Always successful; only when the rounded-corner bit is reported does it carry a 20dp
		// square, e.g. 60 x 60 at density 3 (20 × 3 + 0.5, truncated).
		NotchScreenInfo info = new NotchScreenInfo();
		info.success(true);
		if (hasNotchScreenVivo(context, false)) {
			final int size = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5);
			info.setNotchWidth(size);
			info.setNotchHeight(size);
		}

		return info;
	}

	/**
	 * Orients the notch so width is the longer side, then takes the larger of notch and corner on
	 * each side. The result is a new info, so roundCorner stays as measured for later calls.
	 * Example: a notch of 81x300 becomes 300x81, and with a 60x60 corner it stays 300x81.
	 */
	private static void notifyResult(NotchScreenInfo notchScreenInfo, NotchScreenInfo roundCorner, Callback<NotchScreenInfo> callBack) {
		int width = notchScreenInfo.getNotchWidth();
		int height = notchScreenInfo.getNotchHeight();
		int roundCornerWidth = roundCorner.getNotchWidth();
		int roundCornerHeight = roundCorner.getNotchHeight();
		if (width < height) {
			int temp = width;
			width = height;
			height = temp;
		}

		NotchScreenInfo result = new NotchScreenInfo();
		result.setNotchWidth(Math.max(width, roundCornerWidth));
		result.setNotchHeight(Math.max(height, roundCornerHeight));
		result.success(true);
		// The callback runs before notifyResult returns, on whatever thread called it.
		callBack.onFinish(result);
	}

	/* ================ Others ================ */

	static class SpecialAdapter {

		/**
		 * One row of notch_list.txt; width and height are in dp and converted with dp2px where
		 * used, and a row with both set to -1 means the status-bar square is used instead.
		 */
		public String manufacturer;
		public String model;
		public int width;
		public int height;

		boolean match(String model, String manufacturer) {
			// Exact, case-sensitive equality on both model and manufacturer; a row with either
			// field null never matches.
			return this.model != null && this.manufacturer != null && this.model.equals(model) && this.manufacturer.equals(manufacturer);
		}

	}

	private static void parseNotchList(Context context) {
		// Runs only once, because phoneLists is assigned before the read; a missing asset or an
		// IOException leaves an empty list that later calls do not retry.
		if (phoneLists != null) return;
		phoneLists = new ArrayList<>();
		try {
			StringBuilder sb = FileUtils.readFile(context.getAssets().open("notch_list.txt"));
			String[] arrays = sb.toString().split("\n");
			// A file holding only the header line yields an empty list.
			if (arrays == null || arrays.length <= 1) return;
			// First line is a header; each following line is manufacturer:model:width:height
			for (int i = 0; i < arrays.length; i++) {
				if (i == 0) continue;
				try {
					// Lines are split on \n only, so a \r at a line end stays in the height field
					// and makes parseInt throw; the inner catch then skips just that line, as it
					// does any line without four fields or with a non-numeric size.
					String[] values = arrays[i].split(":");
					if (values == null || values.length != 4) continue;
					SpecialAdapter adapter = new SpecialAdapter();
					adapter.manufacturer = values[0];
					adapter.model = values[1];
					adapter.width = Integer.parseInt(values[2]);
					adapter.height = Integer.parseInt(values[3]);
					phoneLists.add(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the caller's callback so the raw size is adjusted before being passed on; from API 28,
	 * this happens only when window insets are dispatched, so the result can arrive after this
	 * method returns.
	 */
	public static void getNotchScreenSize(final Activity activity, final Callback<NotchScreenInfo> callBack) {
		getRawNotchScreenSize(activity, new Callback<NotchScreenInfo>() {

			@Override
			public void onFinish(NotchScreenInfo screenInfo) {
				NotchScreenInfo commonScreenInfo = getCommonInfo(activity);
				// The raw lookup found no size, so the asset rows are searched for this model and
				// manufacturer; phoneLists is non-null here because getRawNotchScreenSize parses
				// it before any callback runs.
				if (screenInfo.getNotchWidth() == 0 && screenInfo.getNotchHeight() == 0) {

					for (SpecialAdapter adapter : phoneLists) {
						if (adapter.match(Utils.getModel(), Utils.getManufacturer())) {
							// A -1/-1 row asks for the status-bar square instead of a listed size.
							if (adapter.height == -1 && adapter.width == -1) {
								callBack.onFinish(commonScreenInfo);
								return;
							} else {
								NotchScreenInfo notchScreenInfo = new NotchScreenInfo();
								notchScreenInfo.setNotchHeight(Utils.dp2px(activity, adapter.height));
								notchScreenInfo.setNotchWidth(Utils.dp2px(activity, adapter.width));
								notchScreenInfo.success(true);

								callBack.onFinish(notchScreenInfo);
							}
							// A matching row ends the lookup either way; with no match, control
							// falls through to the tall-screen fallback below.
							return;
						}
					}

				} else {
				    // notchHeight holds the status-bar height from getCommonInfo, and both sides
				    // are raised to at least it; with a 72 status bar, 300 x 81 stays 300 x 81,
				    // while 60 x 40 becomes 72 x 72.
				    int notchHeight = commonScreenInfo.getNotchHeight();
					screenInfo.setNotchHeight(screenInfo.getNotchHeight() > notchHeight ? screenInfo.getNotchHeight() : notchHeight);
					screenInfo.setNotchWidth(screenInfo.getNotchWidth() > notchHeight ? screenInfo.getNotchWidth() : notchHeight);
				}

				// Fall back to a fixed size on tall screens (aspect ratio above 2)
				if (screenInfo.getNotchWidth() == 0 && screenInfo.getNotchHeight() == 0) {
                    float height = Utils.getHeight(activity);
                    float width = Utils.getWidth(activity);

					// Orders the sides so height is the longer one, making the ratio independent
					// of orientation; 2340 by 1080 gives about 2.17, above 2, so a 20dp square is
					// used.
					if (height < width) {
						float temp = width;
						width = height;
						height = temp;
					}
					if (height / width > 2) {
                        int max = Utils.dp2px(activity, 20);
						screenInfo.setNotchWidth(max);
						screenInfo.setNotchHeight(max);
					}
				}

				// Reached on every path except a matching asset row, including a size left at zero
				// on a screen with a ratio of 2 or less.
				callBack.onFinish(screenInfo);
			}
		});
	}


	private static void getRawNotchScreenSize(final Activity activity, final Callback<NotchScreenInfo> callBack) {
		// Parsing comes first so the wrapping callback in getNotchScreenSize can read phoneLists;
		// the corner size is measured once and merged into whichever notch size the branch below
		// produces.
		parseNotchList(activity);

		final NotchScreenInfo roundCorner = getRoundCorner(activity);
		final NotchScreenInfo unNotchInfo = new NotchScreenInfo();

		// Below API 26, no notch is probed; only the rounded-corner size reaches the callback,
		// synchronously.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			notifyResult(unNotchInfo, roundCorner, callBack);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			setNotchFeature(activity, false);
			final NotchScreenInfo notchSize = getNotchSize(activity);
			notifyResult(notchSize, roundCorner, callBack);
		} else {
			// From API 28, the size is read from the DisplayCutout in an insets listener on the
			// root view, so the callback runs on each insets dispatch and not during this call.
			activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView().setOnApplyWindowInsetsListener(
					new View.OnApplyWindowInsetsListener() {
						@Override
						public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
							DisplayCutout cutout = insets.getDisplayCutout();
							if (cutout != null) {
								List<Rect> rects = cutout.getBoundingRects();
								if (rects != null && rects.size() != 0) {
									// Each rect overwrites the previous one, so with several
									// cutouts only the last is reported; left 390, right 690, top
									// 0, bottom 81 gives 300 x 81.
									for (Rect rect : rects) {
										unNotchInfo.setNotchWidth(rect.right - rect.left);
										unNotchInfo.setNotchHeight(rect.bottom - rect.top);
									}
								}
							}

							// unNotchInfo is shared across dispatches, so a later dispatch with no
							// cutout reports the size kept from an earlier one.
							notifyResult(unNotchInfo, roundCorner, callBack);
							return insets;
						}
					});
			// The listener is installed first so that insets dispatched after these window changes
			// reach it.
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			//允许应用内容延伸到刘海区域
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			activity.getWindow().setAttributes(params);
		}
	}


}
