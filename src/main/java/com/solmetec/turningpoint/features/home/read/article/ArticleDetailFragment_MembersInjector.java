/*
 * Injects an ArticleDetailFragment. The token storage is written into its inherited field through
 * BaseFragment_MembersInjector, and then the view-model factory is assigned to the fragment's own
 * field. Both values come fresh from the stored providers on each injectMembers call.
 */
package com.solmetec.turningpoint.features.home.read.article;

import com.solmetec.turningpoint.base.BaseFragment_MembersInjector;
import com.solmetec.turningpoint.injections.ViewModelFactory;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArticleDetailFragment_MembersInjector implements MembersInjector<ArticleDetailFragment> {
  private final Provider<IStorage> tokenStorageProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public ArticleDetailFragment_MembersInjector(
      Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.tokenStorageProvider = tokenStorageProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Builds a new injector around the two providers without resolving either one.
   */
  public static MembersInjector<ArticleDetailFragment> create(
      Provider<IStorage> tokenStorageProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new ArticleDetailFragment_MembersInjector(tokenStorageProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ArticleDetailFragment instance) {
    // The inherited field is set before the fragment's own. If the first provider throws, the
    // view-model factory is never assigned.
    BaseFragment_MembersInjector.injectTokenStorage(instance, tokenStorageProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ArticleDetailFragment instance,
      ViewModelFactory viewModelFactory) {
    // A direct write with no null check, which requires the field to be visible within this
    // package.
    instance.viewModelFactory = viewModelFactory;
  }
}
