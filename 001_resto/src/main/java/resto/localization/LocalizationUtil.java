package resto.localization;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

public class LocalizationUtil {

    /**
     * Возвращает текст сообщения из бандла resto/localization/&lt;имя enum&gt;.properties.
     */
    @NotNull
    public static String getMessage(@NotNull LocalizedMessages message) {
        // Бандл назван не как enum: иначе ResourceBundle найдёт сам класс enum и упадёт на нём.
        final String bundleName = "resto.localization." + message.getClass().getSimpleName();
        return ResourceBundle.getBundle(bundleName).getString(message.getResId());
    }
}
