/*
 * Holds five shared ServiceProvider instances with kinds 0 to 4, created once in the static
 * initializer.
 */
package app.di;

public abstract class ProviderIds {
   public static final ServiceProvider first;

   static {
      first = new ServiceProvider(0);
      second = new ServiceProvider(1);
      third = new ServiceProvider(2);
      fourth = new ServiceProvider(3);
      // Kind 4 reaches ServiceProvider's default branch.
      fifth = new ServiceProvider(4);
   }

   public static final ServiceProvider second;

   public static final ServiceProvider third;

   public static final ServiceProvider fourth;

   public static final ServiceProvider fifth;
}
