/*
 * Supplies OfflineViewModel instances, which take no dependencies.
 */
package com.solmetec.turningpoint.features.home.profile.offline;

import dagger.internal.Factory;

public final class OfflineViewModel_Factory implements Factory<OfflineViewModel> {
  /**
   * With no providers to hold, one factory object serves every caller. create always returns it,
   * while get and newInstance each build a new view model.
   */
  private static final OfflineViewModel_Factory INSTANCE = new OfflineViewModel_Factory();

  @Override
  public OfflineViewModel get() {
    return new OfflineViewModel();
  }

  public static OfflineViewModel_Factory create() {
    return INSTANCE;
  }

  public static OfflineViewModel newInstance() {
    return new OfflineViewModel();
  }
}
