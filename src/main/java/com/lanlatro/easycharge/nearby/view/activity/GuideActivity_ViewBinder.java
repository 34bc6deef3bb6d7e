package com.lanlatro.easycharge.nearby.view.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butter Knife view binder for GuideActivity. bind passes the finder, target activity and source
 * to a GuideActivityViewBinding and returns it as the Unbinder.
 */
public final class GuideActivity_ViewBinder implements ViewBinder<GuideActivity> {
    @Override
    public Unbinder bind(Finder finder, GuideActivity target, Object source) {
        return new GuideActivityViewBinding<>(target, finder, source);
    }
}
