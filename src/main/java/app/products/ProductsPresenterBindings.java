package app.products;

import java.util.ArrayList;
import java.util.List;

import mvp.Presenter;
import mvp.PresenterProvider;
import presenters.BindingMode;
import presenters.PresenterBinder;

/**
 * Supplies exactly one binder for ProductListFragment, which creates and injects its
 * ProductListPresenter.
 */
public class ProductsPresenterBindings extends PresenterProvider<ProductListFragment> {

    public class PresenterBinding extends PresenterBinder<ProductListFragment> {

        public PresenterBinding() {
            // The class argument must match what createPresenter returns, or the cast in bind
            // fails.
            super("mPresenter", BindingMode.LOCAL, null, ProductListPresenter.class);
        }

        @Override
        public Presenter<?> createPresenter(ProductListFragment view) {
            return new ProductListPresenter();
        }

        @Override
        public void bind(ProductListFragment view, Presenter presenter) {
            // This cast holds only because createPresenter always returns a ProductListPresenter.
            view.presenter = (ProductListPresenter) presenter;
        }
    }

    @Override
    public List<PresenterBinder<ProductListFragment>> getBindings() {
        List<PresenterBinder<ProductListFragment>> binderList = new ArrayList<>(1);
        binderList.add(new PresenterBinding());
        return binderList;
    }
}
