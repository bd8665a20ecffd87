/*
 * Static setter that stores the given DataRepository in the fragment's dataRepository field,
 * replacing any earlier value.
 */
package ua.com.eldera.shop.ui.offer.taball;

import ua.com.eldera.shop.repository.DataRepository;

public abstract class AdditionalPriceFieldInjector {
  public static void injectRepository(AdditionalPriceFragment instance,
      DataRepository repository) {
    instance.dataRepository = repository;
  }
}
