/*
 * Static setters that place an ActionDao, an ActionFormatter and an EventBus into package-visible
 * fields of an ActionDetailActivity, one field per method, with no checks on the value.
 */
package com.misalia.relution.ui.activities;

import dao.ActionDao;
import app.format.ActionFormatter;

import dagger.MembersInjector;
import org.greenrobot.eventbus.EventBus;

public abstract class ActionDetailActivityInjector implements MembersInjector<ActionDetailActivity> {

  public static void injectActionHistory(ActionDetailActivity actionDetailActivity,
                                         ActionDao actionHistory) {

    actionDetailActivity.actionRepository = actionHistory;
  }

  /**
   * The ActionFormatter given here is stored in dateFormatter. The ActionDao from
   * injectActionHistory ends up in actionRepository.
   */
  public static void injectActionRepository(ActionDetailActivity actionDetailActivity,
                                            ActionFormatter actionRepository) {

    actionDetailActivity.dateFormatter = actionRepository;
  }

  public static void injectEventBus(ActionDetailActivity actionDetailActivity, EventBus eventBus) {

    actionDetailActivity.eventBus = eventBus;
  }
}
