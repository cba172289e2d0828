package app.news;

import com.squareup.picasso.Callback;

/**
 * 이미지로드
 */
public class ImageLoadCallback implements Callback {
    /**
     * 이미지로드완료
     */
    @Override
    public void onSuccess() {
    }

    /**
     * 이미지로드 에러
     */
    @Override
    public void onError(Exception e) {
    }

    /**
     * 이미지로드 에러
     */
    public void onError() {

    }
}
