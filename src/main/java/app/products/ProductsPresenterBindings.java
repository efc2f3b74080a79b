/*
 * Tells the MVP library how to create and inject a ProductListFragment's presenter: a single field
 * binding builds a new ProductListPresenter and assigns it to the fragment's mPresenter field.
 */
package app.products;

import java.util.ArrayList;
import java.util.List;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;

public class ProductsPresenterBindings extends PresenterBinder<ProductListFragment> {

    public class PresenterBinding extends PresenterField<ProductListFragment> {

        public PresenterBinding() {
            // The mPresenter name and ProductListPresenter class passed here must match the field
            // and type that bind writes.
            super("mPresenter", PresenterType.LOCAL, null, ProductListPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(ProductListFragment view) {
            return new ProductListPresenter();
        }

        @Override
        public void bind(ProductListFragment view, MvpPresenter presenter) {
            // The cast throws ClassCastException for any presenter that is not a
            // ProductListPresenter.
            view.mPresenter = (ProductListPresenter) presenter;
        }
    }

    @Override
    public List<PresenterField<ProductListFragment>> getPresenterFields() {
        List<PresenterField<ProductListFragment>> binderList = new ArrayList<>(1);
        binderList.add(new PresenterBinding());
        return binderList;
    }
}
