/*
 * Wraps a single, eagerly created instance that forwards every anti-addiction call to the delegate
 * held in AntiAddictionImpl.antiAddiction. Callers reach it through getInstance(). It keeps no
 * state of its own beyond that delegate. The setters return whatever the delegate returns, so a
 * chained call continues on the delegate rather than on this manager.
 */
package com.dorbebex.platform.plugin.antiaddiction;

import android.app.Activity;

/*
 * manage anti addiction instance
 */
public class AntiAddictionManager implements IAntiAddiction{


	private static AntiAddictionManager instance = new AntiAddictionManager();
	private IAntiAddiction antiAddiction;


	private AntiAddictionManager() {
		// Only the reference the static holds at construction is copied, so a later reassignment
		// of AntiAddictionImpl.antiAddiction is not seen here.
		antiAddiction = AntiAddictionImpl.antiAddiction;
	}


	/**
	 * get Instance
	 */
	public static AntiAddictionManager getInstance() {
		return instance;
	}


	@Override
	public IAntiAddiction setAntiAddictionEnable(boolean value) {

		return antiAddiction.setAntiAddictionEnable(value);
	}


	@Override
	public void isHoliday(com.dorbebex.common.callback.Callback<Boolean> callback) {
		antiAddiction.isHoliday(callback);
	}

	@Override
	public IAntiAddiction setIsHoliday(boolean value) {

		return antiAddiction.setIsHoliday(value);
	}

	@Override
	public IAntiAddiction setAdult(int value) {
		return antiAddiction.setAdult(value);
	}

	@Override
	public IAntiAddiction setExitDelay(int time) {
		return antiAddiction.setExitDelay(time);
	}

	@Override
	public IAntiAddiction registerCallback(Callback callback) {
		return antiAddiction.registerCallback(callback);
	}

	@Override
	public void toastTip(Activity activity, TipAcceptCallback callback) {
		antiAddiction.toastTip(activity, callback);
	}

	@Override
	public void toastTip(Activity activity, String tip,
			TipAcceptCallback callback) {
		antiAddiction.toastTip(activity, tip, callback);
	}


}
