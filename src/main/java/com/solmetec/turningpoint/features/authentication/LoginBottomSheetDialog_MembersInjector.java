/*
 * Sets the viewModelFactory field of an existing LoginBottomSheetDialog from a single provider.
 * Unlike the activity injectors, it calls no BaseActivity_MembersInjector setters, so
 * injectMembers touches only that one field.
 */
package com.solmetec.turningpoint.features.authentication;

import com.solmetec.turningpoint.injections.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginBottomSheetDialog_MembersInjector implements MembersInjector<LoginBottomSheetDialog> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public LoginBottomSheetDialog_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<LoginBottomSheetDialog> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new LoginBottomSheetDialog_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(LoginBottomSheetDialog instance) {
    // The provider is read on every call, so repeated injection replaces the field with the
    // provider's latest value.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(LoginBottomSheetDialog instance,
      ViewModelFactory viewModelFactory) {
    // Assigned without a null check; the field must remain non-private for this write to compile.
    instance.viewModelFactory = viewModelFactory;
  }
}
