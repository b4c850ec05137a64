/*
 * Message source accessor fixed to the server's default locale, which it can also expose as a
 * Spring LocaleContext.
 */
package resto.localization;

import java.util.Locale;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContext;
import org.springframework.context.support.MessageSourceAccessor;

/** Доступ к сообщениям сервера с локалью сервера по умолчанию. */
public class RestoMessageSourceAccessor extends MessageSourceAccessor {

    public RestoMessageSourceAccessor(MessageSource messageSource, Locale defaultLocale) {
        super(messageSource, defaultLocale);
    }

    /**
     * The returned LocaleContext reads getDefaultLocale each time its getLocale is called, rather
     * than copying the locale once.
     */
    public LocaleContext getDefaultLocaleAccessor() {
        return this::getDefaultLocale;
    }
}
