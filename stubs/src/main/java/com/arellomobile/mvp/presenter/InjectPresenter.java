// Stand-in for Moxy 1.x (com.arellomobile.mvp.presenter), not served here: marks a presenter field.
// The field is filled by the PresenterBinder that the app's MoxyReflector returns for the class, or, when
// the class has none, by MvpDelegate itself (a new presenter of the field's type).
package com.arellomobile.mvp.presenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectPresenter {

    String tag() default "";

    PresenterType type() default PresenterType.LOCAL;

    String presenterId() default "";
}
