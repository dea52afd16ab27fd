/*
 * Base class that runs one business request on an AsyncTask and routes its outcome to overridable
 * callbacks on the UI thread. loadHttpContent builds a task tagged with a view type. Its
 * background step sends a GET or POST to Constants.SERVER_URL plus the request's API path and
 * parses the stream into a BizResponse. onPostExecute first offers the response to onHttpResult;
 * unless that returns true, a 200 result goes to onHttpSucceed and anything else, a null response
 * included, goes to onHttpFailed. The latest task and response are kept in fields so isRunning,
 * breakHttpTask and getHttpResponse can act on them.
 */
package com.cysavan.modenapp.activity.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.cysavan.modenapp.contant.Constants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 异步加载
 * 
 */
public abstract class AsyncHttpHelper {

	public static final int DEFAULT_VIEW = -1;
	public static final int DEFAULT_HTTP_ERROR = -1;
	public static final int VALID_ERROR = -50;

	private static final String TAG = "AsyncHttpHelper";
	private LoadViewContentTask mTaskHandler;
	/**
	 * Written on the background thread and read back by getHttpResponse; an IOException leaves the
	 * previous value in place.
	 */
	private BizResponse mHttpResponse;

	/**
	 * 加载任务类
	 */
	class LoadViewContentTask extends AsyncTask<BizRequest, Void, BizResponse> {

		/**
		 * View type handed back to every callback so one subclass can tell several loads apart;
		 * DEFAULT_VIEW when the caller gives none.
		 */
		private int mViewType = DEFAULT_VIEW;

		public LoadViewContentTask(int type) {
			mViewType = type;
		}

		@Override
		protected void onPreExecute() {

			onHttpLoading(mViewType);
		}

		@Override
		protected BizResponse doInBackground(BizRequest... params) {

			BizRequest request = params[0];
			try {

				Map<String, String> headers = new HashMap<String, String>();
				headers.put(Constants.REQUEST_HEAD_ACCEPT_ENCODING, "gzip");

				String url = Constants.SERVER_URL;
				if (request.getApiUrl() != null) {
					url += request.getApiUrl();
				}
				Log.d(TAG, "[request] url=" + url + " request="
						+ request.toString());
				// 如果Get请求
				if (isGet) {
					// isGet is read here on the worker thread, so it holds whatever the last
					// flag-taking overload set.
					mHttpResponse = BizResponse.in2Response(HttpHelper.instance
							.doGet(url, request.toMap(), headers));
				} else {
					mHttpResponse = BizResponse.in2Response(HttpHelper.instance
							.doPost(url, request.toMap(), headers));
				}

				Log.d(TAG, "[response] url=" + url + " response="
						+ mHttpResponse);

				return mHttpResponse;
			} catch (IOException e) {
				e.printStackTrace();
			}

			// An IOException ends here with null, which onPostExecute turns into onHttpFailed with
			// an error bean built from null.
			return null;
		}

		@Override
		protected void onPostExecute(BizResponse response) {
			// Returning true from onHttpResult means the subclass consumed the response, and
			// neither onHttpSucceed nor onHttpFailed is called.
			boolean inView = onHttpResult(mViewType, response);
			if (!inView) {
				if (response == null) {
					onHttpFailed(mViewType, new HttpErrorBean(null));
				} else {
					// 为200说明请求成功
					if (response.getResultValue() == 200) {
						onHttpSucceed(mViewType, response.getRawResponse());
					} else {
						onHttpFailed(mViewType,
								new HttpErrorBean(response.getRawResponse()));
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Reached after breakHttpTask cancels the task; AsyncTask then skips onPostExecute, so
			// subclasses restore their earlier view here.
			onResumePreView(mViewType);
		}
	}

	protected void onHttpLoading(int viewType) {

	}

	protected abstract void onHttpSucceed(int viewType, JSONObject jsonObj);

	/**
	 * you can failed refresh UI.
	 * 
	 * @param viewType
	 * @param error
	 */
	protected abstract void onHttpFailed(int viewType, HttpErrorBean error);

	/**
	 * get result from response.
	 * 
	 * @param viewType
	 * @param response
	 */
	protected boolean onHttpResult(int viewType, BizResponse response) {
		return false;
	}

	protected void onResumePreView(int viewType) {

	}

	/**
	 * 如果是Get请求，则请这里设置为Ture
	 */
	private boolean isGet = false;

	/**
	 * 加载网络内容
	 * 
	 * @param request
	 */
	public void loadHttpContent(BizRequest request) {
		// Does not touch isGet, so a GET chosen by an earlier call stays in effect.
		mTaskHandler = (LoadViewContentTask) new LoadViewContentTask(
				DEFAULT_VIEW).execute(request);
	}

	public void loadHttpContent(BizRequest request, int viewType) {
		mTaskHandler = (LoadViewContentTask) new LoadViewContentTask(viewType)
				.execute(request);
	}

	public void loadHttpContent(BizRequest request, boolean iGet, int viewType) {
		isGet = iGet;
		mTaskHandler = (LoadViewContentTask) new LoadViewContentTask(viewType)
				.execute(request);
	}

	public void loadHttpContent(BizRequest request, boolean iGet) {
		isGet = iGet;
		mTaskHandler = (LoadViewContentTask) new LoadViewContentTask(
				DEFAULT_VIEW).execute(request);
	}

	/**
	 * 获取返回内容
	 * 
	 * @return BizResponse
	 */
	public BizResponse getHttpResponse() {
		return mHttpResponse;
	}

	/**
	 * 查询任务状态
	 * 
	 * @return
	 */
	public boolean isRunning() {

		// True while the last task is queued (PENDING) or running; false before any load, after
		// breakHttpTask, or once the task has FINISHED.
		return !(mTaskHandler == null || !(mTaskHandler.getStatus() == AsyncTask.Status.RUNNING ||

		mTaskHandler.getStatus() == AsyncTask.Status.PENDING));
	}

	/**
	 * 打断任务
	 */
	public void breakHttpTask() {
		if (mTaskHandler != null) {
			if (isRunning()) {
				// Passing true lets AsyncTask interrupt the worker thread in the middle of a
				// request.
				mTaskHandler.cancel(true);
			}
		}

		// Cleared even when the task had already finished, so isRunning reports false afterwards.
		mTaskHandler = null;
	}
}
