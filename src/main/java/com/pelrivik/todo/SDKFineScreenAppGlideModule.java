package com.pelrivik.todo;

import o0.a_2;

/**
 * Glide 의 GlideModule Custom을 위함
 */
public class SDKFineScreenAppGlideModule extends a_2 {
}
