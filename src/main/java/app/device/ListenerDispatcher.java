/*
 * Coordinates one asynchronous load and its listeners. Subclasses implement loadData and call
 * finish when done, while the base class tracks whether a load has started or finished and routes
 * results to listeners. Pending listeners are notified once and then dropped; registered listeners
 * are notified after every load. start runs the load on the main thread, directly or by posting.
 * finish records the outcome under the lock and then calls listeners outside it.
 */
package app.device;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class ListenerDispatcher
{
   private final Handler mainHandler;
   private final List pendingListeners;
   private final List registeredListeners;
   private boolean loaded;
   private boolean started;

   public ListenerDispatcher()
   {
      this.pendingListeners = new ArrayList();
      this.registeredListeners = new ArrayList();
      this.mainHandler = new Handler(Looper.getMainLooper());
   }

   // Async
   private synchronized List takeListeners(boolean clear)
   {
      // Copies the lists under the lock so listeners can add or remove themselves while being
      // called; registered listeners come first, then pending ones.
      List listeners = new ArrayList(this.registeredListeners);
      listeners.addAll(this.pendingListeners);

      // Only finish clears pending listeners; progress notices leave them in place for the final
      // result.
      if (clear)
         this.pendingListeners.clear();

      return listeners;
   }

   protected abstract void loadData();
   protected abstract void deliverError(Object listener, Throwable error);
   protected abstract void deliverSuccess(Object listener);
   protected abstract void deliverProgress(Object listener);

   private void runLoad()
   {
      this.notifyPendingListeners();
      this.loadData();
   }

   private void notifyListeners(Throwable error)
   {
      List listeners = this.takeListeners(true);

      for (Object listener: listeners)
      {
         if (error == null)
         {
            this.deliverSuccess(listener);
         }
         else
         {
            this.deliverError(listener, error);
         }
      }
   }

   private void notifyPendingListeners()
   {
      List listeners = this.takeListeners(false);

      for (Object listener: listeners)
      {
         this.deliverProgress(listener);
      }
   }

   public synchronized void stop()
   {
      this.loaded = false;
   }

   public synchronized boolean isLoaded()
   {
      return this.loaded;
   }

   public synchronized void start()
   {
      // Set started initially so the caller knows it's running early
      // and is not triggered multiple times. When the action is executed
      // off-thread and not instantly.
      this.started = true;

      // On the main thread the load runs inside this call while the lock is held; from any other
      // thread it is posted to the main looper.
      if (Looper.myLooper() == Looper.getMainLooper())
      {
         this.notifyPendingListeners();
         this.loadData();
         return;
      }

      ListenerDispatcher self = this;

      this.mainHandler.post(() -> self.runLoad());
   }

   public synchronized boolean addListener(Object listener, boolean forceLoad)
   {
      // When already loaded and not forced, the listener gets success right away and is not
      // stored; false tells the caller that no load was started or joined.
      if (this.isLoaded() && !forceLoad)
      {
         this.deliverSuccess(listener);
         return false;
      }

      this.addPendingListener(listener);

      // A running load is not restarted; the new listener is served when that load finishes.
      if (!this.started)
      {
         this.start();
      }

      return true;
   }

   public synchronized void registerListener(Object listener)
   {
      this.pendingListeners.remove(listener);

      if (!this.registeredListeners.contains(listener))
      {
         this.registeredListeners.add(listener);
      }
   }

   public synchronized void unregisterListener(Object listener)
   {
      this.pendingListeners.remove(listener);
      this.registeredListeners.remove(listener);
   }

   synchronized void addPendingListener(Object listener)
   {
      // It's possible for a load to be in progress, but not started.
      // If the listener is already known we don't add it again. If it
      // isn't we add to the pending listeners.
      if (!this.registeredListeners.contains(listener) && !this.pendingListeners.contains(listener))
      {
         this.pendingListeners.add(listener);
      }
   }

   void finish(Throwable error)
   {
      synchronized(this) {
         // Any error clears loaded, so the next addListener starts a fresh load. For example, one
         // registered and two pending listeners with finish(null) give three success calls, after
         // which only the registered listener remains.
         this.loaded = error == null;
         this.started = false;
      }

      this.notifyListeners(error);
   }
}
