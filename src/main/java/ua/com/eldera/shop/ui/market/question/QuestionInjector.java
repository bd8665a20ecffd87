/*
 * Entry point in the fragment component that injects the members of a QuestionFragment.
 */
package ua.com.eldera.shop.ui.market.question;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface QuestionInjector {
  void injectQuestion(QuestionFragment questionFragment);
}
