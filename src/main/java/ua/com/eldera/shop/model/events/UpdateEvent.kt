package ua.com.eldera.shop.model.events

/**
 * Класс для событий, связанных с обновлением приложения
 */
class UpdateEvent(val type: Int) {
    companion object {
        /**
         * Предложить пользователю скачать обновление.
         */
        @JvmField
        var APP_UPDATE_RECOMMENDED_POSITIVE = 1

        /**
         * Пользователь отказался от предложения обновиться.
         */
        @JvmField
        var APP_UPDATE_RECOMENDED_NEGATIVE = 2

        /**
         * Предложить пользователю скачать обновление.
         */
        @JvmField
        var APP_UPDATE_NEED_POSITIVE = 3

        /**
         * Пользователь отказался от предложения обновиться.
         */
        @JvmField
        var APP_UPDATE_NEED_NEGATIVE = 4
    }
}
