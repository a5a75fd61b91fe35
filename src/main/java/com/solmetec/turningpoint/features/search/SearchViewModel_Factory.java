/*
 * Produces SearchViewModel instances from a search service provider and a storage provider. get
 * asks each provider for a value and forwards both to the static newInstance, which calls the
 * constructor. create gives the same result as the public constructor.
 */
package com.solmetec.turningpoint.features.search;

import com.solmetec.turningpoint.network.rest.SearchService;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<SearchService> searchServiceProvider;

  private final Provider<IStorage> storageProvider;

  public SearchViewModel_Factory(Provider<SearchService> searchServiceProvider,
      Provider<IStorage> storageProvider) {
    this.searchServiceProvider = searchServiceProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public SearchViewModel get() {
    return newInstance(searchServiceProvider.get(), storageProvider.get());
  }

  public static SearchViewModel_Factory create(Provider<SearchService> searchServiceProvider,
      Provider<IStorage> storageProvider) {
    return new SearchViewModel_Factory(searchServiceProvider, storageProvider);
  }

  /**
   * Arguments reach the constructor as given: search service first, then storage.
   */
  public static SearchViewModel newInstance(SearchService searchService, IStorage storage) {
    return new SearchViewModel(searchService, storage);
  }
}
