/*
 * Fills the injectable fields of a BenefitsFragment for Dagger: it holds two providers, and
 * injectMembers pulls one value from each, handing the token storage to the base-fragment injector
 * before writing the view-model factory into the fragment itself.
 */
package com.solmetec.turningpoint.features.home.profile.benefits;

import com.solmetec.turningpoint.base.BaseFragment_MembersInjector;
import com.solmetec.turningpoint.injections.ViewModelFactory;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BenefitsFragment_MembersInjector implements MembersInjector<BenefitsFragment> {
    /**
     * Supplies the IStorage that the base-fragment injector stores as the token storage.
     */
    private final Provider<IStorage> tokenStorageProvider;
    private final Provider<ViewModelFactory> viewModelFactoryProvider;

    public BenefitsFragment_MembersInjector(Provider <IStorage> tokenStorageProvider, Provider <ViewModelFactory> viewModelFactoryProvider) {
        this.tokenStorageProvider = tokenStorageProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static MembersInjector <BenefitsFragment> create(Provider <IStorage> tokenStorageProvider, Provider <ViewModelFactory> viewModelFactoryProvider) {
        return new BenefitsFragment_MembersInjector(tokenStorageProvider, viewModelFactoryProvider);
    }

    /**
     * Both providers are asked again on every call, so nothing is kept between injected fragments.
     */
    @Override
    public void injectMembers(BenefitsFragment instance) {
        BaseFragment_MembersInjector.injectTokenStorage(instance, tokenStorageProvider.get());
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
    }

    /**
     * Writes the field directly, so viewModelFactory must stay visible to this package; a null
     * argument is stored as is.
     */
    public static void injectViewModelFactory(BenefitsFragment instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
