/*
 * Fills the storage field of a DownloadBroadcastReceiver that is already constructed;
 * injectMembers() asks the provider for an IStorage on every call and passes it to
 * injectStorage().
 */
package com.solmetec.turningpoint.features.download;

import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadBroadcastReceiver_MembersInjector
    implements MembersInjector<DownloadBroadcastReceiver> {
  private final Provider<IStorage> storageProvider;

  public DownloadBroadcastReceiver_MembersInjector(Provider<IStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  public static MembersInjector<DownloadBroadcastReceiver> create(
      Provider<IStorage> storageProvider) {
    return new DownloadBroadcastReceiver_MembersInjector(storageProvider);
  }

  @Override
  public void injectMembers(DownloadBroadcastReceiver instance) {
    injectStorage(instance, storageProvider.get());
  }

  public static void injectStorage(DownloadBroadcastReceiver instance, IStorage storage) {
    // The field is written directly, so storage in the receiver cannot be private; a null argument
    // is stored as it is.
    instance.storage = storage;
  }
}
