package app.module;

import app.action.NetworkStatsReporter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import queue.QueueFactory;

import android.content.Context;

/**
 * The superclass is built with no cache and no network. All real work goes to delegate, and only
 * the overridden methods reach it.
 */
public class TrackingRequestQueue extends RequestQueue {

  private final RequestQueue delegate;
  private final NetworkStatsReporter sessionStore;

  public TrackingRequestQueue(Context context, NetworkStatsReporter sessionHandler) {
    super(null,null);
    this.sessionStore = sessionHandler;
    this.delegate = QueueFactory.create(context);
  }

  @Override
  public Request add(Request request) {
    Request ret = delegate.add(request);
    // The request is reported after the delegate has accepted it.
    sessionStore.reportRequest(request);
    return ret;
  }

  @Override
  public void cancelAll(Object tag) {
    delegate.cancelAll(tag);
  }

  @Override
  public int getSequenceNumber() {
    return delegate.getSequenceNumber();
  }

  @Override
  public void start() {
    delegate.start();
  }

  @Override
  public void stop() {
    delegate.stop();
  }
}
