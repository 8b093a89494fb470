/*
 * Lists the languages the app offers, pairing each with the Locale it switches to and the string
 * resource that names it in a picker. LocaleManager stores and matches the locale's language tag,
 * so each entry's tag must stay distinct.
 */
package app.locale;

import com.editor.art.easycut.language.R;

import java.util.Locale;

/**
 * 语言国际化相关资料
 */
public enum Language {
    /**
     * Has a null locale, meaning the device setting decides, so code that reads locale must skip
     * this entry, as parseLanguage does.
     */
    SYSTEM(null, R.string.follow_system),
    CH_SIMPLIFIED(Locale.SIMPLIFIED_CHINESE, R.string.simplified_chinese),
    CH_TRADITIONAL(Locale.TRADITIONAL_CHINESE, R.string.traditional_chinese),
    EN(Locale.ENGLISH, R.string.english),
    ES(Locale.forLanguageTag("es"), R.string.spanish),
    PT(Locale.forLanguageTag("pt"), R.string.portuguese),
    IN(Locale.forLanguageTag("in"), R.string.indonesian),
    HI(Locale.forLanguageTag("hi"), R.string.hindi),
    VI(Locale.forLanguageTag("vi"), R.string.vietnamese),
    JP(Locale.forLanguageTag("ja"), R.string.japan),
    KO(Locale.forLanguageTag("ko"), R.string.korea),
    TH(Locale.forLanguageTag("th"), R.string.thai),
    IT(Locale.forLanguageTag("it"), R.string.italian),
    DE(Locale.forLanguageTag("de"), R.string.german),
    RU(Locale.forLanguageTag("ru"), R.string.russian),
    FR(Locale.forLanguageTag("fr"), R.string.french),
    ;

    public Locale locale;
    public int nameResId;

    Language(Locale locale, int nameResId) {
        this.locale = locale;
        this.nameResId = nameResId;
    }
}
