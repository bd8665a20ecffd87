package ua.com.eldera.shop.api.response.result

/** Result of the similar-offers call; the app reads nothing from it beyond success. */
class OfferSimilarResult
