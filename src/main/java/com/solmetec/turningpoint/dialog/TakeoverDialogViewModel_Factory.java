/*
 * Builds TakeoverDialogViewModel objects. get() takes a NotificationService from the stored
 * provider and passes it to newInstance, which calls the view model's constructor. newInstance
 * runs on each call to get(), so each call returns a new view model.
 */
package com.solmetec.turningpoint.dialog;

import com.solmetec.turningpoint.network.rest.NotificationService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TakeoverDialogViewModel_Factory implements Factory<TakeoverDialogViewModel> {
  private final Provider<NotificationService> notificationServiceProvider;

  public TakeoverDialogViewModel_Factory(
      Provider<NotificationService> notificationServiceProvider) {
    this.notificationServiceProvider = notificationServiceProvider;
  }

  @Override
  public TakeoverDialogViewModel get() {
    return newInstance(notificationServiceProvider.get());
  }

  public static TakeoverDialogViewModel_Factory create(
      Provider<NotificationService> notificationServiceProvider) {
    return new TakeoverDialogViewModel_Factory(notificationServiceProvider);
  }

  /**
   * Lets a caller that already holds a NotificationService build the view model without going
   * through a provider.
   */
  public static TakeoverDialogViewModel newInstance(NotificationService notificationService) {
    return new TakeoverDialogViewModel(notificationService);
  }
}
