/*
 * Dagger factory for CoroutineScopes whose get builds a new instance on every call. getInstance
 * returns one shared factory, created when the Holder class is first loaded.
 */
package app.device;

import dagger.internal.Factory;

public final class CoroutineScopesFactory implements Factory
{
   @Override
   public CoroutineScopes get()
   {
      return create();
   }

   public static CoroutineScopesFactory getInstance()
   {
      return Holder.getInstance();
   }

   public static CoroutineScopes create()
   {
      return new CoroutineScopes();
   }

   private static abstract class Holder
   {
      private static final CoroutineScopesFactory instance = new CoroutineScopesFactory();

      static CoroutineScopesFactory getInstance()
      {
         return instance;
      }
   }
}
