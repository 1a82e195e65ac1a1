/*
 * Builds an HpResponse whose result holder is a new instance of the handler's generic type, and
 * shows a progress bar while the request runs. On finish it posts to its Handler to hide the bar,
 * copies success, message and code onto a Result holder, and copies the logic and HTTP flags onto
 * an HonorResult. It then calls the two-argument onFinish.
 */
package com.dorbebex.platform.impl;

import android.app.Activity;
import android.os.Handler;

import com.dorbebex.common.entity.Result;
import com.dorbebex.common.net.ResponseHandler;
import com.dorbebex.common.parser.GenericParser;
import com.dorbebex.common.view.ProgressBar;
import com.dorbebex.platform.entity.HonorResult;

public abstract class HpResponseHandler<T> extends ResponseHandler<HpResponse>
{
	private Activity activity;
	private Handler handler;
	
	public HpResponseHandler(Activity context)
	{
		super();
		this.activity = context;
		// A Handler on the activity's main looper makes onFinish run on the UI thread.
		handler = new Handler(context.getMainLooper());
	}
	
	public HpResponseHandler()
	{
		super();
		// With no activity, the no-argument Handler binds to the current thread's looper, so it
		// must be built on a thread that has one.
		handler = new Handler();
	}

	@Override
	public HpResponse getResponseObject()
	{
		showBar();
		HpResponse response = new HpResponse();
		// The type comes from the subclass's generic declaration and is built with its no-argument
		// constructor. If that fails, the holder stays null and the subclass receives null.
		Class<?> clz = GenericParser.getClassGeneric(getClass());
		T genericResult = null;
		try
		{
			genericResult = (T) clz.newInstance();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		response.onResponseCreate(genericResult);
		return response;
	}

	@Override
	public void onFinish(final HpResponse result)
	{
		// Posting keeps hiding the bar and the subclass callback on the Handler's thread,
		// whichever thread delivered the response.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				hideBar();
				// A String or JSONObject result is replaced by the parsed one, so it is read from
				// the response.
				Object genericResult = result.genericResult;
				if(genericResult instanceof Result)
				{
					((Result)genericResult).success(result.success());
					((Result)genericResult).setMessage(result.getMessage());
					((Result)genericResult).setCode(result.code);
				}
				if(genericResult instanceof HonorResult)
				{
					((HonorResult)genericResult).setLogicSuccess(result.logicSuccess());
					((HonorResult)genericResult).setHttpSuccess(result.httpSuccess());
				}
				onFinish(result, (T) genericResult);
			}
		});
	}
	
	public abstract void onFinish(HpResponse response, T result);

	private void showBar()
	{
		if (activity != null)
		{
			ProgressBar.show(activity);
		}
	}

	private void hideBar()
	{
		if (activity != null)
		{
			ProgressBar.hide(activity);
		}
	}
}
