/*
 * Redeclares setPresenter from PresenterContract, taking the presenter as an Object.
 */
package presenter;

import mvp.PresenterContract;

public interface FragmentPresenterView extends PresenterContract {

  @Override
  void setPresenter(Object presenter);
}
