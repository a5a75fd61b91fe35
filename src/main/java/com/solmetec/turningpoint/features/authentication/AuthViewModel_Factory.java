/*
 * Builds AuthViewModel objects from three providers. The constructor or create stores the
 * providers unresolved, and each get call asks every provider for its current value and passes the
 * results to a new AuthViewModel in authentication, profile, storage order. newInstance does the
 * same construction for callers that already hold the three dependencies.
 */
package com.solmetec.turningpoint.features.authentication;

import com.solmetec.turningpoint.network.rest.AuthenticationService;
import com.solmetec.turningpoint.network.rest.ProfileService;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  /**
   * No value is taken from these providers when the factory is built; they are read only inside
   * get.
   */
  private final Provider<AuthenticationService> authenticationServiceProvider;

  private final Provider<ProfileService> profileServiceProvider;

  private final Provider<IStorage> preferenceStorageProvider;

  public AuthViewModel_Factory(
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<IStorage> preferenceStorageProvider) {
    this.authenticationServiceProvider = authenticationServiceProvider;
    this.profileServiceProvider = profileServiceProvider;
    this.preferenceStorageProvider = preferenceStorageProvider;
  }

  @Override
  public AuthViewModel get() {
    // Every call allocates a new AuthViewModel. Whether the three dependencies are shared across
    // calls depends on what the providers return, not on this method.
    return new AuthViewModel(
        authenticationServiceProvider.get(),
        profileServiceProvider.get(),
        preferenceStorageProvider.get());
  }

  public static AuthViewModel_Factory create(
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<ProfileService> profileServiceProvider,
      Provider<IStorage> preferenceStorageProvider) {
    return new AuthViewModel_Factory(
        authenticationServiceProvider, profileServiceProvider, preferenceStorageProvider);
  }

  /**
   * No provider is consulted here. The arguments go straight to the constructor without checks, so
   * a null argument reaches AuthViewModel as null.
   */
  public static AuthViewModel newInstance(
      AuthenticationService authenticationService,
      ProfileService profileService,
      IStorage preferenceStorage) {
    return new AuthViewModel(authenticationService, profileService, preferenceStorage);
  }
}
