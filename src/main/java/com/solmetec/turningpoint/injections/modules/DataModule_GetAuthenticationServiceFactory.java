/*
 * Produces the AuthenticationService: get() pulls a Retrofit from retrofitProvider and passes it
 * to DataModule.getAuthenticationService, and a null result throws. Nothing is cached in this
 * class, so repeated get() calls ask the provider and the module again each time.
 */
package com.solmetec.turningpoint.injections.modules;

import com.solmetec.turningpoint.network.rest.AuthenticationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DataModule_GetAuthenticationServiceFactory implements Factory<AuthenticationService> {
  private final DataModule module;

  /**
   * Read lazily inside get(); the constructor stores the provider without calling it.
   */
  private final Provider<Retrofit> retrofitProvider;

  public DataModule_GetAuthenticationServiceFactory(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthenticationService get() {
    return getAuthenticationService(module, retrofitProvider.get());
  }

  public static DataModule_GetAuthenticationServiceFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_GetAuthenticationServiceFactory(module, retrofitProvider);
  }

  /**
   * Throws NullPointerException with the shown message when the module yields null.
   */
  public static AuthenticationService getAuthenticationService(DataModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.getAuthenticationService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
