/*
 * Fills the storage and player-manager fields of a NetworkBroadcastListener from two providers
 * given at construction. injectMembers asks each provider for a value on every call and assigns it
 * to the listener. The static inject methods each set one field directly, with a value the caller
 * already holds.
 */
package com.solmetec.turningpoint.utilities;

import com.solmetec.turningpoint.media.PlayerManager;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NetworkBroadcastListener_MembersInjector implements MembersInjector<NetworkBroadcastListener> {
  private final Provider<IStorage> storageProvider;

  private final Provider<PlayerManager> playerManagerProvider;

  public NetworkBroadcastListener_MembersInjector(Provider<IStorage> storageProvider,
      Provider<PlayerManager> playerManagerProvider) {
    this.storageProvider = storageProvider;
    this.playerManagerProvider = playerManagerProvider;
  }

  public static MembersInjector<NetworkBroadcastListener> create(
      Provider<IStorage> storageProvider, Provider<PlayerManager> playerManagerProvider) {
    return new NetworkBroadcastListener_MembersInjector(storageProvider, playerManagerProvider);
  }

  @Override
  public void injectMembers(NetworkBroadcastListener instance) {
    // The fields are set in a fixed order, storage first, and each provider is queried anew on
    // every call.
    injectStorage(instance, storageProvider.get());
    injectPlayerManager(instance, playerManagerProvider.get());
  }

  public static void injectStorage(NetworkBroadcastListener instance, IStorage storage) {
    // This assigns the field directly from another class, so the listener's storage and
    // playerManager fields must not be private.
    instance.storage = storage;
  }

  public static void injectPlayerManager(NetworkBroadcastListener instance,
      PlayerManager playerManager) {
    instance.playerManager = playerManager;
  }
}
