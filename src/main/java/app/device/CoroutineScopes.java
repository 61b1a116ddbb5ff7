/*
 * Creates two scopes once per instance: one on the IO dispatcher for blocking work and one on the
 * Default dispatcher for CPU-bound work.
 */
package app.device;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
* Holds the coroutine scopes used by the app.
*/
public final class CoroutineScopes
{
   private final CoroutineScope ioScope;
   private final CoroutineScope defaultScope;

   public CoroutineScopes()
   {
      // Each scope has its own SupervisorJob, so a failing child coroutine cancels neither its
      // siblings nor the scope.
      this.ioScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
      this.defaultScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault().plus(SupervisorKt.SupervisorJob(null)));
   }

   public final CoroutineScope getIoScope()
   {
      return this.ioScope;
   }

   public final CoroutineScope getDefaultScope()
   {
      return this.defaultScope;
   }
}
