package com.misalia.relution.ui.fragments.base;

import supportinjection.InjectingFragment;

/**
 * Base of the app's fragments: injected from the object graph when attached.
 */
public abstract class BaseFragment extends InjectingFragment {
}
