/*
 * Creates the NotificationService through DataModule, using a Retrofit taken from retrofitProvider
 * at each get(). The module and the provider are both fixed at construction and shared by every
 * call on one factory.
 */
package com.solmetec.turningpoint.injections.modules;

import com.solmetec.turningpoint.network.rest.NotificationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DataModule_GetNotificationServiceFactory implements Factory<NotificationService> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DataModule_GetNotificationServiceFactory(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NotificationService get() {
    return getNotificationService(module, retrofitProvider.get());
  }

  /**
   * Equivalent to the constructor; it gives a factory that reads retrofitProvider lazily.
   */
  public static DataModule_GetNotificationServiceFactory create(DataModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DataModule_GetNotificationServiceFactory(module, retrofitProvider);
  }

  /**
   * A null from getNotificationService throws NullPointerException with the shown message.
   */
  public static NotificationService getNotificationService(DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.getNotificationService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
