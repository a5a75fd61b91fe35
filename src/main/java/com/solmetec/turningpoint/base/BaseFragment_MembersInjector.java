/*
 * Sets the single tokenStorage field of a BaseFragment that already exists: injectMembers takes
 * one IStorage from the stored provider and passes it to the public static injectTokenStorage,
 * which injectors for subclasses can also call.
 */
package com.solmetec.turningpoint.base;

import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<IStorage> tokenStorageProvider;

  public BaseFragment_MembersInjector(Provider<IStorage> tokenStorageProvider) {
    this.tokenStorageProvider = tokenStorageProvider;
  }

  public static MembersInjector<BaseFragment> create(Provider<IStorage> tokenStorageProvider) {
    return new BaseFragment_MembersInjector(tokenStorageProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // The provider is asked again on each injection, not once at construction.
    injectTokenStorage(instance, tokenStorageProvider.get());
  }

  public static void injectTokenStorage(BaseFragment instance, IStorage tokenStorage) {
    instance.tokenStorage = tokenStorage;
  }
}
