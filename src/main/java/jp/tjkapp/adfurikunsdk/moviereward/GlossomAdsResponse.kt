/*
 * Mutable holder for the outcome of a request or file download; every field is a var with a
 * default, so producers fill it in step by step after construction.
 */
package jp.tjkapp.adfurikunsdk.moviereward

data class GlossomAdsResponse(
    var isSuccess: Boolean = false,         //成功したかどうか
    var isTimeout: Boolean = false,         //タイムアウトしたかどうか
    var data: String? = null,
    var requestUrl: String? = null,         //リクエストに使用したURL
    var filePath: String? = null,           //DLファイルの保存先フルパス
    var zoneId: String? = null,
    var adId: String? = null,
    var contentSize: Int = 0,
    var downloadedSize: Int = 0,           //DLしたファイルのサイズ
    var elapsedTime: Float = 0f,           //経過時間
    var speed: Float = 0f,
    var responseCode: Int = 0,              //レスポンスコード値
    var errorMessage:String = ""              //エラーメッセージ
) {

}
