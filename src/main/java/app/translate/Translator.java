/*
 * Fetches translations and usage examples for a word from the Google Translate translate_a
 * endpoint on background threads and reports them through a TranslationListener on the thread that
 * created the Translator. doTranslation fills a TransData and calls requestTranslation, which
 * normalizes the word and starts a TranslateRequestThread with a GET to the "t" path; if that
 * fails, the thread's ResultRunnable retries once through the "single" path by POST, and only a
 * failure there reports RESULT_FAIL. Responses go through parseResponse, which fills the same
 * TransData in place, and results reach the caller via dispatchResult.
 */
package app.translate;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lantatix.util.LogUtil;
import com.ralvarel.english.translate.data.TransData;
import com.ralvarel.english.translate.data.TransDic;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Translator {

    public Context context;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the Translator and callbacks run there; constructing on a thread without a Looper
     * throws.
     */
    public Handler handler = new Handler();
    /**
     * Single receiver for every in-flight request; each doTranslation or doGetExample call
     * overwrites it, so earlier pending requests report to the newest listener.
     */
    public TranslationListener listener = null;


    public static final int DIRECTION_ORG = 0;
    public static final int DIRECTION_TRANS = 1;

    public Translator(Context context) {
        this.context = context;
    }

    /**
     * Returns a fresh Translator on every call rather than a shared one.
     */
    public static Translator getInstance(Context context) {
        return new Translator(context);
    }

    /**
     * Translate
     */
    public void doTranslation(int m_type, String word_langcode, String trans_langcode, String word, TranslationListener listener) {
        // m_type is only carried in the TransData; the request itself depends on the languages and
        // the word.
        TransData transData = new TransData();
        transData.m_type = m_type;
        transData.word_langcode = word_langcode;
        transData.word = word;
        transData.trans_langcode = trans_langcode;
        this.listener = listener;
        // Starts with the "t" request; TranslateRequestThread falls back to "single" when it
        // fails.
        requestTranslation(transData, "t");
    }

    public void doGetExample(final String word_langcode, String trans_langcode, String word, TranslationListener listener) {
        this.listener = listener;
        // The normalized word is what gets sent and what the listener later receives as word.
        word = normalizeWord(word_langcode, word);
        final TransData data = new TransData();
        data.word = word;
        data.word_langcode = word_langcode;
        data.trans_langcode = trans_langcode;

        // Runs the network call off the caller's thread; results come back through dispatchResult
        // on the handler's thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request.Builder builder = new Request.Builder();
                    builder.url("https://translate.google.com/translate_a/single");

                    FormBody.Builder formBuilder = new FormBody.Builder();
                    formBuilder.add("client", "gtx");
                    // dt=ex asks only for example sentences.
                    formBuilder.add("dt", "ex");
                    formBuilder.add("ie", "UTF-8");
                    formBuilder.add("oe", "UTF-8");
                    formBuilder.add("q", data.word);
                    formBuilder.add("sl", data.word_langcode);
                    formBuilder.add("tl", data.trans_langcode);

                    builder.post(formBuilder.build());
                    Response response = client.newCall(builder.build()).execute();
                    if (response.isSuccessful()) {
                        String responseData = response.body().string();
                        if (responseData != null) {
                            try {
                                JSONArray dicArrayRoot = new JSONArray(responseData);
                                // Scans the top-level array for the first element whose first
                                // entry is itself an array of examples; elements that are not
                                // arrays, or whose parsing throws, are skipped.
                                for (int i = 0; i < dicArrayRoot.length(); i++) {
                                    JSONArray dicDataRoot = null;
                                    try {
                                        dicDataRoot = dicArrayRoot.getJSONArray(i);
                                    } catch (Exception e) {
                                        LogUtil.printStackTrace(e);
                                    }
                                    if (dicDataRoot != null) {
                                        try {
                                            JSONArray exampleArray = dicDataRoot.getJSONArray(0);
                                            int maxCount = exampleArray.length();
                                            // Keeps at most five examples, e.g. eight returned
                                            // gives an exampleData of length 5.
                                            if (maxCount > 5) {
                                                maxCount = 5;
                                            }

                                            data.exampleData = new String[maxCount];
                                            for (int exIndex = 0; exIndex < maxCount; exIndex++) {
                                                JSONArray exArray = exampleArray.getJSONArray(exIndex);
                                                // The first entry of each example is its sentence
                                                // text.
                                                String title = exArray.getString(0);
                                                // Turns the literal escaped bold tags into real <b>
                                                // and </b> so the sentence can be shown as HTML.
                                                title = title.replace("\\u003cb\\u003e", "<b>");
                                                title = title.replace("\\u003c/b\\u003e", "</b>");
                                                data.exampleData[exIndex] = title;
                                            }
                                            // Succeeds on the first element that parses completely
                                            // and stops scanning.
                                            dispatchResult(TranslationListener.RESULT_SUCCESS, data);
                                            return;
                                        } catch (Exception e) {
                                            LogUtil.printStackTrace(e);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LogUtil.printStackTrace(e);
                            }
                            dispatchResult(TranslationListener.RESULT_FAIL, data);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                dispatchResult(TranslationListener.RESULT_FAIL, data);
            }
        }.start();
    }

    /**
     * 번역결과를 처리합니다.
     */
    public final TransData parseResponse(String response, TransData transData) {
        // Fills transData from a response in one of two shapes and returns it, or null when
        // response is null or matches neither shape. It first reads a JSON array whose first entry
        // lists segments and joins each segment's first value into trans; [[["Hello ","Hola
        // "],["world","mundo"]]] gives "Hello world". Only if that throws or yields empty text
        // does it parse a JSON object with a "sentences" array and an optional "dict".
        if (response != null) {
            try {
                JSONObject root2;
                StringBuilder dicBuff = new StringBuilder();
                JSONArray pro1;

                try {
                    JSONArray root = new JSONArray(response);
                    pro1 = new JSONArray(root.get(0).toString());
                    StringBuilder transbuilder = new StringBuilder();
                    for (int i = 0; i < pro1.length(); i++) {
                        JSONArray pro1_1 = new JSONArray(pro1.get(i).toString());
                        transbuilder.append(pro1_1.get(0).toString());
                    }
                    transData.trans = transbuilder.toString();
                } catch (Exception e) {

                    LogUtil.printStackTrace(e);
                    // Marks the array form as failed so the object form is tried.
                    pro1 = null;
                }
                if (pro1 != null && !TextUtils.isEmpty(transData.trans)) {
                    return transData;
                }

                root2 = new JSONObject(response);
                JSONArray sentences = root2.getJSONArray("sentences");
                int max = sentences.length();

                StringBuilder transbuilder = new StringBuilder();
                for (int i = 0; i < max; i++) {
                    // Each sentence adds its trans text; a sentence without trans is logged and
                    // skipped.
                    JSONObject sentence = new JSONObject(sentences.getString(i));
                    try {
                        transbuilder.append(sentence.getString("trans"));
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                    try {
                        // Transliterations are overwritten per sentence, so the last sentence that
                        // has them wins; if translit exists but src_translit does not, translit is
                        // still set.
                        transData.translit = sentence.getString("translit");
                        transData.src_translit = sentence.getString("src_translit");
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                }

                try {
                    transData.trans = transbuilder.toString();
                    if (!TextUtils.isEmpty(transData.translit)) {
                        // Appends the transliteration on its own line in brackets: trans "X" with
                        // translit "Y" becomes "X\n[Y]".
                        transData.trans += "\n[" + transData.translit + "]";
                    }

                    // A missing dict ends this block through the catch, leaving trans set but mDic
                    // and dic_html unset, and the TransData is still returned.
                    JSONArray jary = root2.getJSONArray("dict");
                    int cnt = jary.length();

                    ArrayList<TransDic> dicList = new ArrayList<TransDic>();
                    for (int i = 0; i < cnt; i++) {
                        TransDic transDic = new TransDic();
                        JSONObject jobj = new JSONObject(jary.getString(i));

                        // Each part of speech opens a grey font tag and adds a bold label and its
                        // entries, e.g. pos "noun" with entries "cat" and "dog" adds <b>[noun]
                        // </b>cat, dog<br>; one closing font tag is added after the loop.
                        dicBuff.append("<font color=\"grey\">");
                        dicBuff.append("<b>[" + jobj.getString("pos") + "] </b>");
                        transDic.w_class = jobj.getString("pos");

                        JSONArray trans = jobj.getJSONArray("terms");
                        ArrayList<String> words = new ArrayList<String>();
                        // The terms are kept per part of speech as a plain word list in TransDic,
                        // apart from the HTML.
                        for (int j = 0; j < trans.length(); j++) {
                            words.add(trans.getString(j));
                        }
                        transDic.mWords = words;
                        dicList.add(transDic);

                        JSONArray entry = jobj.getJSONArray("entry");
                        for (int k = 0; k < entry.length(); k++) {
                            JSONObject kobj = new JSONObject(entry.getString(k));
                            dicBuff.append(kobj.getString("word"));

                            // Separates entries with commas, with none after the last.
                            if (k != entry.length() - 1) {
                                dicBuff.append(", ");
                            }
                            // reverse_translation must be an array or the catch ends dictionary
                            // parsing; its contents are not used.
                            JSONArray back = kobj.getJSONArray("reverse_translation");
                            for (int l = 0; l < back.length(); l++) {
                                //Backword 에서는 특별히 하는일이 없다.
                            }
                        }
                        dicBuff.append("<br>");
                    }
                    transData.mDic = dicList;
                    dicBuff.append("</font>");
                    transData.dic_html = dicBuff.toString();
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                // Returned even when the dictionary part failed, so callers cannot assume mDic is
                // set.
                return transData;
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * The listener is read when the posted Runnable runs, not when it is queued.
     */
    public final void dispatchResult(final int resultCode, final TransData transData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnTranslationResult(resultCode, transData.word, transData);
                }
            }
        });
    }

    public final void requestTranslation(final TransData data, final String type) {
        // type selects the path, either "t" or "single".
        final String url = "https://translate.google.com/translate_a/" + type;
        final String afterword = normalizeWord(data.word_langcode, data.word);
        RequestParams params = new RequestParams();
        params.add("v", "2.0");
        params.add("client", "gtx");
        params.add("sl", data.word_langcode);
        params.add("tl", data.trans_langcode);
        params.add("ie", "UTF-8");
        params.add("oe", "UTF-8");
        // q carries what TransData.getUrlencodedWord returns for the normalized word.
        params.add("q", data.getUrlencodedWord(afterword));

        Thread th = new TranslateRequestThread(this, type, url, params, afterword, data);
        th.start();
        return;
    }

    /**
     * Looks up two string arrays named from the language code, e.g. "en" uses en_exception and
     * en_modified, and when the word equals an exception ignoring case returns the entry at the
     * same index of the modified array without lowercasing it. Otherwise, or when a lookup throws
     * because an array is missing or shorter, the word is lowercased with the default locale. The
     * two arrays must line up by index.
     */
    public final String normalizeWord(String langCode, String word) {
        String[] exceptions = null;
        String[] modifieds = null;
        String result = null;
        try {
            int exception_id = context.getResources().getIdentifier(langCode + "_exception", "array", context.getPackageName());
            int modified_id = context.getResources().getIdentifier(langCode + "_modified", "array", context.getPackageName());
            exceptions = context.getResources().getStringArray(exception_id);
            modifieds = context.getResources().getStringArray(modified_id);
            for (int i = 0, len = exceptions.length; i < len; i++) {
                if (exceptions[i].equalsIgnoreCase(word)) {
                    result = modifieds[i];
                    return result;
                }
            }
        } catch(Exception e) {
            LogUtil.printStackTrace(e);
        }
        return word.toLowerCase(Locale.getDefault());
    }

    /**
     * One request attempt: on success it dispatches RESULT_SUCCESS with the TransData filled by
     * parseResponse, otherwise it posts a ResultRunnable that chooses between retrying and
     * failing.
     */
    public class TranslateRequestThread extends Thread {
        public final String requestType;
        public final String url;
        public final RequestParams params;
        public final String normalizedWord;
        public final TransData data;
        public final Translator translator;

        public TranslateRequestThread(Translator translator, String requestType, String url, RequestParams params, String normalizedWord, TransData data) {
            this.translator = translator;
            this.requestType = requestType;
            this.url = url;
            this.params = params;
            this.normalizedWord = normalizedWord;
            this.data = data;
        }

        @Override
        public void run() {
            try {
                OkHttpClient client = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                // The "t" request sends params as a query string on a GET; any other type posts a
                // form to the url.
                if ("t".equalsIgnoreCase(requestType)) {
                    builder.url(url + "?" + params.toString());
                }
                else {
                    builder.url(url);

                    FormBody.Builder formBuilder = new FormBody.Builder();
                    formBuilder.add("client", "gtx");
                    // Repeated dt fields request several response sections in one call.
                    formBuilder.add("dt", "ss");
                    formBuilder.add("dt", "rw");
                    formBuilder.add("dt", "ex");
                    formBuilder.add("dt", "md");
                    formBuilder.add("dt", "t");
                    formBuilder.add("dt", "qca");
                    formBuilder.add("dt", "ld");
                    formBuilder.add("ie", "UTF-8");
                    formBuilder.add("oe", "UTF-8");
                    formBuilder.add("q", normalizedWord);
                    formBuilder.add("sl", data.word_langcode);
                    formBuilder.add("tl", data.trans_langcode);

                    builder.post(formBuilder.build());
                }
                Response response = client.newCall(builder.build()).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    // parseResponse fills data in place, so data itself is dispatched rather than
                    // parsedData.
                    TransData parsedData = Translator.this.parseResponse(responseData, data);
                    if (parsedData != null) {
                        Translator.this.dispatchResult(TranslationListener.RESULT_SUCCESS, data);
                        return;
                    }
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            // Reached on a non-success HTTP status, a null parse result or any exception.
            handler.post(new ResultRunnable(this));
        }

        public class ResultRunnable implements Runnable {
            public final TranslateRequestThread thread;

            public ResultRunnable(TranslateRequestThread thread) {
                this.thread = thread;
            }

            @Override
            public void run() {
                // Runs on the handler's thread, but requestTranslation only starts a new thread,
                // so the network call stays off it; a failed "t" retries as "single" and a failed
                // "single" reports RESULT_FAIL, so there is at most one retry.
                if ("t".equalsIgnoreCase(thread.requestType)) {
                    Translator.this.requestTranslation(thread.data, "single");
                }
                else {
                    Translator.this.dispatchResult(TranslationListener.RESULT_FAIL, thread.data);
                }
            }
        }
    }

    /**
     * 사전의 html 를 얻습니다.
     */
    public static String getHtmlList(String[] arr) {
        // Joins entries with <br> and returns null for a null or empty array, e.g. {"a","b"} gives
        // "a<br>b".
        if (arr == null || arr.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            builder.append(arr[i]);
            if (i != arr.length - 1) builder.append("<br>");
        }
        return builder.toString();
    }
}
