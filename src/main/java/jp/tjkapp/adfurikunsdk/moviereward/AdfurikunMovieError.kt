/*
 * Describes a movie ad failure as a MovieErrorType plus an optional list of per-network errors.
 * errorCode is the ordinal of the type, so NO_AD is 0 and OTHER_ERROR is 8, and reordering the
 * constants changes every code. errorMessage maps each type to a fixed English text.
 */
package jp.tjkapp.adfurikunsdk.moviereward

class AdfurikunMovieError {
    var errorType: MovieErrorType = MovieErrorType.OTHER_ERROR
        /**
         * Other callers can read the type, but only code in the same module can change it.
         */
        internal set
    var adNetworkErrorList: List<AdNetworkError>? = null
        /**
         * Set only by the two-argument constructor, so it stays null otherwise.
         */
        private set
    val errorCode: Int
        get() = errorType.ordinal
    val errorMessage: String
        get() {
            return when (errorType) {
                MovieErrorType.NO_AD -> "no ad"
                MovieErrorType.NO_NETWORK -> "no network"
                MovieErrorType.LOADING -> "loading"
                MovieErrorType.INVALID_APP_ID -> "invalid app id"
                MovieErrorType.API_REQUEST_FAILURE -> "api request failure"
                MovieErrorType.NO_SUPPORT_API_VERSION -> "not supported api version"
                MovieErrorType.PLAYER_ITEM_LOAD_FAILURE -> "player item load failure"
                MovieErrorType.PLAYER_ITEM_PLAY_FAILURE -> "player item play failure"
                MovieErrorType.OTHER_ERROR -> "other error"
            }
        }

    enum class MovieErrorType {
        NO_AD, // 広告なし
        NO_NETWORK, // アドネットワークなし
        LOADING,
        INVALID_APP_ID,
        API_REQUEST_FAILURE, // 設定取得失敗
        NO_SUPPORT_API_VERSION, // 未サポートな設定バージョン
        PLAYER_ITEM_LOAD_FAILURE,
        PLAYER_ITEM_PLAY_FAILURE,
        OTHER_ERROR
    }

    enum class BannerErrorType {
        NOT_NATIVE_ID,
        SETTING_EMPTY,
        BAD_REQUEST,
        ADAPI_ERR,
        CONNECT_ERR,
        UNKNOWN_ERR,
        AD_EMPTY,
        NOT_FOUND,
        NO_SUPPORT_API,
        NO_SUPPORT_TYPE,
        NO_ERROR
    }

    /**
     * Leaves the type as OTHER_ERROR, which gives code 8 and no network error list.
     */
    constructor() {}
    constructor(type: MovieErrorType) {
        errorType = type
    }

    constructor(type: MovieErrorType, errors: List<AdNetworkError>?) {
        errorType = type
        adNetworkErrorList = errors
    }
}
