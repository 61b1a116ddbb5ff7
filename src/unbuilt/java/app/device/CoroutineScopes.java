package app.device;

import B3.N0_2;

/**
* Holds the coroutine scopes used by the app.
*/
public final class CoroutineScopes
{
   private final B3.I_2 ioScope;
   private final B3.I_2 defaultScope;

   /**
    * Both scopes are built once here, so every instance owns its own pair.
    */
   public CoroutineScopes()
   {
      this.ioScope = B3.J_2.a(B3.X_2.b().l(N0_2.b(null, 1, null)));
      this.defaultScope = B3.J_2.a(B3.X_2.c().l(N0_2.b(null, 1, null)));
   }

   public final B3.I_2 getIoScope()
   {
      return this.ioScope;
   }

   public final B3.I_2 getDefaultScope()
   {
      return this.defaultScope;
   }
}
