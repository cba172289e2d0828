/*
 * Redeclares PresenterContract's setPresenter, accepting the presenter as a plain Object.
 */
package presenter;

import mvp.PresenterContract;

public interface PresenterView extends PresenterContract {

  @Override
  void setPresenter(Object presenter);
}
