/*
 * Creates ReadViewModel instances from read, scripture and ad services. The three providers are
 * kept from construction and resolved inside get in the constructor's parameter order, so every
 * get call yields a new view model. newInstance takes services that are already resolved, and
 * create is the static way to build the factory.
 */
package com.solmetec.turningpoint.features.home.read;

import com.solmetec.turningpoint.network.rest.AdService;
import com.solmetec.turningpoint.network.rest.ReadService;
import com.solmetec.turningpoint.network.rest.ScriptureService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReadViewModel_Factory implements Factory<ReadViewModel> {
  private final Provider<ReadService> readServiceProvider;

  private final Provider<ScriptureService> scriptureServiceProvider;

  private final Provider<AdService> adServiceProvider;

  public ReadViewModel_Factory(Provider<ReadService> readServiceProvider,
      Provider<ScriptureService> scriptureServiceProvider,
      Provider<AdService> adServiceProvider) {
    this.readServiceProvider = readServiceProvider;
    this.scriptureServiceProvider = scriptureServiceProvider;
    this.adServiceProvider = adServiceProvider;
  }

  @Override
  public ReadViewModel get() {
    // If any provider's get throws, no view model is made and the exception reaches whoever called
    // get. Services resolved before the failure are simply dropped.
    return new ReadViewModel(readServiceProvider.get(), scriptureServiceProvider.get(), adServiceProvider.get());
  }

  public static ReadViewModel_Factory create(Provider<ReadService> readServiceProvider,
      Provider<ScriptureService> scriptureServiceProvider,
      Provider<AdService> adServiceProvider) {
    return new ReadViewModel_Factory(readServiceProvider, scriptureServiceProvider, adServiceProvider);
  }

  public static ReadViewModel newInstance(ReadService readService,
      ScriptureService scriptureService, AdService adService) {
    return new ReadViewModel(readService, scriptureService, adService);
  }
}
