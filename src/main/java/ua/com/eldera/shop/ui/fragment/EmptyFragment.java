/*
 * Declares a fragment that adds nothing and inherits all behaviour from BaseFragmentNew.
 */
package ua.com.eldera.shop.ui.fragment;

public class EmptyFragment extends BaseFragmentNew {
}
