/*
 * Fills the storage, playerManager and viewModelFactory fields of a PlayerFragment for Dagger
 * member injection. Providers are captured once, through the constructor or create. injectMembers
 * draws one value from each and routes it through the public static inject methods. Those methods
 * assign the fragment's fields directly and can also be called on their own with values obtained
 * elsewhere.
 */
package com.solmetec.turningpoint.media;

import com.solmetec.turningpoint.injections.ViewModelFactory;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerFragment_MembersInjector implements MembersInjector<PlayerFragment> {
  private final Provider<IStorage> storageProvider;

  private final Provider<PlayerManager> playerManagerProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public PlayerFragment_MembersInjector(Provider<IStorage> storageProvider,
      Provider<PlayerManager> playerManagerProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.storageProvider = storageProvider;
    this.playerManagerProvider = playerManagerProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<PlayerFragment> create(Provider<IStorage> storageProvider,
      Provider<PlayerManager> playerManagerProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new PlayerFragment_MembersInjector(storageProvider, playerManagerProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(PlayerFragment instance) {
    // Fields are set one by one in this order; if a provider's get() throws, the fields after it
    // keep their previous values.
    injectStorage(instance, storageProvider.get());
    injectPlayerManager(instance, playerManagerProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectStorage(PlayerFragment instance, IStorage storage) {
    instance.storage = storage;
  }

  public static void injectPlayerManager(PlayerFragment instance, PlayerManager playerManager) {
    instance.playerManager = playerManager;
  }

  public static void injectViewModelFactory(PlayerFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
