/*
 * Holds one app-wide listener in a static field; each registerApp call replaces the previous one,
 * null included.
 */
package app.news;

public class CHubSdk {

	public interface SdkListener{
		/**
		 * 뉴스피드 클릭시
		 */
		void onClickNews();
	}

	public static CHubSdk.SdkListener chubSDKListener;
	/**
	 * 콘텐츠허브 리스너 등록
	 */
	public static void registerApp(CHubSdk.SdkListener listener) {
		chubSDKListener = listener;
	}
}
