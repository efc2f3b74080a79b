// Stand-in for Moxy 1.x (com.arellomobile.mvp), not served here: the list of presenter fields of one
// class, as the annotation processor would generate it.
package com.arellomobile.mvp;

import com.arellomobile.mvp.presenter.PresenterField;

import java.util.List;

public abstract class PresenterBinder<PresentersContainer> {

    public abstract List<PresenterField<PresentersContainer>> getPresenterFields();
}
