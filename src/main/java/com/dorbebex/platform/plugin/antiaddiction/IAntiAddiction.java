package com.dorbebex.platform.plugin.antiaddiction;

import android.app.Activity;

/*
 * anti addiction interface
 */
public interface IAntiAddiction {

	/**
	 * set global anti addiction enable
	 *
	 *@param value the anti addiction enable
	 */
	public IAntiAddiction setAntiAddictionEnable(boolean value);

	public void isHoliday(com.dorbebex.common.callback.Callback<Boolean> callback);


	/**
	 * set the holiday
	 *
	 *@param value any holiday value
	 */
	public IAntiAddiction setIsHoliday(boolean value);


	public IAntiAddiction setAdult(int value);


	public IAntiAddiction setExitDelay(int time);

	public IAntiAddiction registerCallback(Callback callback);


	public interface TipAcceptCallback{
		public void onAccept();
	}

	/**
	 * toast tip
	 *
	 */
	public void toastTip(Activity activity, TipAcceptCallback callback);

	/**
	 * toast tip
	 *
	 */
	public void toastTip(Activity activity, String tip, TipAcceptCallback callback);

	public interface Callback{

		/**
		 * limit game online
		 *
		 */
		public void onLimitOnline();

		/**
		 * notify online one hour
		 *
		 */
		public void onlineOneHour();
	}

}
