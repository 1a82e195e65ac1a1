/*
 * A Result pairing an int id with a translated text string, both set through their own setters.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

/**
 * 翻译结果
 */
public class ResultTranslate extends Result {
    private int id;
    private String translatedText;

    public void setId(int id) {
        this.id = id;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }
}
