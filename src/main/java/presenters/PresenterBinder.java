/*
 * Base description of one presenter binding. It holds a name, a BindingMode, a tag and a presenter
 * class, and leaves bind and createPresenter to subclasses.
 */
package presenters;

import com.arellomobile.mvp.MvpPresenter;

/**
 * Presenters specification. Represents the method of presenter binding.
 */
public abstract class PresenterBinder<PresentersContainer> {

    protected final String name;
    protected final BindingMode scope;
    protected final String tag;
    protected final Class<? extends MvpPresenter> presenterClass;

    protected PresenterBinder(String name, BindingMode scope, String tag, Class<? extends MvpPresenter> presenterClass) {
        this.name = name;
        this.scope = scope;
        this.tag = tag;
        this.presenterClass = presenterClass;
    }

    public Class<? extends MvpPresenter> getPresenterClass() {
        return presenterClass;
    }

    public BindingMode getScope() {
        return scope;
    }

    /**
     * Ignores the view and always returns the name given to the constructor, unless a subclass
     * overrides it.
     */
    public String getName(PresentersContainer view) {
        return name;
    }

    public abstract void bind(PresentersContainer view, MvpPresenter presenter);

    public abstract MvpPresenter<?> createPresenter(PresentersContainer view);
}
