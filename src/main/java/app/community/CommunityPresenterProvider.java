package app.community;

import r2.f_2;
import r2.j_2;

import t2.a_2;

public class CommunityPresenterProvider extends j_2 {

  @Override
  public a_2<? extends f_2> a() {
    // Returns a new CommunityNotifier on every call; no instance is shared.
    return new CommunityNotifier();
  }
}
