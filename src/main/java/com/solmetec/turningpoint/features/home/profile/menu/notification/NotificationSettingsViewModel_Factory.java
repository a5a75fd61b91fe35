/*
 * Builds NotificationSettingsViewModel instances from a notification service and a storage. get
 * resolves both providers and calls the two-argument constructor, and create wraps the providers
 * in a new factory. newInstance builds the view model from values already in hand, without
 * touching any provider.
 */
package com.solmetec.turningpoint.features.home.profile.menu.notification;

import com.solmetec.turningpoint.network.rest.NotificationService;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationSettingsViewModel_Factory implements Factory<NotificationSettingsViewModel> {
  private final Provider<NotificationService> notificationServiceProvider;

  private final Provider<IStorage> storageProvider;

  public NotificationSettingsViewModel_Factory(
      Provider<NotificationService> notificationServiceProvider,
      Provider<IStorage> storageProvider) {
    this.notificationServiceProvider = notificationServiceProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public NotificationSettingsViewModel get() {
    // The notification service is resolved before storage, in the constructor's parameter order,
    // and each get call creates a separate view model.
    return new NotificationSettingsViewModel(notificationServiceProvider.get(), storageProvider.get());
  }

  public static NotificationSettingsViewModel_Factory create(
      Provider<NotificationService> notificationServiceProvider,
      Provider<IStorage> storageProvider) {
    return new NotificationSettingsViewModel_Factory(notificationServiceProvider, storageProvider);
  }

  public static NotificationSettingsViewModel newInstance(NotificationService notificationService,
      IStorage storage) {
    return new NotificationSettingsViewModel(notificationService, storage);
  }
}
