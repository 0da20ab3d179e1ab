package app.di;

import app.form.AppHelpers;

import coroutines.ScopeFactory;
import app.scope.AppDispatchers;
import coroutines.ExceptionHandlers;

import flow.FlowLauncher;

import app.driver.settings.RadiusSettingsController;

import app.logging.Logger2;

import app.coroutines5.CoroutineController;
import app.coroutines5.CoroutineSource;
import app.coroutines5.DefaultExceptionHandler;

import dispatch.CoroutineDispatchers;
import dispatch.IoDispatcher;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * kind picks what get() supplies. Kinds 0, 2 and anything above 3 return shared instances. Kinds 1
 * and 3 build a new object on every call.
 */
public final class ServiceProvider implements Provider {
   // Selects which object get() supplies.
   public final int kind;
   public ServiceProvider(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object get() {
      switch (this.kind) {
         case 0: return DriverInfo.INSTANCE;
         case 1: return new RadiusSettingsController();
         case 2: return Logger2.instance;
         // Every call builds a new controller and repeats the scope creation and the flow launch.
         // Calling get() twice therefore launches twice.
         case 3: {
            CoroutineController controller = new CoroutineController();
            CoroutineDispatchers dispatchers = AppDispatchers.instance;
            CoroutineScope scope = ScopeFactory.create(AppHelpers.withErrorHandler(IoDispatcher.instance).plus(new DefaultExceptionHandler(ExceptionHandlers.instance)));
            FlowLauncher.launch(CoroutineSource.instance, scope);
            return controller;
         }
         // Any kind above 3 yields the DriverUtils object.
         default: return DriverUtils.INSTANCE;
      }
   }
}
