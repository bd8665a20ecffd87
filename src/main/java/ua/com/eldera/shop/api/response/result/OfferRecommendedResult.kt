package ua.com.eldera.shop.api.response.result

/** Result of the recommended-offers call; the app reads nothing from it beyond success. */
class OfferRecommendedResult
