/*
 * Produces ScriptureService by handing DataModule the Retrofit that retrofitProvider returns on
 * each get(). This class holds no cached service, so repeated calls reach the module every time,
 * and a null result throws NullPointerException.
 */
package com.solmetec.turningpoint.injections.modules;

import com.solmetec.turningpoint.network.rest.ScriptureService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DataModule_GetScriptureServiceFactory implements Factory<ScriptureService> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  /**
   * Keeps the provider rather than a Retrofit, deferring that lookup to get().
   */
  public DataModule_GetScriptureServiceFactory(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ScriptureService get() {
    return getScriptureService(module, retrofitProvider.get());
  }

  public static DataModule_GetScriptureServiceFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_GetScriptureServiceFactory(module, retrofitProvider);
  }

  /**
   * Static variant for callers that already hold a Retrofit.
   */
  public static ScriptureService getScriptureService(DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.getScriptureService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
