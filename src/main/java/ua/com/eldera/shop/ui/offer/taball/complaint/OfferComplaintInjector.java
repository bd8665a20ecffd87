package ua.com.eldera.shop.ui.offer.taball.complaint;

/**
 * injectFragment calls this at most once per fragment instance.
 */
public interface OfferComplaintInjector {
  void injectOfferComplaintFragment(OfferComplaintFragment fragment);
}
