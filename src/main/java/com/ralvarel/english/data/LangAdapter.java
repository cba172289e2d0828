/*
 * Feeds a language spinner from a caller-supplied list of LangData. Each row is inflated from a
 * layout found by name. In medium mode the row shows the English title, prefixed with the
 * localized title when the device language is not English; in short mode the text is hidden.
 * findPositionByLocale maps a language code to a list index, with 0 as the fallback.
 */
package com.ralvarel.english.data;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import java.util.ArrayList;
import java.util.Locale;

public class LangAdapter extends BaseAdapter {
    public static final int MODE_SHORT = 0;
    public static final int MODE_MEDIUM = 1;

    private Context mContext ;
    /**
     * Stored as given; a null list makes getCount return 0 through its catch, but
     * findPositionByLocale would throw.
     */
    private ArrayList<LangData> mSupportLangs ;
    private int mTextColor = Color.BLACK;
    private int mMode = MODE_MEDIUM;

    public LangAdapter(Context context,ArrayList<LangData> langs){
        mContext = context ;
        mSupportLangs = langs ;
    }

    /**
     * 언어정보와 혿재 선택된 언어 정보를 비교해서 해당 포지션을 가져오는 메소드
     * @param locale 기기의 locale 정보
     *
     * @return 해당 장비의 locale과 일치하는 언어 List의 position을 가져오는 메소드
     * */
    public int findPositionByLocale(String locale){
        // Linear scan with a case-insensitive exact match, so "en" does not match "en_US". Entries
        // with a null code are skipped and the first duplicate wins; no match returns 0, the same
        // as a match at index 0.
        for(int i = 0 ; i < mSupportLangs.size() ; i++){
            if(mSupportLangs.get(i).lang_code != null && mSupportLangs.get(i).lang_code.equalsIgnoreCase(locale)){
                return i;
            }
        }
        return 0 ;
    }

    @Override
    public int getCount() {
        try{
            return mSupportLangs.size();
        }catch(Exception e){
            LogUtil.printStackTrace(e);
        }
        return 0 ;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns null; getView then fails on it and catches the error.
        try{
            return mSupportLangs.get(position);
        }catch(Exception e){
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)   {
        // A fresh view is inflated for every row and convertView is ignored, so no recycled state
        // has to be reset.
        View view = RManager.getLayout(mContext, "fassdk_spinner_lang_item");

        try{
            LangData langData = (LangData) getItem(position);

            TextView textView = (TextView)view.findViewById(RManager.getID(mContext, "tv_title"));

            if(mMode == MODE_MEDIUM){
                textView.setTextColor(mTextColor);

                String localTitle = langData.mLocaledTitle ;
                String title = langData.mEngTitle ;

                // Example: localized "Deutsch" and English "German" on a German device give
                // "Deutsch(German)"; on an English device the row shows just "German".
                if(!TextUtils.isEmpty(localTitle) && !"en".equalsIgnoreCase(Locale.getDefault().getLanguage())){
                    title = localTitle + "(" + title +")" ;
                }

                textView.setText(title);
            }else{
                textView.setVisibility(View.GONE);
            }
        }catch(Exception e){
            // A missing view id or a null item leaves the row blank, but the view is still
            // returned.
            LogUtil.printStackTrace(e);
        }

        return view;
    }

    /**
     * Affects only rows created afterwards; any value other than MODE_MEDIUM behaves like
     * MODE_SHORT.
     */
    public void setMode(int mode){
        mMode = mode ;
    }


    /**
     * 기존 텍스트 색상을 변경한다
     * */
    public void setTextColor(int color){
        // The color is applied only in MODE_MEDIUM, since short mode hides the text.
        mTextColor = color ;
    }
}
