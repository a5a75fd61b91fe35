/*
 * Dagger member injection for MyLibraryFragment: two providers are held, and each injectMembers
 * call fetches one token storage for the base fragment through its injector and one view-model
 * factory set on the fragment's own field.
 */
package com.solmetec.turningpoint.features.home.profile.library;

import com.solmetec.turningpoint.base.BaseFragment_MembersInjector;
import com.solmetec.turningpoint.injections.ViewModelFactory;
import com.solmetec.turningpoint.storage.IStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyLibraryFragment_MembersInjector implements MembersInjector<MyLibraryFragment> {
    private final Provider<IStorage> tokenStorageProvider;
    private final Provider<ViewModelFactory> viewModelFactoryProvider;

    public MyLibraryFragment_MembersInjector(Provider <IStorage> tokenStorageProvider, Provider <ViewModelFactory> viewModelFactoryProvider) {
        this.tokenStorageProvider = tokenStorageProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static MembersInjector <MyLibraryFragment> create(Provider <IStorage> tokenStorageProvider, Provider <ViewModelFactory> viewModelFactoryProvider) {
        return new MyLibraryFragment_MembersInjector(tokenStorageProvider, viewModelFactoryProvider);
    }

    /**
     * Base-fragment field first, then the subclass field; both providers are queried on every
     * call.
     */
    @Override
    public void injectMembers(MyLibraryFragment instance) {
        BaseFragment_MembersInjector.injectTokenStorage(instance, tokenStorageProvider.get());
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
    }

    /**
     * Assigns straight into viewModelFactory, which therefore needs package visibility; no null
     * check is made.
     */
    public static void injectViewModelFactory(MyLibraryFragment instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
