/*
 * Turns an ExchangeRequest, or a call on the default URL, into a ServiceLoader task run on the
 * supplied ExecutorService. processRequest resolves the action's url through PaymentConfig. It
 * builds a parameter map that starts with the action label as _eventId, then copies caller values
 * for sub-items flagged as Android parameters. submitLoader builds the loader with the shared
 * Handler and keeps its Future, so cancel can interrupt the latest task.
 */
package alnovio;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import brilezo.OrderItem;
import brilezo.OrderParam;
import brilezo.PaymentConfig;

public class ExchangeRequestSender {

	public ExchangeRequestSender(ExecutorService executor, PaymentConfig resolver,
			Handler exchangeHandler) {
		currentTask = null;
		this.executor = executor;
		urlResolver = resolver;
		handler = exchangeHandler;
	}

	/**
	 * The action's url must be non-null, since it is trimmed before being resolved. params is null
	 * when called from sendRequest, so only _eventId is sent. Example: flagged sub-item phone and
	 * unflagged sub-item lang, given params {phone=336, lang=fr}, send {_eventId=label,
	 * phone=336}.
	 */
	private void processRequest(ExchangeRequest request, HashMap params,
			Runnable callback) {
		OrderItem item = request.action;
		String url = item.getValue().trim();
		url = urlResolver.resolveUrl(url);
		HashMap<String, String> requestParams = new HashMap<String, String>();
		if (item.getLabel() != null) {
			requestParams.put("_eventId", item.getLabel());
		}
		ArrayList subItems = item.getSubItems();
		if ((subItems != null) && (params != null)) {
			for (Iterator iterator = ((List<?>) subItems).iterator(); iterator
					.hasNext();) {
				OrderParam param = (OrderParam) iterator.next();
				String key = param.getName();
				// A key is copied only when its sub-item is flagged and the caller supplied a
				// non-null value for it; anything else is dropped without notice.
				if (param.isAndroidParam() && (String) params.get(key) != null) {
					Logger.debug(logTag, "Request Params", key,
							(String) params.get(key));
					requestParams.put(key, (String) params.get(key));
				}
			}

		}
		Logger.debug(logTag, "Request Params", requestParams.toString());
		submitLoader(url, requestParams, callback);
	}

	/**
	 * If the pool is shut down, the loader never runs and currentTask keeps its previous value.
	 * Exceptions thrown by submit, such as a rejection, are logged and not rethrown.
	 */
	private void submitLoader(String url, HashMap params, Runnable listener) {
		ServiceLoader loader = new ServiceLoader(handler, url, params, listener);
		Logger.debug(logTag, "Service Loader Created for URL", url);
		try {
			if (!executor.isShutdown()) {
				Logger.debug(logTag, "Pool Running");
				currentTask = executor.submit(loader);
				Logger.debug(logTag, "Loader Executed");
			} else {
				Logger.debug(logTag, "Pool Shutdown");
			}
		} catch (Exception exception) {
			Logger.logException(logTag, "ZongExchange.process", exception);
		}
	}

	/**
	 * Only the last submitted task is tracked, so earlier loaders that are still running are not
	 * cancelled; passing true lets a running loader be interrupted.
	 */
	public final void cancel() {
		if (currentTask != null) {
			currentTask.cancel(true);
		}
		currentTask = null;
	}

	public final void sendRequest(ExchangeRequest request, Runnable listener) {
		processRequest(request, null, listener);
	}

	public final void sendRequestWithParams(ExchangeRequest request,
			HashMap params) {
		processRequest(request, params, null);
	}

	public final void sendDefaultRequest(HashMap params) {
		submitLoader(urlResolver.getDefaultUrl(), params, null);
	}

	private static final String logTag = ExchangeRequestSender.class
			.getSimpleName();
	/**
	 * Future of the most recently submitted loader, or null after cancel.
	 */
	private Future currentTask;
	private final ExecutorService executor;
	private PaymentConfig urlResolver;
	private Handler handler;

}
