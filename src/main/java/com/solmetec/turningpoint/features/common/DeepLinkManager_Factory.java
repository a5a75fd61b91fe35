/*
 * Builds DeepLinkManager objects, each wrapping a DeepLinkViewModel; get() takes the view model
 * from the held provider, while newInstance() accepts one the caller already has.
 */
package com.solmetec.turningpoint.features.common;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeepLinkManager_Factory implements Factory<DeepLinkManager> {
  private final Provider<DeepLinkViewModel> deepLinkViewModelProvider;

  public DeepLinkManager_Factory(Provider<DeepLinkViewModel> deepLinkViewModelProvider) {
    this.deepLinkViewModelProvider = deepLinkViewModelProvider;
  }

  @Override
  public DeepLinkManager get() {
    // Each call makes a new manager and asks the provider again, so whether managers share a view
    // model depends on that provider.
    return new DeepLinkManager(deepLinkViewModelProvider.get());
  }

  public static DeepLinkManager_Factory create(
      Provider<DeepLinkViewModel> deepLinkViewModelProvider) {
    return new DeepLinkManager_Factory(deepLinkViewModelProvider);
  }

  public static DeepLinkManager newInstance(DeepLinkViewModel deepLinkViewModel) {
    return new DeepLinkManager(deepLinkViewModel);
  }
}
