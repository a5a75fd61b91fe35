/*
 * Delivers SearchService from DataModule.getSearchService. The needed Retrofit is looked up
 * through retrofitProvider at every get() call, and a null service is rejected.
 */
package com.solmetec.turningpoint.injections.modules;

import com.solmetec.turningpoint.network.rest.SearchService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DataModule_GetSearchServiceFactory implements Factory<SearchService> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DataModule_GetSearchServiceFactory(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SearchService get() {
    // Retrofit is resolved before the module is called, so a provider failure prevents the module
    // call entirely.
    return getSearchService(module, retrofitProvider.get());
  }

  public static DataModule_GetSearchServiceFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_GetSearchServiceFactory(module, retrofitProvider);
  }

  /**
   * A null from the module becomes a NullPointerException with the shown message.
   */
  public static SearchService getSearchService(DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.getSearchService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
